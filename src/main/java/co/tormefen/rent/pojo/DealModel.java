/*
 * Serializable deal bundle: `ref_id`, relationship, user and share data.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class DealModel implements Serializable {

    public Integer ref_id;

    public RelationshipModel rel;

    public UserModel user;

    public ShareDataModel share_data;

}
