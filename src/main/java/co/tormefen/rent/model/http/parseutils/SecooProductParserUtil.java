/*
 * Parses lists of product summaries into SecooProductModel objects. parse walks the array and
 * calls parseModel on each element. parseModel copies id, title, price, image URL and favourite
 * count. Products that fail alone are skipped, while an error reaching the loop nulls the entire
 * list.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.SecooProductModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecooProductParserUtil {

    /**
     * Returns null for a null array. A non-object element makes getJSONObject throw, which returns
     * null for the whole list rather than a partial one.
     */
    public static List<SecooProductModel> parse(JSONArray productArray){
        if(productArray == null){
            return null;
        }
        try{
            List<SecooProductModel> secooProductModels = new ArrayList<>();
            for (int i = 0; i < productArray.length(); i++){
                final JSONObject productObj = productArray.getJSONObject(i);
                final SecooProductModel secooProduct = parseModel(productObj);
                if(secooProduct != null){
                    secooProductModels.add(secooProduct);
                }
            }
            return secooProductModels;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static SecooProductModel parseModel(final JSONObject productObj){
        if(productObj == null){
            return null;
        }
        try{
            SecooProductModel secooProduct = new SecooProductModel();
            if(productObj.has("id") && !productObj.isNull("id")){
                secooProduct.id = productObj.getInt("id");
            }
            if(productObj.has("title") && !productObj.isNull("title")){
                secooProduct.title = productObj.getString("title");
            }
            if(productObj.has("price") && !productObj.isNull("price")){
                // Price stays a string, as in the detail parser.
                secooProduct.price = productObj.getString("price");
            }
            if(productObj.has("image_url") && !productObj.isNull("image_url")){
                secooProduct.imageUrl = productObj.getString("image_url");
            }
            // The JSON key "fancy_count" is stored in the favoriteCount field. A non-integer value
            // throws, and this product is dropped.
            if(productObj.has("fancy_count") && !productObj.isNull("fancy_count")){
                secooProduct.favoriteCount  = productObj.getInt("fancy_count");
            }
            return secooProduct;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
