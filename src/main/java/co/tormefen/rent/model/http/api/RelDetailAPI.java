/*
 * Fetches a relationship detail for one uid by POST and turns the reply into a
 * RelDetailResultModel. get passes the params to requestPost and hands the result to
 * parseResponse. prepareAPIParams adds uid to the request body, and doParse reads the user, rel
 * and asset parts of the reply.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.RelationshipModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.pojo.RelDetailResultModel;
import co.tormefen.rent.pojo.dto.RelDetailMethodParams;

import org.json.JSONObject;

public class RelDetailAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "rel/detail.json";

	public RelDetailAPI(final Context context) {
		super(context);
	}

	public RelDetailResultModel get(final RelDetailMethodParams methodParams) {
		return parseResponse(requestPost(methodParams, true, "POST", null));
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(final JSONObject jsonObject, final T t) {
		// Null inputs return the given object untouched, and uid is added only when it is set.
		if (jsonObject == null || t == null) return jsonObject;
		RelDetailMethodParams methodParams = (RelDetailMethodParams) t;
		try {
			if(methodParams.uid != null){
				jsonObject.put("uid", methodParams.uid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected <T> T doParse(final JSONObject response) {

		if(  response == null ) return null;

		RelDetailResultModel relDetailResultModel = new RelDetailResultModel();
		try {
			// Each section is optional: a missing "user", "rel" or "asset" key leaves that field
			// of the model unset. A key whose value is not an object makes getJSONObject throw,
			// and the whole result then becomes null.
			if(response.has("user")){
				relDetailResultModel.user = UserModelParserUtil.parse(response.getJSONObject("user"));
			}
			if (response.has("rel")) {
				relDetailResultModel.rel = RelationshipModelParserUtil.parse(response.getJSONObject("rel"));
			}
			if (response.has("asset")) {
				JSONObject asset_obj = response.getJSONObject("asset");
				if(asset_obj != null && asset_obj.has("mp")){
					relDetailResultModel.mp = asset_obj.getString("mp");
				}

			}
			return (T) relDetailResultModel;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
