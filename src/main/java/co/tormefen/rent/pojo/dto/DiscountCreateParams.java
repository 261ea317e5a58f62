/*
 * Request parameters carrying a single string code.
 */
package co.tormefen.rent.pojo.dto;

public class DiscountCreateParams extends BaseParams
{
    public String code;
}
