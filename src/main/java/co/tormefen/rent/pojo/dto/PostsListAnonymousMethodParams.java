/*
 * Request parameters carrying latitude and longitude as boxed doubles.
 */
package co.tormefen.rent.pojo.dto;

public class PostsListAnonymousMethodParams extends BaseParams
{
    public Double lat;
    public Double lng;
}
