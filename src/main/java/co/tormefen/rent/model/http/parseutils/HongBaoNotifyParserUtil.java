/*
 * Builds a HongBaoNotifyModel from a raw JSON string, copying each field only when its key is
 * present and not JSON null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.HongBaoNotifyModel;

import org.json.JSONObject;

public class HongBaoNotifyParserUtil {
	
	public static HongBaoNotifyModel parse(String dataStr){
		HongBaoNotifyModel model;
		try{
			model = new HongBaoNotifyModel();
				
			// Malformed text makes the JSONObject constructor throw, and the catch turns the
			// result into null even though a model was already created.
			JSONObject dataObj = new JSONObject(dataStr);
			
			if(dataObj.has("id") && !dataObj.isNull("id")){
				model.id = dataObj.getLong("id");
			}
			if(dataObj.has("title") && !dataObj.isNull("title")){
				model.title = dataObj.getString("title");
			}
			if(dataObj.has("status") && !dataObj.isNull("status")){
				model.status = dataObj.getInt("status");
			}
			if(dataObj.has("money") && !dataObj.isNull("money")){
				// money is read with getInt, so the model holds a whole number; id uses getLong.
				model.money = dataObj.getInt("money");
			}
			if(dataObj.has("created_at") && !dataObj.isNull("created_at")){
				model.ctime = dataObj.getString("created_at");
			}
			if(dataObj.has("left_count") && !dataObj.isNull("left_count")){
				model.leftCount = dataObj.getInt("left_count");
			}
			if(dataObj.has("user") && !dataObj.isNull("user")){
				model.user = UserModelParserUtil.parse(dataObj.getJSONObject("user"));
			}
			
		}catch(Exception e){
			model = null;
			e.printStackTrace();
		}
		
		return model;
	}
	
}
