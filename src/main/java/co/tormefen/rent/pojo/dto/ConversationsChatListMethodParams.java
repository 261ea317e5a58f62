/*
 * Chat list request; page_time is a String here, unlike the Long in
 * ConversationsCheckMethodParams.
 */
package co.tormefen.rent.pojo.dto;

public class ConversationsChatListMethodParams extends BaseParams
{
    public Integer uid;
    public String include;
    public Integer page_id;
    public String page_time;
    public Boolean reverse;
}
