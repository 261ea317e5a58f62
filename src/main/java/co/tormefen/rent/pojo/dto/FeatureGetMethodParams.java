/*
 * Feature query whose int[] keys can hold the int codes 15 to 19; the string verify constants do
 * not fit that array's type.
 */
package co.tormefen.rent.pojo.dto;

public class FeatureGetMethodParams extends BaseParams
{
    public static final int SECURE_LOCK  = 15;
    public static final int NICK_CARD    = 16;
    public static final int MP_CARD      = 17;
    public static final int STEALTH_CARD = 18;
    public static final int RICH_CARD    = 19;

    /**
     * These string keys share their values with the constants in AccountFeatureGetMethodParams.
     */
    public static final String MODEL_VERIFY   = "model_verify";
    public static final String WHITE_VERIFY   = "white_collar_verify";
    public static final String STUDENT_VERIFY = "student_verify";
    public static final String VIDEO_VERIFY = "video_verify";
    public int[] keys;
}
