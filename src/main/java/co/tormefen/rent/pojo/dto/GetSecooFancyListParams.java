/*
 * Request parameters naming a uid and a page number.
 */
package co.tormefen.rent.pojo.dto;

public class GetSecooFancyListParams extends BaseParams
{
    public Integer uid;
    public Integer page;
}
