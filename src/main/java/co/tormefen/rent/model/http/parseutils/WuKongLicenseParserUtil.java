/*
 * Reads the nonce, timestamp, signature and openId of a license response into a
 * WuKongLicenseModel, and returns null for null input or on any read error.
 */
package co.tormefen.rent.model.http.parseutils;

import co.tormefen.rent.pojo.WuKongLicenseModel;

import org.json.JSONObject;

public class WuKongLicenseParserUtil {

    public static WuKongLicenseModel parseModel(JSONObject licenseObj) {
        WuKongLicenseModel result = null;

        if (licenseObj == null) {
            return result;
        }

        try {
            result = new WuKongLicenseModel();
            if (licenseObj.has("nonce")) {
                result.nonce = licenseObj.getString("nonce");
            }

            // timestamp is read as a long and stored unconverted, and a non-numeric value throws
            // and nulls the whole result. Missing keys leave their fields at their defaults.
            if (licenseObj.has("timestamp")) {
                result.timestamp = licenseObj.getLong("timestamp");
            }

            if (licenseObj.has("signature")) {
                result.signature = licenseObj.getString("signature");
            }

            if (licenseObj.has("openId")) {
                result.openId = licenseObj.getString("openId");
            }
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }

        return result;
    }
}
