/*
 * Photo list request with uid, fname, coverId, page and len.
 */
package co.tormefen.rent.pojo.dto;

public class PhotoListMethodParams extends BaseParams
{
    public Integer uid;
    public String fname;
    public Integer coverId;
    public Integer page;
    public Integer len;
}
