/*
 * Request parameters carrying a latitude and longitude as boxed doubles.
 */
package co.tormefen.rent.pojo.dto;

public class AnonymousPostsMethodParams extends BaseParams
{
    public Double lat;
    public Double lng;
}
