/*
 * Sign-in parameters: a client id and secret, a grant_type, and the credential fields that go with
 * it. The fields a grant needs are left to the code that reads them.
 */
package co.tormefen.rent.pojo.dto;

//登录
public class SignInMethodParams extends BaseParams {

    public static final String GRANT_TYPE_PWD = "password";

    public static final String GRANT_TYPE_MP_PWD = "mp_password";

    public static final String GRANT_TYPE_MP = "mp";

    public static final String GRANT_TYPE_WECHAT = "wechat";

    public String client_id;

    public String client_secret;

    /**
     * Meant to hold one of the four GRANT_TYPE strings above; compare with equals, since these are
     * String values.
     */
    public String grant_type;

    public String mp;

    public String areacode;

    public String password;

    public String access_token;

    public String social_type;

    public String social_token;

    public String social_id;

    public String usid;

    public String umid;
}
