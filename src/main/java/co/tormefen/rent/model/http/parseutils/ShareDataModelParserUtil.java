/*
 * Reads the content, picture URL and source URL of a share payload into a ShareDataModel. On any
 * read error it returns null.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.ShareDataModel;

import org.json.JSONObject;

public class ShareDataModelParserUtil {

    public static ShareDataModel parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ShareDataModel model = null;
        try {
            model = new ShareDataModel();
            // Fields are read whenever the key exists. Unlike the other parsers here, this one
            // makes no isNull check, so a JSON null goes straight to getString.
            if (jsonObject.has("content")) {
                model.content = jsonObject.getString("content");
            }
            if (jsonObject.has("pic_url")) {
                model.pic_url = jsonObject.getString("pic_url");
            }
            if (jsonObject.has("src_url")) {
                model.src_url = jsonObject.getString("src_url");
            }
        } catch (Exception e) {
            model = null;
            e.printStackTrace();
        }
        return model;
    }
}
