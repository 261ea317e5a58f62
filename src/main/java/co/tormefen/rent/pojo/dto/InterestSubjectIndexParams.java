/*
 * Subject index request with an integer type, page and keyword.
 */
package co.tormefen.rent.pojo.dto;

public class InterestSubjectIndexParams extends BaseParams
{
    public Integer type;
    public Integer page;
    public String keyword;
}
