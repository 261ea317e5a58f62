/*
 * Converts JSON user records into UserModel objects, one at a time or for a whole array. The
 * single-object parse copies each recognised key, turns integer codes into enums through the
 * E*Util helpers, turns 0/1 flags into booleans and turns timestamp strings into Date. It hands
 * nested activity, cover, relationship and counter objects to their own parsers. A nested activity
 * calls back into this class for its user, so the two parsers recurse as deep as the JSON nests.
 * Any exception for a user yields null for that user.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.CounterModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.enums.utils.EConstellationUtil;
import co.tormefen.rent.pojo.enums.utils.EGenderUtil;
import co.tormefen.rent.pojo.enums.utils.EOccupationUtil;
import co.tormefen.rent.pojo.enums.utils.EPhotoLevelUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserModelParserUtil {
    public static List<UserModel> parse(JSONArray array) {
        List<UserModel> list = null;
        // Only null input returns null, and an empty array gives an empty list.
        if (array == null) {
            return list;
        }

        try {
            list = new ArrayList<UserModel>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // The static type JSONObject selects the single-record overload; this is not a
                // recursive call on the array.
                UserModel model = parse(object);
                if (model != null) {
                    list.add(model);
                }
            }
        } catch (Exception e) {
            // One element that fails getJSONObject, such as a number or JSON null, drops every
            // user collected so far. A user whose own parse fails is only skipped.
            list = null;
            e.printStackTrace();
        }

        return list;
    }

    public static UserModel parse(JSONObject object) {
        UserModel userModel = null;

        if (object == null) {
            return userModel;
        }

        try {
            userModel = new UserModel();
            // Most keys here are guarded only by has(), so a key present with JSON null reaches
            // getInt. getInt then throws and the whole user becomes null.
            if(object.has("id")){
                userModel.userId = object.getInt("id");
            }

            if(object.has("created_at")){
                // The pattern has no zone, so the text is read in the device's default time zone.
                // Text that does not match throws ParseException and nulls the whole user. A
                // formatter is created per call rather than shared between threads.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                userModel.created_at = df.parse(object.getString("created_at"));
            }

            if(object.has("xz")){
                // xz, gender, occupation_id and photo_level arrive as integer codes and are mapped
                // to enums by their util classes.
                userModel.xz = EConstellationUtil.toEnum(object.getInt("xz"));
            }

            if(object.has("nick")){
                userModel.name = object.getString("nick");
            }

            if(object.has("gender")){
                userModel.gender = EGenderUtil.toEnum(object.getInt("gender"));
            }

            if(object.has("age")){
                userModel.age = object.getInt("age");
            }

            if(object.has("tall")){
                userModel.tall = object.getInt("tall");
            }

            if(object.has("weight")){
                userModel.weight = object.getInt("weight");
            }

            if(object.has("income")){
                userModel.income = object.getInt("income");
            }

            if(object.has("stick")){
                // stick and active_at are read as long, unlike the other numeric fields.
                userModel.stick = object.getLong("stick");
            }

            if(object.has("occupation_id")){
                userModel.occupation_id = EOccupationUtil.toEnum(object.getInt("occupation_id"));
            }

            if(object.has("level")){
                userModel.level = object.getInt("level");
            }

            if(object.has("photo_count")){
                userModel.photo_count = object.getInt("photo_count");
            }

            if(object.has("mobile")){
                userModel.mobile = object.getString("mobile");
            }

            if(object.has("coins")){
                userModel.coins = object.getInt("coins");
            }

            if(object.has("active_at")){
                userModel.active_at = object.getLong("active_at");
            }

            if(object.has("video_verify")){
                // These flags treat only 1 as true: video_verify 1 gives true, while 0, 2 or -1
                // all give false.
                userModel.video_verify = object.getInt("video_verify") == 1;
            }

            if(object.has("vip")){
                userModel.vip = 1 == object.getInt("vip");
            }

            if(object.has("mobile_status")){
                userModel.mobile_status = 1 == object.getInt("mobile_status");
            }

            if(object.has("avatar_fname")){
                userModel.avatar_fname = object.getString("avatar_fname");
            }

            if(object.has("photo_level")){
                userModel.photo_level = EPhotoLevelUtil.toEnum(object.getInt("photo_level"));
            }

            if(object.has("beans")){
                userModel.beans = object.getInt("beans");
            }

            if(object.has("background_fname")){
                userModel.background_fname = object.getString("background_fname");
            }

            if(object.has("location_0")){
                userModel.location_0 = object.getString("location_0");
            }

            if(object.has("location_1")){
                userModel.location_1 = object.getString("location_1");
            }

            if(object.has("lat")){
                userModel.lat = object.getDouble("lat");
            }

            if(object.has("lng")){
                userModel.lng = object.getDouble("lng");
            }

            if(object.has("audio_fname")){
                userModel.audio_fname = object.getString("audio_fname");
            }

            if(object.has("audio_duration")){
                userModel.audio_duration = object.getInt("audio_duration");
            }

            if(object.has("contacts_visible")){
                userModel.contacts_visible = 1 == object.getInt("contacts_visible");
            }

            // face_fname, hot_point, deal_count, activity and counter also reject JSON null, so a
            // null value leaves the field at its default instead of failing the parse.
            if(object.has("face_fname") && !object.isNull("face_fname")){
                userModel.face_fname = object.getString("face_fname");
            }

            if(object.has("id_verify")){
                userModel.id_verify = object.getInt("id_verify");
            }

            if(object.has("rich")){
                userModel.rich = object.getInt("rich") == 1 ? true : false;
            }

            if(object.has("hot_point") && !object.isNull("hot_point")){
                userModel.hot_point = object.getInt("hot_point");
            }

            if(object.has("deal_count") && !object.isNull("deal_count")){
                userModel.deal_count = object.getInt("deal_count");
            }

            if(object.has("activity") && !object.isNull("activity")) {
                UserRentActivityModel activityModel = UserRentActivityModelParser.parse(object.getJSONObject("activity"));
                // A failed nested parse returns null, and this check keeps the field's default
                // rather than storing that null.
                if(activityModel != null) {
                    userModel.activity = activityModel;
                }
            }

            if(object.has("praise_rate")) {
                userModel.praise_rate = object.getInt("praise_rate");
            }

            if(object.has("cover")) {
                // cover and relationship are checked only with has(). If either holds JSON null,
                // getJSONObject throws and the user is discarded.
                userModel.cover = PhotoModelParserUtil.parse(object.getJSONObject("cover"));
            }

            if(object.has("relationship")) {
                userModel.relationship = RelationshipModelParserUtil.parse(object.getJSONObject("relationship"));
            }

            if(object.has("counter") && !object.isNull("counter")){
                userModel.counter = CounterModel.parse(object.getJSONObject("counter"));
            }
        } catch (Exception e) {
            userModel = null;
            e.printStackTrace();
        }

        return userModel;
    }
}
