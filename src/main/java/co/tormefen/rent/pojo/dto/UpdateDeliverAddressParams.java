/*
 * Carries a name and an account_number string.
 */
package co.tormefen.rent.pojo.dto;

//修改用户名字和账号
public class UpdateDeliverAddressParams extends BaseParams {

    public String name;

    public String account_number;
}
