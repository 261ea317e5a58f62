/*
 * Keeps a deal's id, status enum and nonce, plus a chat flag.
 */
package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.EDealStatus;

import java.io.Serializable;

public class RelationshipModel implements Serializable {
    public Integer deal_id;
    public EDealStatus deal_status;
    public Integer deal_nonce;
    public Boolean chat;
}
