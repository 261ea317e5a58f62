/*
 * Search request with paging, a keyword kw and an integer user_only.
 */
package co.tormefen.rent.pojo.dto;

public class ContactsSearchMethodParams extends BaseParams
{
    public Integer page;
    public Integer page_size;
    public String kw;
    public Integer user_only;
}
