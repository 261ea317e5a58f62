/*
 * Request parameters holding one boxed uid, which is null when absent.
 */
package co.tormefen.rent.pojo.dto;

//获取用户手机号
public class StoreGetMPMethodParams extends BaseParams {

    public Integer uid;
}
