/*
 * Logs the app user into the Alibaba WuKong IM service: fetches signed login parameters from the
 * app's server, copies them into an ALoginParam with a fixed domain, and passes it to the IM
 * AuthService, only logging success or failure.
 */
package co.tormefen.rent.common.helper;

import android.content.Context;

import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.model.http.api.GetWuKongLoginParamsAPI;
import co.tormefen.rent.pojo.WuKongLicenseModel;
import co.tormefen.rent.pojo.dto.GetWuKongLicenseParams;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.ALoginParam;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.IMEngine;

public class WuKongHelper {
	
	/**
	 * 悟空登录
	 */
	public static void login(Context context) {
		
		// The fetched parameters are used right away, and openId is converted with Long.valueOf
		// before it is set on the login parameter.
		WuKongLicenseModel licenseModel = new GetWuKongLoginParamsAPI(context).get(new GetWuKongLicenseParams());
		ALoginParam lp = new ALoginParam();
		lp.domain  = "Spoil";
		lp.openId = Long.valueOf(licenseModel.openId);
		lp.signature = licenseModel.signature;
		lp.timestamp = licenseModel.timestamp;
		lp.nonce = licenseModel.nonce;
		
		// 登录
		AuthService authService = IMEngine.getIMService(AuthService.class);
		// Login completes asynchronously; neither callback reports back to the caller, they only
		// write log lines.
		authService.login(lp, new Callback<AuthInfo>() {
			public void onSuccess(AuthInfo authInfo) {
				// 登录成功
				LogUtils.SystemOut("---- 悟空IM登录成功!!!  ----");
			}

			// 登录过程中的进度，不做处理
			public void onProgress(AuthInfo info, int progress) {
            }

			public void onException(String code, String reason) {
				// 登录失败
				LogUtils.SystemOut("---- 悟空IM登录失败!!!  ----, code:" + code + "  ,reason:" + reason);
			}
		});
	}

}
