/*
 * Keeps access and refresh tokens, their type and a Long deadline.
 */
package co.tormefen.rent.pojo;

public class TokenModel {
    public String access_token;
    public String refresh_token;
    public String token_type;
    public Long token_deadline;
}
