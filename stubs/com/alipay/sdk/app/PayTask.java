/*
 * Stand-in for the Alipay SDK's PayTask (billing), which can't be had here. No payment is made: pay answers
 * Alipay's result string with the not-paid status 6001, unless a test's own call to answerPaid has set it
 * to answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	/** For tests only: makes pay answer paid (true) or not paid (false). */
	public static void answerPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * The activity is ignored: no Alipay payment screen opens, unlike the SDK's PayTask.
	 */
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
