/*
 * Converts JSON video entries into VideoModel objects. parse loops over an array and calls
 * parseModel for each element, which copies the two file-name fields and hands the user object to
 * UserLiteModelParserUtil. Failures show up as null returns.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.VideoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoModelParserUtil {

    //region Get videos
    public static List<VideoModel> parse(JSONArray videosArray) {
        List<VideoModel> list = null;
        // Only null input returns null. An empty array gives an empty list, and any exception in
        // the loop discards the partial list.
        if (videosArray == null) {
            return list;
        }

        try {
            list = new ArrayList<VideoModel>();
            for (int i = 0; i < videosArray.length(); i++) {
                JSONObject videoJSON = videosArray.getJSONObject(i);
                VideoModel videoModel = VideoModelParserUtil.parseModel(videoJSON);
                if (videoModel != null) {
                    list.add(videoModel);
                }
            }
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }

    public static VideoModel parseModel(JSONObject videoJSON) {
        if (videoJSON == null) {
            return null;
        }

        VideoModel model = null;
        try {
            model = new VideoModel();
            if (videoJSON.has("fname")) {
                model.fname = videoJSON.getString("fname");
            }
            if (videoJSON.has("fvideo")) {
                model.fvideo = videoJSON.getString("fvideo");
            }
            // If user holds JSON null, getJSONObject throws and the entire video is dropped. A
            // user that fails inside UserLiteModelParserUtil is stored as null instead.
            if (videoJSON.has("user")) {
                model.videoUser = UserLiteModelParserUtil.parseModel(videoJSON.getJSONObject("user"));
            }
        } catch (Exception e) {
            model = null;
            e.printStackTrace();
        }
        return model;
    }
    //endregion
}
