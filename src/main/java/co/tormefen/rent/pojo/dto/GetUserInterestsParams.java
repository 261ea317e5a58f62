/*
 * Request parameters holding only a page number.
 */
package co.tormefen.rent.pojo.dto;

public class GetUserInterestsParams extends BaseParams
{
    public Integer page;
}
