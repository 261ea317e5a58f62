/*
 * Stand-in for the UnionPay payment plugin's screen (billing), which can't be had here. UPPayAssistEx starts
 * it only when a test has set it to answer paid; it returns pay_result "success" at once.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "success"));
		finish();
	}
}
