/*
 * Request parameters submitting a gift name and brand as strings.
 */
package co.tormefen.rent.pojo.dto;

public class GiftSubmitMethodParams extends BaseParams
{
    public String name;
    public String brand;
}
