/*
 * Request parameters naming one post by integer post_id.
 */
package co.tormefen.rent.pojo.dto;

public class PostsLikeDetailMethodParams extends BaseParams
{
    public Integer post_id;
}
