/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which can't be had here: a notification
 * with its custom content.
 */
package com.tencent.android.tpush;

import android.app.Notification;

public class XGNotifaction {

	private final Notification notification;
	private final String customContent;

	public XGNotifaction(Notification notification, String customContent) {
		this.notification = notification;
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}

	public Notification getNotifaction() {
		return notification;
	}
}
