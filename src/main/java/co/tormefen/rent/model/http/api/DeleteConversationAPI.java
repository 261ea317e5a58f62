/*
 * Deletes conversations with a POST to "conversations/delete.json". The camel-case fields of
 * DeleteConvMethodParams are mapped onto the snake_case keys where_id, force_close_date and
 * delete_conversations. delete discards the parsed result, because doParse returns null.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DeleteConvMethodParams;

import org.json.JSONObject;

public class DeleteConversationAPI extends BaseAPI {

	private final String APP_API_METHOD_URL = "conversations/delete.json";
	
	public DeleteConversationAPI(Context mContext) {
		super(mContext);
	}

	public void delete(DeleteConvMethodParams mDeleteConvMethodParams) {
		String response = requestPost(mDeleteConvMethodParams, true, "POST", null);
		parseResponse(response);
		return;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T params) {
		// A null object stays null, and null params send the object with nothing added.
		if (jsonObject == null || params == null) {
			return jsonObject;
		}

		DeleteConvMethodParams mDeleteConvMethodParams = (DeleteConvMethodParams) params;

		try {

			// The Java field names differ from the wire keys, so renaming a field means updating
			// the matching put here as well.
			if (mDeleteConvMethodParams.whereId != null) {
				jsonObject.put("where_id", mDeleteConvMethodParams.whereId);
			}

			// isForceCloseDate is written under "force_close_date", without the "is" prefix.
			if (mDeleteConvMethodParams.isForceCloseDate != null) {
				jsonObject.put("force_close_date", mDeleteConvMethodParams.isForceCloseDate);
			}

			if (mDeleteConvMethodParams.deleteConversations != null) {
				jsonObject.put("delete_conversations", mDeleteConvMethodParams.deleteConversations);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	protected <T> T doParse(JSONObject jsonObject) {
		return null;
	}

	@Override
	protected String getAPIUrl() {
		return APP_API_METHOD_URL;
	}
}
