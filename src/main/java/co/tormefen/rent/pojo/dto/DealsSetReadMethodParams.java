/*
 * Request parameters carrying an array of boxed integer deal ids.
 */
package co.tormefen.rent.pojo.dto;

public class DealsSetReadMethodParams extends BaseParams
{
    public Integer[] deal_ids;
}
