/*
 * Questions request with uid, paging and an answered flag.
 */
package co.tormefen.rent.pojo.dto;

public class QuestionsGetMethodParams extends BaseParams
{
    public Integer uid;
    public Integer page;
    public Integer page_size;
    public Boolean answered;
}
