/*
 * Keeps a user together with a map of that user's social accounts, keyed by social type.
 */
package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.ESocialType;

import java.io.Serializable;
import java.util.Map;

public class UserProfileModel implements Serializable {
    public UserModel user;
    public Map<ESocialType, SocialModel> socials;
}
