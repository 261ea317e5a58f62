/*
 * Describes one deal: owner and guest ids, the two users involved, the activity, a key, the
 * conversation, a status enum, a numeric code and the creation time.
 */
package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.EDealStatus;

import java.io.Serializable;
import java.util.Date;

public class RentDealModel implements Serializable {
    public Integer id;
    public Integer owner_id;
    public Integer guest_id;
    public UserModel employer; //雇佣
    public UserModel employee;
    public UserRentActivityModel activity;
    public String key;
    public RentConversationModel conversation;
    public EDealStatus status;
    public Long code;
    public Date created_at;
}
