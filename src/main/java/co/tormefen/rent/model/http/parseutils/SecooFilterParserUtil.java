/*
 * Parses JSON filter definitions into SecooFiltersModel objects. parse loops over the array, and
 * parseModel builds one filter from its key, its name and a "value" array of SecooFilterItem. Each
 * item may carry one level of "child" items. The key and name are written to LogUtils.SystemOut as
 * they are read. Errors inside one filter drop that filter. Errors while walking the outer array
 * null the whole list.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.pojo.SecooFilterItem;
import co.tormefen.rent.pojo.SecooFiltersModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecooFilterParserUtil {

    /**
     * Returns null for a null array. An element that is not a JSON object throws before parseModel
     * runs, which discards all filters parsed so far.
     */
    public static List<SecooFiltersModel> parse(JSONArray filterArray) {
        if(filterArray == null){
            return null;
        }
        try{
            List<SecooFiltersModel> secooFiltersModels = new ArrayList<>();
            for(int i = 0; i < filterArray.length(); i++){
                final JSONObject filterObj = filterArray.getJSONObject(i);
                final SecooFiltersModel filter = parseModel(filterObj);
                if (filter != null){
                    secooFiltersModels.add(filter);
                }
            }
            return secooFiltersModels;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static SecooFiltersModel parseModel(final JSONObject filterObj) {
        if(filterObj == null) {
            return null;
        }
        try{
            SecooFiltersModel filter = new SecooFiltersModel();
            // Both key and name are echoed to LogUtils.SystemOut on every parse, so each filter
            // produces up to two log lines.
            if(filterObj.has("key") && !filterObj.isNull("key")){
                filter.key = filterObj.getString("key");
                LogUtils.SystemOut("---- filter.key = " + filter.key);
            }
            if(filterObj.has("name") && !filterObj.isNull("name")){
                filter.name = filterObj.getString("name");
                LogUtils.SystemOut("---- filter.name = " + filter.name);
            }
            // When "value" is present, filterItem always gets a list, which is empty for an empty
            // array. If "value" is not an array, or contains a non-object, the exception drops the
            // entire filter.
            if(filterObj.has("value") && !filterObj.isNull("value")){
                final JSONArray valueArray = filterObj.getJSONArray("value");
                List<SecooFilterItem> secooFilterItems = new ArrayList<>();
                for(int j = 0; j < valueArray.length(); j++){
                    final JSONObject valueObj = valueArray.getJSONObject(j);
                    if(valueObj != null){
                        SecooFilterItem filterItem = new SecooFilterItem();
                        if(valueObj.has("id") && !valueObj.isNull("id")){
                            filterItem.id = valueObj.getString("id");
                        }
                        if(valueObj.has("name") && !valueObj.isNull("name")){
                            filterItem.name = valueObj.getString("name");
                        }
                        // Only one level of nesting is read. A child's own "child" key is never
                        // examined, so deeper entries are dropped silently.
                        if(valueObj.has("child") && !valueObj.isNull("child")){
                            final JSONArray childArray = valueObj.getJSONArray("child");
                            // An empty "child" array leaves filterItem.child at its default
                            // instead of setting an empty list, unlike the empty-list behaviour
                            // for "value".
                            if(childArray != null && childArray.length() > 0){
                                List<SecooFilterItem> childList = new ArrayList<>();
                                for(int c = 0; c < childArray.length(); c++){
                                    final JSONObject childObj = childArray.getJSONObject(c);
                                    if(childObj != null){
                                        SecooFilterItem child = new SecooFilterItem();
                                        if(childObj.has("id") && !childObj.isNull("id")){
                                            child.id = childObj.getString("id");
                                        }
                                        if(childObj.has("name") && !childObj.isNull("name")){
                                            child.name = childObj.getString("name");
                                        }
                                        childList.add(child);
                                    }
                                }
                                filterItem.child = childList;
                            }
                        }
                        secooFilterItems.add(filterItem);
                    }
                }
                filter.filterItem = secooFilterItems;
            }
            return filter;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
