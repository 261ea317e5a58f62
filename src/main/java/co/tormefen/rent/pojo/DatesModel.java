/*
 * Serializable pairing of a relationship model with its latest conversation summary.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class DatesModel implements Serializable {
    
    public RelationshipModel relationshipModel;
    
    public ConversationLatestModel conversationModel;
}
