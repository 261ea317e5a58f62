/*
 * Builds a real FragmentActivity under Robolectric, fills TipParams for another user at level 2,
 * and calls lookUpMP. It then idles the main looper until a dialog exists and checks the dialog's
 * title text. The price in the title comes from a script evaluated asynchronously, so the dialog
 * cannot be read straight after the call.
 */
package co.tormefen.rent.controller.utils;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * TipsUtil's phone-number price prompt, computed by its script through the jsevaluator stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsUtilTest {

	@Test
	public void lookUpMPShowsThePriceItsScriptComputesForTheOtherUsersLevel() throws Exception {
		// setup() takes the activity through create, start and resume, so its support fragment
		// manager can show dialogs.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TipsUtil.TipParams params = new TipsUtil.TipParams();
		params.mContext = activity;
		params.fragmentActivity = activity;
		params.fragmentManager = activity.getSupportFragmentManager();
		params.refId = 9;
		// The expected 298 in the title is the price the script yields for this level; refId 9 is
		// the other user whose number is asked for.
		params.thatUserLevel = 2;

		TipsUtil.lookUpMP(params);
		// lookUpMP returns before any dialog exists; without this wait getLatestDialog below would
		// be null.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您需支付298金币查看对方手机号",
				((TextView) dialog.findViewById(R.id.options_dialog_title_tv)).getText().toString());
	}
}
