/*
 * Callback contract for a user-info dialog: each of the four actions receives the UserModel that
 * the action concerns.
 */
package co.tormefen.rent.controller.callback;

import co.tormefen.rent.pojo.UserModel;

import java.io.Serializable;

public interface UserInfoDialogCallback extends Serializable {
	public abstract void onDateClick(UserModel dateToUser);

	public abstract void onHomeClick(UserModel dateToUser);

	public abstract void onPhoneClick(UserModel dateToUser);

	public abstract void onGiftClick(UserModel giftUser);
}
