/*
 * Parameters for a social action: an action_type code, a core_data string, and an array of target
 * network codes.
 */
package co.tormefen.rent.pojo.dto;

//社交分享操作
public class SnsActionMethodParams extends BaseParams {

    public static final Integer SHARE_MY_CARD = 2;

    public static final Integer SHARE_POST = 3;

    public static final Integer INVITE_FRIENDS = 4;

    /**
     * The network codes reuse the numbers of the action codes, for example 2 for both
     * SHARE_MY_CARD and SOCIAL_QZONE, so a value only has meaning against its own group. These are
     * boxed Integers, so compare them with equals.
     */
    public static final Integer SOCIAL_SINA_WEIBO = 1;

    public static final Integer SOCIAL_QZONE = 2;

    public static final Integer SOCIAL_TENCENT_WEIBO = 3;

    public static final Integer SOCIAL_WECHAT = 4;

    public static final Integer SOCIAL_RENREN = 5;

    public static final Integer SOCIAL_DOUBAN = 6;


    public Integer action_type;

    public String core_data;

    /**
     * A C-style array declaration, the same as Integer[] socials. It may be null, and its elements
     * may be null.
     */
    public Integer socials[];
}
