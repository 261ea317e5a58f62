/*
 * Notification payload pairing a user with a rental activity.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class ThunderDateNotifyModel implements Serializable {
    public UserModel userModel;
    public UserRentActivityModel activityModel;
}
