/*
 * Builds a single SecooProductDetailModel from a product-detail JSON object. The flat fields are
 * copied first. Then the picture and detail string arrays are copied, the name/value property list
 * is built, the nested brand description is filled, and the fancied flag is set. Each section is
 * filled only when its key is present and not JSON null. Any exception anywhere returns null
 * instead of a partly filled detail.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.SecooProductDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecooProductDetailParserUtil {

    /**
     * Returns null for null input or on any read error. There is no list overload, so callers pass
     * one product object at a time.
     */
    public static SecooProductDetailModel parseModel(final JSONObject productObj){
        if(productObj == null){
            return null;
        }
        try {
            SecooProductDetailModel productDetail = new SecooProductDetailModel();
            // Price is kept as a string, not a number, while id is read as an int.
            if(productObj.has("id") && !productObj.isNull("id")){
                productDetail.id = productObj.getInt("id");
            }
            if(productObj.has("title") && !productObj.isNull("title")){
                productDetail.title = productObj.getString("title");
            }
            if(productObj.has("price") && !productObj.isNull("price")){
                productDetail.price = productObj.getString("price");
            }
            if(productObj.has("excerpt") && !productObj.isNull("excerpt")){
                productDetail.excerpt = productObj.getString("excerpt");
            }
            // The output array has exactly one slot per JSON element, in the same order. If any
            // element cannot be read as a string, getString throws and the whole detail is
            // discarded.
            if(productObj.has("pictures") && !productObj.isNull("pictures")){
                final JSONArray picArray = productObj.getJSONArray("pictures");
                if(picArray != null){
                    String[] pics = new String[picArray.length()];
                    for(int p = 0; p < picArray.length(); p++){
                        pics[p] = picArray.getString(p);
                    }
                    productDetail.pictures = pics;
                }
            }
            // The "detail" array follows the same rules as "pictures": one string per element, in
            // order, with one failure discarding the product.
            if(productObj.has("detail") && !productObj.isNull("detail")){
                final JSONArray detailArray = productObj.getJSONArray("detail");
                if(detailArray != null){
                    String[] details = new String[detailArray.length()];
                    for(int d = 0; d < detailArray.length(); d++){
                        details[d] = detailArray.getString(d);
                    }
                    productDetail.detail = details;
                }
            }
            if(productObj.has("properties") && !productObj.isNull("properties")){
                final JSONArray propertyArray = productObj.getJSONArray("properties");
                if(propertyArray != null){
                    // A property object with neither key still adds an empty ProductProperty. A
                    // non-object element throws, and the whole detail is lost.
                    List<SecooProductDetailModel.ProductProperty> properties = new ArrayList<>();
                    for(int i = 0; i < propertyArray.length(); i++){
                        final JSONObject ppObj = propertyArray.getJSONObject(i);
                        if(ppObj != null){
                            SecooProductDetailModel.ProductProperty productProperty = new SecooProductDetailModel.ProductProperty();
                            if(ppObj.has("name") && !ppObj.isNull("name")){
                                productProperty.name = ppObj.getString("name");
                            }
                            if(ppObj.has("value") && !ppObj.isNull("value")){
                                productProperty.value = ppObj.getString("value");
                            }
                            properties.add(productProperty);
                        }
                    }
                    productDetail.properties = properties;
                }
            }
            if(productObj.has("brand") && !productObj.isNull("brand")){
                final JSONObject brandObj = productObj.getJSONObject("brand");
                if(brandObj != null){
                    // The brand description is created whenever "brand" is an object, even if
                    // content, image and title are all missing.
                    SecooProductDetailModel.ProductBrandDesc brandDesc = new SecooProductDetailModel.ProductBrandDesc();
                    if(brandObj.has("content") && !brandObj.isNull("content")){
                        brandDesc.content = brandObj.getString("content");
                    }
                    if(brandObj.has("image") && !brandObj.isNull("image")){
                        brandDesc.image = brandObj.getString("image");
                    }
                    if(brandObj.has("title") && !brandObj.isNull("title")){
                        brandDesc.title = brandObj.getString("title");
                    }
                    productDetail.brandDesc = brandDesc;
                }
            }
            if(productObj.has("fancied") && !productObj.isNull("fancied")){
                // Any non-zero integer counts as true, so 1 and 2 give true and 0 gives false. A
                // non-numeric value throws, and the detail becomes null.
                productDetail.fancied = productObj.getInt("fancied") != 0;
            }
            return productDetail;

        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
