/*
 * Stand-in for the Alibaba WuKong IM SDK (sign-in), which can't be had here: the answer to a call.
 */
package com.alibaba.wukong;

public interface Callback<T> {
	void onSuccess(T result);

	void onProgress(T result, int progress);

	void onException(String code, String reason);
}
