/*
 * Keeps an upload file key, an upload URL and JSONObject parameters.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

import org.json.JSONObject;

public class UploadServiceLicenseModel implements Serializable {
    public String file_key;
    public String upload_url;
    public JSONObject params;
}
