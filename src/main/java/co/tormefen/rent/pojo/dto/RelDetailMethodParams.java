/*
 * Request parameters naming one user by integer uid.
 */
package co.tormefen.rent.pojo.dto;

public class RelDetailMethodParams extends BaseParams
{
    public Integer uid;
}
