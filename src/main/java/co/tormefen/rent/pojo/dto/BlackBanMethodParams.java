/*
 * Request parameters with a string uid and an isCancel flag.
 */
package co.tormefen.rent.pojo.dto;

public class BlackBanMethodParams extends BaseParams
{
    public String uid;
    public Boolean isCancel;
}
