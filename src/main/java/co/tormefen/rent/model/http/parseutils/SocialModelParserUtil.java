/*
 * Maps a JSON object of social-account bindings to a map from ESocialType to SocialModel. parse
 * iterates the object's keys and passes each key with its nested object to parseNode. parseNode
 * turns a known key name into a type and reads status, usid and token. Unknown key names are
 * skipped, while a value that is not an object nulls the whole map.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.SocialModel;
import co.tormefen.rent.pojo.enums.ESocialType;
import co.tormefen.rent.pojo.enums.utils.ESocialBindStatusUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SocialModelParserUtil {

    /**
     * Each model is stored under model.type, not under the JSON key. The six accepted key names
     * map to six different types, so no entry overwrites another. An empty object gives an empty
     * map.
     */
    public static Map<ESocialType, SocialModel> parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        Map<ESocialType, SocialModel> map = null;
        try {
            map = new HashMap<>();
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getJSONObject throws if a value is not an object, even for a key parseNode would
                // ignore. That exception discards the entire map.
                SocialModel model = parseNode(key, object.getJSONObject(key));
                if (model != null) {
                    map.put(model.type, model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    protected static SocialModel parseNode(String key, JSONObject object) {
        if (key == null || object == null) {
            return null;
        }
        SocialModel model = null;
        model = new SocialModel();

        // The key is matched exactly and case-sensitively. Anything outside these six names
        // returns null, and parse then leaves it out of the map.
        if (key.equals("sina_weibo")) {
            model.type = ESocialType.SINA_WEIBO;
        } else if (key.equals("tencent_weibo")) {
            model.type = ESocialType.TECENT_WEIBO;
        } else if (key.equals("qzone")) {
            model.type = ESocialType.QZONE;
        } else if (key.equals("renren")) {
            model.type = ESocialType.RENREN;
        } else if (key.equals("wechat")) {
            model.type = ESocialType.WEIXIN;
        } else if (key.equals("wechat_mp")) {
            model.type = ESocialType.WEIXIN_MP;
        } else {
            return null;
        }

        try {
            // Status is an int converted through ESocialBindStatusUtil.toEnum. Like usid and
            // token, it is read when the key is present, without an isNull check.
            if (object.has("status")) {
                model.status = ESocialBindStatusUtil.toEnum(object.getInt("status"));
            }
            if (object.has("usid")) {
                model.usid = object.getString("usid");
            }
            if (object.has("token")) {
                model.token = object.getString("token");
            }
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }
}
