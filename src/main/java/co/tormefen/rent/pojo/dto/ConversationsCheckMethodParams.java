/*
 * Check request whose int constants CHECK_ALL (1) and CHECK_USER (2) match the type of the Integer
 * action_type field.
 */
package co.tormefen.rent.pojo.dto;

public class ConversationsCheckMethodParams extends BaseParams
{
    public static final int CHECK_ALL  = 1;
    public static final int CHECK_USER = 2;
    public Integer uid;
    public Long page_time;
    public Integer page_id;
    public Integer action_type;
}
