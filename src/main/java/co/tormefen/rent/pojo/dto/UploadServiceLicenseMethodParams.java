/*
 * Upload parameters: the EUploadFileCode kind plus string dimensions and a size.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.EUploadFileCode;

//上传服务执照
public class UploadServiceLicenseMethodParams extends BaseParams {

    public EUploadFileCode action_type;

    /**
     * width and height default to the string "0", while size has no default and starts as null.
     */
    public String width = "0";

    public String height = "0";

    public String size;
}
