/*
 * Request parameters naming a user by a Long uid.
 */
package co.tormefen.rent.pojo.dto;

public class GetAlbumMethodParams extends BaseParams
{
    public Long uid;
}
