/*
 * Serializable latest-message summary: ids, sender, content, a `Date` time and an unread count.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.Date;

public class ConversationLatestModel implements Serializable {

    public Integer id;

    public Integer conversation_id;

    public UserModel sender;

    public String content;

    public Date mctime;

    public Integer unread_count;

}
