/*
 * Request parameters naming a single conversation by integer id.
 */
package co.tormefen.rent.pojo.dto;

public class ConversationSetReadParams extends BaseParams
{
    public Integer conversation_id;
}
