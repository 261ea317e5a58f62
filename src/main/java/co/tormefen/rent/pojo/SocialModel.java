/*
 * Describes one social account: its id string, token, bind-status enum and account-type enum.
 */
package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.ESocialBindStatus;
import co.tormefen.rent.pojo.enums.ESocialType;

import java.io.Serializable;

public class SocialModel implements Serializable {
    public String usid;
    public String token;
    public ESocialBindStatus status;
    public ESocialType type;
}
