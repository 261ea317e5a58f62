package co.tormefen.rent.pojo.dto;

//手机号注册
public class SignUpAPIParams extends BaseParams {

    // 手机号
    public String mp;

    // 密码
    public String pwd_hash;

    //邀请码
    public String invite_code;

    // 地区码
    public String areacode;

    /**
     * Boxed numeric fields such as gender and user_type stay null when not set, unlike primitives,
     * which default to 0.
     */
    public String nick;

    //性别
    public Integer gender;

    public Integer user_type;

    // verify code
    public String verify_code;

    // weibo, weixin, qq
    public String social_type;

    // qq id, weixin id,
    public String social_id;

    public String social_token;

}
