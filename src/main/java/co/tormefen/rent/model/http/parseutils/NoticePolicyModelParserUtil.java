/*
 * Maps one JSON object to a NoticePolicyModel. The alert code is converted through
 * ENoticeAlertUtil, and the cache, nt_about_me and nt_nearby integers are read as flags. Null
 * input or any parse exception gives null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.NoticePolicyModel;
import co.tormefen.rent.pojo.enums.utils.ENoticeAlertUtil;

import org.json.JSONObject;

public class NoticePolicyModelParserUtil {

	public static NoticePolicyModel parse(JSONObject object){
		if(object == null){
			return null;
		}
		
		NoticePolicyModel policyModel = null;
		try {			
			policyModel = new NoticePolicyModel();
			
			if (object.has("alert")) {
				policyModel.alert = ENoticeAlertUtil.toEnum(object.getInt("alert"));
			}
			if (object.has("cache")) {
				// Only the exact value 1 reads as true, so 0, 2 or -1 all give false. The ternary
				// used for nt_nearby below makes the same test.
				policyModel.cache = (1 == object.getInt("cache"));
			}
			if (object.has("delta_time")) {
				policyModel.delta_time = object.getInt("delta_time");
			}
			if (object.has("nt_about_me")) {
				policyModel.nt_about_me = (1 == object.getInt("nt_about_me"));
			}
			if (object.has("nt_nearby")) {
				policyModel.nt_nearby = (1 != object.getInt("nt_nearby")) ? false : true;
			}
		} catch (Exception e) {
			policyModel = null;
			e.printStackTrace();
		}
		
		return policyModel;
	}
}
