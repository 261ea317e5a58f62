/*
 * Request parameters holding only an integer hot.
 */
package co.tormefen.rent.pojo.dto;

public class GetSecooBrandsParams extends BaseParams
{
    public Integer hot;
}
