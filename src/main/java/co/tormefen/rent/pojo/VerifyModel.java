package co.tormefen.rent.pojo;

import android.annotation.SuppressLint;

import co.tormefen.rent.pojo.enums.EVerifyStatus;
import co.tormefen.rent.pojo.enums.EVerifyTye;
import co.tormefen.rent.pojo.enums.utils.EVerifyStatusUtil;
import co.tormefen.rent.pojo.enums.utils.EVerifyTypeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifyModel implements Serializable {
    public EVerifyTye type;
    public EVerifyStatus status;
    public String video_fname;
    public String cover_fname;

    /**
     * Returns null for a null array, or when getJSONObject throws on an element that is not an
     * object; otherwise returns a list, which is empty for an empty array.
     */
    public static List<VerifyModel> parse(JSONArray jsonArray) {
        List<VerifyModel> models = null;

        if (jsonArray == null)
            return models;

        try {
            models = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A null from the object parser is dropped instead of failing the list, so three
                // elements with one bad one give a list of two.
                VerifyModel verifyModel = parse(jsonObject);
                if (verifyModel != null) {
                    models.add(verifyModel);
                }
            }
        } catch (Exception ex) {
            models = null;
            ex.printStackTrace();
        }

        return models;
    }

    /**
     * Fields stay null for absent or null keys; any exception, such as a non-integer type, makes
     * the whole result null.
     */
    @SuppressLint("UseValueOf")
    public static VerifyModel parse(JSONObject jsonObject) {
        VerifyModel verifyModel = null;

        if (jsonObject == null)
            return verifyModel;

        try {
            verifyModel = new VerifyModel();
            if (jsonObject.has("cover_fname") && !jsonObject.isNull("cover_fname")) {
                verifyModel.cover_fname = jsonObject.getString("cover_fname");
            }

            if (jsonObject.has("video_fname") && !jsonObject.isNull("video_fname")) {
                verifyModel.video_fname = jsonObject.getString("video_fname");
            }

            if (jsonObject.has("type") && !jsonObject.isNull("type")) {
                verifyModel.type = EVerifyTypeUtil.toEnum(jsonObject.getInt("type"));
            }

            if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                verifyModel.status = EVerifyStatusUtil.toEnum(jsonObject.getInt("status"));
            }

        } catch (Exception ex) {
            verifyModel = null;
            ex.printStackTrace();
        }

        return verifyModel;
    }
}
