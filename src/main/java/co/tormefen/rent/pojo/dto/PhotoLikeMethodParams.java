/*
 * Request parameters holding only a Boolean liked flag.
 */
package co.tormefen.rent.pojo.dto;

public class PhotoLikeMethodParams extends BaseParams
{
    public Boolean liked;
}
