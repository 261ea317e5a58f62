/*
 * Request parameters naming one notice by a Long notice_id.
 */
package co.tormefen.rent.pojo.dto;

public class NoticeDetailMethodParams extends BaseParams
{
    public Long notice_id;
}
