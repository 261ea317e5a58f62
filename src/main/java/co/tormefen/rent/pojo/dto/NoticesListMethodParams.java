/*
 * Notice list request paged by page_id and a String page_time.
 */
package co.tormefen.rent.pojo.dto;

public class NoticesListMethodParams extends BaseParams
{
    public Integer page_id;
    public String page_time;
}
