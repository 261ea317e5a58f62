/*
 * Deprecated request holding a post_id, a cancel flag and a ref_id.
 */
package co.tormefen.rent.pojo.dto;

@Deprecated
public class PostDateOrGiftSignUpOrCancelParams extends BaseParams
{
    public Integer post_id;
    public Boolean is_cancel;
    public Integer ref_id;
}
