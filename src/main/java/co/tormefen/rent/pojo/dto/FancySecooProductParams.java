/*
 * Request parameters with a product_id and an integer, not boolean, is_cancel.
 */
package co.tormefen.rent.pojo.dto;

public class FancySecooProductParams extends BaseParams
{
    public Integer product_id;
    public Integer is_cancel;
}
