/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which can't be had here: a pushed text
 * message; a test builds one to deliver it to the app's receiver.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private final String content;
	private final String customContent;

	public XGPushTextMessage(String content, String customContent) {
		this.content = content;
		this.customContent = customContent;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
