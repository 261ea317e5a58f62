/*
 * Push bind request with an integer provider plus user, channel, token and app id strings.
 */
package co.tormefen.rent.pojo.dto;

public class PushBindMethodParams extends BaseParams
{
    public Integer provider;
    public String user_id;
    public String channel_id;
    public String token;
    public String app_id;
}
