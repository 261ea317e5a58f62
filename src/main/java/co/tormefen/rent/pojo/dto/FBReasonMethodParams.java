/*
 * Request parameters holding only an integer type.
 */
package co.tormefen.rent.pojo.dto;

public class FBReasonMethodParams extends BaseParams
{
    public Integer type;
}
