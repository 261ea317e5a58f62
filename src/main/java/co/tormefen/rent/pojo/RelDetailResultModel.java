/*
 * Result pairing a user with a relationship and a string field mp.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class RelDetailResultModel implements Serializable {
    public UserModel user;
    public RelationshipModel rel;
    public String mp;
}
