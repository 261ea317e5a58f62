/*
 * Asks the server where and how to upload one file: getLicense posts the action type code, image
 * width and height and file size with the token, and doParse returns the upload URL, the form
 * fields to send with it and the key the file will have.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.UploadServiceLicenseModel;
import co.tormefen.rent.pojo.dto.UploadServiceLicenseMethodParams;
import co.tormefen.rent.pojo.enums.utils.EUploadFileCodeUtil;

import org.json.JSONObject;

/**
 * 上传服务执照: where and with which form fields to upload one file, and the key the file will
 * have; answered under "license", as wukong/license.json is.
 */
public class UploadServiceLicenseAPI extends BaseAPI {

    private final String APP_API_METHOD_URL = "upload/license.json";

    public UploadServiceLicenseAPI(Context context) {
        super(context);
    }

    public UploadServiceLicenseModel getLicense(UploadServiceLicenseMethodParams params) {
        return parseResponse(requestPost(params, true, "POST", null));
    }

    @Override
    protected String getAPIUrl() {
        return APP_API_METHOD_URL;
    }

    @Override
    protected <T> JSONObject prepareAPIParams(JSONObject jsonObject, T param) {
        if (jsonObject == null || param == null) {
            return jsonObject;
        }
        UploadServiceLicenseMethodParams params = (UploadServiceLicenseMethodParams) param;
        try {
            if (params.action_type != null) {
                // The enum goes out as its integer code from EUploadFileCodeUtil.
                jsonObject.put("action_type", EUploadFileCodeUtil.toInt(params.action_type));
            }
            // Unlike the other fields, width and height are put with no null check, so they are
            // always part of the request.
            jsonObject.put("width", params.width);
            jsonObject.put("height", params.height);
            if (params.size != null) {
                jsonObject.put("size", params.size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected <T> T doParse(JSONObject jsonObject) {
        JSONObject licenseJson = jsonObject.optJSONObject("license");
        // isNull is true for a missing key as well as JSON null, so both file_key and upload_url
        // must carry values; otherwise the whole license is null.
        if (licenseJson == null || licenseJson.isNull("file_key") || licenseJson.isNull("upload_url")) {
            return null;
        }
        UploadServiceLicenseModel license = new UploadServiceLicenseModel();
        license.file_key = licenseJson.optString("file_key");
        license.upload_url = licenseJson.optString("upload_url");
        // params stays null when the answer has no such object; its keys are the form fields for
        // the upload.
        license.params = licenseJson.optJSONObject("params");
        return (T) license;
    }
}
