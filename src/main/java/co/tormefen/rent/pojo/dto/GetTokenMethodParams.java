/*
 * Token request holding a grant_type and a refresh_token string.
 */
package co.tormefen.rent.pojo.dto;

public class GetTokenMethodParams extends BaseParams
{
    public String grant_type;
    public String refresh_token;
}
