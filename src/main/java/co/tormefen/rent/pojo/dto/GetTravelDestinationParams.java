/*
 * Request parameters carrying one search keyword string.
 */
package co.tormefen.rent.pojo.dto;

public class GetTravelDestinationParams extends BaseParams
{
    public String keyword;
}
