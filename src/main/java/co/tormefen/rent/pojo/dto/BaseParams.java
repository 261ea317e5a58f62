/*
 * Serializable base holding the request-level fields that every params class shown here extends;
 * subclasses add only their own call-specific fields.
 */
package co.tormefen.rent.pojo.dto;

import java.io.Serializable;

public class BaseParams implements Serializable
{
    public String authkey;
    public Integer authuid;
    public String reqmodel;
    public Long reqtime;
    public String resign;
    public String appver;

    public String transaction_id;
    public String sandbox_email = null;

    public BaseParams()
    {
    }
}
