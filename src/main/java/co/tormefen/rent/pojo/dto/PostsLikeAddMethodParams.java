/*
 * Like request with a post_id and a Boolean is_cancel.
 */
package co.tormefen.rent.pojo.dto;

public class PostsLikeAddMethodParams extends BaseParams
{
    public Integer post_id;
    public Boolean is_cancel;
}
