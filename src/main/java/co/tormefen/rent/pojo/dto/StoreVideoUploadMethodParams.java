/*
 * Carries three file-name strings for a video upload.
 */
package co.tormefen.rent.pojo.dto;

//视频上传
public class StoreVideoUploadMethodParams extends BaseParams {

    public String fname;

    public String fk_fname;

    public String fk_fvideo;
}
