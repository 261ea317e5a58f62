/*
 * Stand-in for the Alibaba WuKong IM SDK (sign-in), which can't be had here: the signed login parameters
 * that the app server hands out.
 */
package com.alibaba.wukong.auth;

public class ALoginParam {
	public String domain;
	public Long openId;
	public String signature;
	public Long timestamp;
	public String nonce;
}
