/*
 * Request parameters naming one product by integer productId.
 */
package co.tormefen.rent.pojo.dto;

public class GetSecooProductDetailParams extends BaseParams
{
    public Integer productId;
}
