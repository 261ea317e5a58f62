/*
 * Delete request naming its target by a string where_id.
 */
package co.tormefen.rent.pojo.dto;

public class PostsDeleteMethodParams extends BaseParams
{
    public String where_id;
}
