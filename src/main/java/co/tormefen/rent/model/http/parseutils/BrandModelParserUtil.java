/*
 * Builds a BrandModel from one brand JSON object, copying id and name when their keys exist; any
 * read failure, such as a JSON null id, yields null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.BrandModel;

import org.json.JSONObject;

public class BrandModelParserUtil {
	public static BrandModel parseModel(JSONObject brandJSON){
		BrandModel brandModel = new BrandModel();
		try{
			if(brandJSON.has("id"))
				brandModel.id = brandJSON.getInt("id");
			if(brandJSON.has("name"))
				brandModel.name = brandJSON.getString("name");
		}catch(Exception e){
			e.printStackTrace();
			brandModel = null;
		}
		return brandModel;
	}
}
