/*
 * Parses hongbao list entries into HongBaoModel objects through two parse overloads. The array
 * overload walks the elements and calls the object overload, which copies each field only when it
 * is present and not JSON null. The nested user is handed to UserModelParserUtil.parse, and money
 * is converted to a String by AppTools.numberToString2Decimal.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.pojo.HongBaoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用此类解析红包列表
 */
public class HongBaoModelParser {

	public static List<HongBaoModel> parse(JSONArray jsonArray){
		List<HongBaoModel> list;
		try{
			// Null or empty arrays yield null, and any exception in the loop throws away the
			// partial list and yields null.
			if(jsonArray == null || jsonArray.length() == 0){
				list = null;
			}else{
				list = new ArrayList<HongBaoModel>();
				for(int i = 0; i< jsonArray.length(); i++){
					JSONObject hongBaoObj = jsonArray.getJSONObject(i);
					if(hongBaoObj != null){
						HongBaoModel hbm = parse(hongBaoObj);
						if(hbm != null)
							list.add(hbm);
					}
				}
			}
		}catch(Exception e){
			list = null;
			e.printStackTrace();
		}
		
		return list;
	}
	
	public static HongBaoModel parse(JSONObject hongBaoObj){
		HongBaoModel model;
		try{
			if(hongBaoObj == null){
				model = null;
			}else{
				model = new HongBaoModel();
				
				if(hongBaoObj.has("id") && !hongBaoObj.isNull("id")){
					model.id = hongBaoObj.getInt("id");
				}
				if(hongBaoObj.has("money") && !hongBaoObj.isNull("money")){
					// money is read with getDouble, so integer and decimal amounts both work, and
					// is then stored as the String that AppTools.numberToString2Decimal returns.
					model.money = AppTools.numberToString2Decimal(hongBaoObj.getDouble("money"));
				}
				if(hongBaoObj.has("status") && !hongBaoObj.isNull("status")){
					model.status = hongBaoObj.getInt("status");
				}
				if(hongBaoObj.has("left_count") && !hongBaoObj.isNull("left_count")){
					model.leftCount = hongBaoObj.getInt("left_count");
				}
				if(hongBaoObj.has("title") && !hongBaoObj.isNull("title")){
					model.title = hongBaoObj.getString("title");
				}
				if(hongBaoObj.has("created_at") && !hongBaoObj.isNull("created_at")){
					model.createdAt = hongBaoObj.getString("created_at");
				}
				if(hongBaoObj.has("user") && !hongBaoObj.isNull("user")){
					model.user = UserModelParserUtil.parse(hongBaoObj.getJSONObject("user"));
				}
			}
		}catch(Exception e){
			model = null;
			e.printStackTrace();
		}
		return model;
	}
	
}
