/*
 * Invite request with an integer type and a Long uid.
 */
package co.tormefen.rent.pojo.dto;

public class InviteMethodParams extends BaseParams
{
    public Integer type;
    public Long    uid;
}
