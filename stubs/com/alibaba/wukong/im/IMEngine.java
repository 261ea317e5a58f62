/*
 * Stand-in for the Alibaba WuKong IM SDK, which can't be had here: hands out its services (only the
 * sign-in service is used).
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.auth.AuthService;

public class IMEngine {

	private static final AuthService authService = new AuthService();

	public static <T> T getIMService(Class<T> service) {
		return service == AuthService.class ? service.cast(authService) : null;
	}
}
