/*
 * Reads deal_id, deal_status, chat and deal_nonce from one JSON object into a RelationshipModel,
 * mapping deal_status through EDealStatusUtil. Null input or any parse exception gives null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.RelationshipModel;
import co.tormefen.rent.pojo.enums.utils.EDealStatusUtil;

import org.json.JSONObject;

public class RelationshipModelParserUtil {

	public RelationshipModelParserUtil() {
	}
	
	public static RelationshipModel parse(JSONObject object){
		if (object == null) {
			return null;
		}
		RelationshipModel relationshipModel = null;
		try {
			relationshipModel = new RelationshipModel();
			if (object.has("deal_id")) {
				relationshipModel.deal_id = object.getInt("deal_id");
			}
			if (object.has("deal_status")) {
				relationshipModel.deal_status = EDealStatusUtil.toEnum(object.getInt("deal_status"));
			}
			if (object.has("chat")) {
				// chat is true only for the exact integer 1, so 0 or 2 give false. A JSON null
				// throws and voids the whole model.
				relationshipModel.chat = (1 != object.getInt("chat")) ? false : true;
			}
			if (object.has("deal_nonce")) {
				relationshipModel.deal_nonce = object.getInt("deal_nonce");
			}
		} catch (Exception e) {
			relationshipModel = null;
			e.printStackTrace();
		}
		
		return relationshipModel;
	}
}
