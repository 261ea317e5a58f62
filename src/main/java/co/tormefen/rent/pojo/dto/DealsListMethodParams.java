/*
 * Deal list request paged by page_id and a Long page_time.
 */
package co.tormefen.rent.pojo.dto;

public class DealsListMethodParams extends BaseParams
{
    public Integer type;
    public Integer page_id;
    public Long page_time;
    public Integer activity_id;
}
