/*
 * Stand-in for the Umeng social SDK (sign-in with WeChat), which can't be had here: its error.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}
