/*
 * Delete request with a string whereId, an Integer deleteConversations and a Boolean
 * isForceCloseDate.
 */
package co.tormefen.rent.pojo.dto;

public class DeleteConvMethodParams extends BaseParams
{
    public String  whereId;
    public Integer deleteConversations;
    public Boolean isForceCloseDate;
}
