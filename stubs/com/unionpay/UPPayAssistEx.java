/*
 * Stand-in for the UnionPay payment plugin (billing), which can't be had here. No payment is started: it
 * answers -1, unless a test's own call to answerPaid has set it to answer paid; then it starts the given
 * PayActivity, which returns pay_result "success".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	private static final int REQUEST_CODE = 10;

	private static volatile boolean paid;

	/** For tests only: makes startPayByJAR answer paid (true) or start no payment (false). */
	public static void answerPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String tn, String mode) {
		if (!paid) {
			return -1;
		}
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
