/*
 * Device registration request; its own transaction_id hides the inherited one, so writes through
 * this type set only this field, not the BaseParams one.
 */
package co.tormefen.rent.pojo.dto;

import java.io.Serializable;

public class DeviceRegisterMethodParams extends BaseParams implements Serializable
{
    public String device_id;
    public String data;
    public String password;
    public String umid;
    public String transaction_id;

    public String uid;
    public String android_id;
    public String verify_code;
}
