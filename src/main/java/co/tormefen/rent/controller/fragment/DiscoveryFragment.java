/*
 * Builds the discovery tab. onCreateView inflates the layout, makes this fragment the click
 * listener of five entry rows, and loads the stored user to pick gender-specific labels. onClick
 * then routes each row to an activity. The red-envelope and free-buy rows branch on the gender of
 * the cached thisUser. The gold, gift and invite rows open the same screen for every user.
 */
package co.tormefen.rent.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.DiscountCodeActivity;
import co.tormefen.rent.controller.activity.FreeBuyFemaleActivity;
import co.tormefen.rent.controller.activity.FreeBuyMaleActivity;
import co.tormefen.rent.controller.activity.GrabHongBaoActivity;
import co.tormefen.rent.controller.activity.SecooGiftActivity;
import co.tormefen.rent.controller.activity.SendHongBaoActivity;
import co.tormefen.rent.controller.activity.StoreActivity;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.enums.EGender;

import java.io.Serializable;

/**
 * 发现功能
 */
public class DiscoveryFragment extends Fragment implements Serializable,
		View.OnClickListener {

	/**
	 * The hosting activity, captured in onCreateView and used to build every launch Intent.
	 */
	Context mContext;
	/**
	 * Loaded once in onCreateView; onClick relies on this cached copy rather than rereading
	 * preferences, so a later user change shows only after the view is rebuilt.
	 */
	UserModel thisUser;
	View hongbaoLy;
	View freeBuyLy;
	View giftStoreLy;
	View chargeGoldLy;
	View inviteLy;
	TextView hongbaoLabel;
	TextView freeBuyLabel;
	TextView inviteLabel;
	/**
	 * Only hongbaoLabel, freeBuyLabel and inviteLabel are looked up in onCreateView, so these two
	 * are null unless bound elsewhere.
	 */
	TextView giftStoreLabel;
	TextView chargeGoldLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the root of fragment_discovery are
		// not resolved against container.
		View v = inflater.inflate(R.layout.fragment_discovery, null);
		mContext = getActivity();

		((TextView) v.findViewById(R.id.module_activity_title_textView))
				.setText(R.string.discovery);
		hongbaoLy = v.findViewById(R.id.fragment_discovery_hongbao_ly);
		freeBuyLy = v.findViewById(R.id.fragment_discovery_free_buy_ly);
		chargeGoldLy = v.findViewById(R.id.fragment_discovery_charge_gold_ly);
		giftStoreLy = v.findViewById(R.id.fragment_discovery_gift_store_ly);
		inviteLy = v.findViewById(R.id.fragment_discovery_invite_ly);
		hongbaoLabel = (TextView) v
				.findViewById(R.id.fragment_discovery_hongbao_label);
		freeBuyLabel = (TextView) v
				.findViewById(R.id.fragment_discovery_free_buy_label);
		inviteLabel = (TextView) v
				.findViewById(R.id.fragment_discovery_invite_label);

		hongbaoLy.setOnClickListener(this);
		freeBuyLy.setOnClickListener(this);
		chargeGoldLy.setOnClickListener(this);
		giftStoreLy.setOnClickListener(this);
		inviteLy.setOnClickListener(this);

		// Null when no user is stored; then the labels keep their layout texts and the hongbao and
		// free-buy rows do nothing on click.
		thisUser = UserModelPreferences.getInstance(mContext).getUserModel();
		if (thisUser != null) {
			if (thisUser.gender == EGender.FEMALE) {
				hongbaoLabel.setText(R.string.grab_hongbao);
				freeBuyLabel.setText(R.string.time_limit_free);
				inviteLabel.setText(R.string.give_you_cash_free);
			} else if (thisUser.gender == EGender.MALE) {
				hongbaoLabel.setText(R.string.hand_out_hongbao);
				freeBuyLabel.setText(R.string.pay_for_her_bill);
				inviteLabel.setText(R.string.give_you_gold_free);
			}

		}

		return v;
	}

	@Override
	public void onClick(View v) {
		if (v == hongbaoLy) {
			// The null check on gender is needed because a switch on a null enum throws
			// NullPointerException.
			if ((thisUser != null) && (thisUser.gender != null)) {
				switch (thisUser.gender) {
				case MALE:
					Intent sendIntent = new Intent(mContext,
							SendHongBaoActivity.class);
					startActivity(sendIntent);
					break;
				case FEMALE:
					Intent grabIntent = new Intent(mContext,
							GrabHongBaoActivity.class);
					startActivity(grabIntent);
					break;
				default:
					break;
				}
			}
		} else if (v == freeBuyLy) {
			// Same gender routing as the hongbao row: MALE and FEMALE each get their own screen,
			// and any other value does nothing.
			if ((thisUser != null) && (thisUser.gender != null)) {
				switch (thisUser.gender) {
				case MALE:
					Intent mIntent = new Intent(mContext,
							FreeBuyMaleActivity.class);
					startActivity(mIntent);
					break;
				case FEMALE:
					Intent fIntent = new Intent(mContext,
							FreeBuyFemaleActivity.class);
					startActivity(fIntent);
					break;
				default:
					break;
				}
			}
		} else if (v == chargeGoldLy) {
			Intent intent = new Intent(mContext, StoreActivity.class);
			intent.putExtra("titleHasLeftBack", true);
			startActivity(intent);

		} else if (v == giftStoreLy) {
			Intent intent = new Intent(mContext, SecooGiftActivity.class);
			intent.putExtra("intentKeyOptionType", 1);
			startActivity(intent);

		} else if (v == inviteLy) {
			Intent intent = new Intent(mContext, DiscountCodeActivity.class);
			startActivity(intent);
		}
	}

}
