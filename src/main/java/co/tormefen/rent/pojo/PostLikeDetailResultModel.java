/*
 * Result with an Integer liked value, the like count and the users who liked.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.List;

public class PostLikeDetailResultModel implements Serializable {
    public Integer liked;
    public Integer like_count;
    public List<UserModel> users;
}
