/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which can't be had here: the receiver
 * that the app extends and declares in its manifest for ACTION_FEEDBACK. It hands the results that
 * XGPushManager broadcasts to the matching callback.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	static final String EXTRA_OPERATION = "operation";
	static final String EXTRA_VALUE = "value";
	static final int OPERATION_REGISTER = 1;
	static final int OPERATION_UNREGISTER = 2;
	static final int OPERATION_SET_TAG = 3;
	static final int OPERATION_DELETE_TAG = 4;

	@Override
	public void onReceive(Context context, Intent intent) {
		String value = intent.getStringExtra(EXTRA_VALUE);
		switch (intent.getIntExtra(EXTRA_OPERATION, 0)) {
		case OPERATION_REGISTER:
			onRegisterResult(context, 0, new XGPushRegisterResult(value));
			break;
		case OPERATION_UNREGISTER:
			onUnregisterResult(context, 0);
			break;
		case OPERATION_SET_TAG:
			onSetTagResult(context, 0, value);
			break;
		case OPERATION_DELETE_TAG:
			onDeleteTagResult(context, 0, value);
			break;
		default:
			break;
		}
	}

	public abstract void onRegisterResult(Context context, int errCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errCode);

	public abstract void onSetTagResult(Context context, int errCode, String tag);

	public abstract void onDeleteTagResult(Context context, int errCode, String tag);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
