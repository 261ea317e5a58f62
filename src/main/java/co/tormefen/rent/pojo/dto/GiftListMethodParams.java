/*
 * Gift list request with a page number and a categoryId.
 */
package co.tormefen.rent.pojo.dto;

public class GiftListMethodParams extends BaseParams
{
    public Integer page;
    public Integer categoryId;
}
