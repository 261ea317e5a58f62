/*
 * Request parameters carrying one string feature_id.
 */
package co.tormefen.rent.pojo.dto;

public class CreateExchangeParams extends BaseParams
{
    public String feature_id;
}
