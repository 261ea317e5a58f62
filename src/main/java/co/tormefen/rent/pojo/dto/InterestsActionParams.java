/*
 * Request parameters holding only an integer interested value.
 */
package co.tormefen.rent.pojo.dto;

public class InterestsActionParams extends BaseParams
{
    public Integer interested;
}
