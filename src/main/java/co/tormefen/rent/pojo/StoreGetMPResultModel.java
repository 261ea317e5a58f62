/*
 * Result with a user, a ref_id, a string mp and a relationship.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class StoreGetMPResultModel implements Serializable {
    public UserModel user;
    public Integer ref_id;
    public String mp;
    public RelationshipModel rel;
}
