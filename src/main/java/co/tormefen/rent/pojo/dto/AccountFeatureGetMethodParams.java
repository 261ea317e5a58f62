/*
 * Request parameters with an integer type and user_id, plus an untyped status and five string
 * keys; status is declared as Object, so it accepts a value of any type.
 */
package co.tormefen.rent.pojo.dto;

public class AccountFeatureGetMethodParams extends BaseParams
{
    public static final String KEY_STUDENT_VERIFY    = "student_verify";
    public static final String KEY_WHITE_COLLAR_VERIFY = "white_collar_verify";
    public static final String KEY_MODEL_VERIFY      = "model_verify";
    public static final String KEY_VIDEO_VERIFY      = "video_verify";
    public static final String KEY_ID_VERIFY      = "id_verify";
    public Integer type;
    public Integer user_id;
    public Object status;
}
