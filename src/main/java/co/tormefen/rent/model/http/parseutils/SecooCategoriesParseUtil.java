/*
 * Builds SecooCategoriesModel objects from a JSON array of categories, each with an optional
 * "children" array of items. parse loops over the array and delegates to parseModel. parseModel
 * reads the category's own id, name and cover URL, then turns each child object into a
 * SecooCategoryItem. Errors inside one category null only that category. Errors while walking the
 * outer array null the whole list.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.SecooCategoriesModel;
import co.tormefen.rent.pojo.SecooCategoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecooCategoriesParseUtil {

    /**
     * Returns null for a null input. An element that is not an object throws, and the entire list
     * becomes null. Categories that parseModel rejects are left out.
     */
    public static List<SecooCategoriesModel> parse(JSONArray categoryArray){
        if (categoryArray == null){
            return null;
        }

        try {
            List<SecooCategoriesModel> secooCategoriesModels = new ArrayList<>();
            for (int i = 0; i < categoryArray.length(); i++){
                SecooCategoriesModel secooCategoriesModel = parseModel(categoryArray.getJSONObject(i));
                if (secooCategoriesModel != null){
                    secooCategoriesModels.add(secooCategoriesModel);
                }
            }
            return secooCategoriesModels;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static SecooCategoriesModel parseModel(final JSONObject categoryObj){
        if (categoryObj == null){
            return null;
        }
        try {
            SecooCategoriesModel secooCategories = new SecooCategoriesModel();
            // A category id is read as an int, while child ids are read as strings.
            if(categoryObj.has("id") && !categoryObj.isNull("id")){
                secooCategories.id = categoryObj.getInt("id");
            }
            if(categoryObj.has("name") && !categoryObj.isNull("name")){
                secooCategories.name = categoryObj.getString("name");
            }
            if(categoryObj.has("cover_url") && !categoryObj.isNull("cover_url")){
                secooCategories.coverUrl = categoryObj.getString("cover_url");
            }
            // The children list is set only when "children" is present and not null. An empty
            // array yields an empty list, while a missing key leaves categoryItems at its default.
            // A child that is not an object throws, and the whole category is dropped.
            if(categoryObj.has("children") && !categoryObj.isNull("children")){
                final JSONArray childrenArray = categoryObj.getJSONArray("children");
                if(childrenArray != null){
                    List<SecooCategoryItem> categories = new ArrayList<>();
                    for(int j = 0; j < childrenArray.length(); j++){
                        final JSONObject childObj = childrenArray.getJSONObject(j);
                        if (childObj != null) {
                            // Each child is added even when none of its keys are present, so the
                            // list keeps one entry per child object in array order.
                            SecooCategoryItem child = new SecooCategoryItem();
                            if(childObj.has("id") && !childObj.isNull("id")){
                                child.id = childObj.getString("id");
                            }
                            if(childObj.has("name") && !childObj.isNull("name")){
                                child.name = childObj.getString("name");
                            }
                            if(childObj.has("cover_url") && !childObj.isNull("cover_url")){
                                child.coverUrl = childObj.getString("cover_url");
                            }
                            categories.add(child);
                        }
                    }
                    secooCategories.categoryItems = categories;
                }
            }
            return secooCategories;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
