/*
 * Carries an areacode and a mobile, plus two separate nullable Boolean check flags that are each
 * set independently.
 */
package co.tormefen.rent.pojo.dto;

//发送验证码
public class SmsSendCodeParams extends BaseParams {

    public String areacode;

    public String mobile;

    public Boolean check_exist;

    public Boolean check_not_exist;
}
