/*
 * Describes one post: ids and parent id, text, two dates, a post-type enum and a sign-status enum,
 * photo file names, the author, and nested data such as joined posts, an activity, banners and a
 * relationship.
 */
package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.EPostSignStatus;
import co.tormefen.rent.pojo.enums.EPostType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PostModel implements Serializable {
    public Integer id;
    public Integer parent_id;
    public String fname;
    public String title;
    public String content;
    public Date mctime;
    public Date deadline;

    public Integer date_type_id;
    public EPostType type;  //帖子类型
    public Integer ref_id;
    public String[] photos;
    public EPostSignStatus sign_status;
    public UserModel user;
    public List<PostModel> newJoins;
    public UserRentActivityModel dateActivityModel;
    public List<Banner> bannerList;
    public RelationshipModel relationship;
}
