/*
 * Serializable callback for three option actions on a user entry (grab, left, right), each given
 * the clicked view, the user and the option position.
 */
package co.tormefen.rent.controller.listener;

import android.view.View;

import co.tormefen.rent.pojo.UserModel;

import java.io.Serializable;

public abstract interface  DealOptionClickListener extends Serializable {
    void onGrabClick(View v, UserModel userModel, int optionPos);
	void onLeftClick(View v, UserModel userModel, int optionPos);
	void onRightClick(View v, UserModel userModel, int optionPos);
}
