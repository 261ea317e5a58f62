/*
 * Request parameters naming one photo by integer where_id.
 */
package co.tormefen.rent.pojo.dto;

public class PhotoDeleteMethodParams extends BaseParams
{
    public Integer where_id;
}
