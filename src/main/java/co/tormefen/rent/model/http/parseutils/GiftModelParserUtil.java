/*
 * Turns a JSON array of gifts into GiftModel objects; parseModel copies id, name, level and fname
 * and parses the nested brand through BrandModelParserUtil.parseModel.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.GiftModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftModelParserUtil {
	
	public static List<GiftModel> parse(JSONArray giftArray) throws JSONException{
		List<GiftModel> giftList;
		// Null or empty input gives null; getJSONObject failures are not caught here and reach the
		// caller as JSONException.
		if(giftArray == null || giftArray.length() <= 0){
			giftList = null;
		}else{
			giftList = new ArrayList<GiftModel>();
			
			for(int i = 0; i< giftArray.length(); i++){
				JSONObject giftJSON = giftArray.getJSONObject(i);
				if(giftJSON == null)
					continue;
				GiftModel giftModel = parseModel(giftJSON);
				if(giftModel != null)
					giftList.add(giftModel);
			}
		}
		
		return giftList;
	}
	
	public static GiftModel parseModel(JSONObject giftJSON){
		GiftModel giftModel;
		try{
			giftModel = new GiftModel();
			if(giftJSON.has("id"))
				giftModel.id = giftJSON.getInt("id");
			if(giftJSON.has("name"))
				giftModel.name = giftJSON.getString("name");
			if(giftJSON.has("level"))
				giftModel.level = giftJSON.getInt("level");
			if(giftJSON.has("fname"))
				giftModel.fname = giftJSON.getString("fname");
			// A gift survives a bad brand object, because BrandModelParserUtil.parseModel returns
			// null rather than throwing, so brand can be null on a valid gift.
			if(giftJSON.has("brand") && !giftJSON.isNull("brand"))
				giftModel.brand = BrandModelParserUtil.parseModel(giftJSON.getJSONObject("brand"));
			
		}catch(Exception e){
			e.printStackTrace();
			giftModel = null;
		}
		
		return giftModel;
	}
	
}
