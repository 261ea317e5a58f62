/*
 * Upload parameters for identity or occupation material: a type code, text fields and two upload
 * ids.
 */
package co.tormefen.rent.pojo.dto;

//认证资料
public class StoreIdentifyUploadMethodParams extends BaseParams {

    public static final Integer TYPE_ID = 2;

    public static final Integer TYPE_OCCUPATION = 3;

    /**
     * Holds TYPE_ID or TYPE_OCCUPATION. Its 3 coincides with TYPE_STUDENT in
     * StoreIdentifyMethodParams.
     */
    public Integer type;

    public String club_name;

    public String link;

    public Integer cover_upload_id;

    public Integer video_upload_id;

}
