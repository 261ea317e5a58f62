/*
 * Request parameters naming one activity by integer activity_id.
 */
package co.tormefen.rent.pojo.dto;

public class HongBaoCreateParams extends BaseParams
{
    public Integer activity_id;
}
