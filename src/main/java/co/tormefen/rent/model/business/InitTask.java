package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Base64;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.helper.RSAHelper;
import co.tormefen.rent.common.helper.UMIDHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.common.tools.MD5Util;
import co.tormefen.rent.common.tools.SystemUtil;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.CaptchaRegisterAPI;
import co.tormefen.rent.model.http.api.DeviceRegisterAPI;
import co.tormefen.rent.model.http.api.RefreshAccessTokenAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.EmojiPreference;
import co.tormefen.rent.model.preference.TokenPreferences;
import co.tormefen.rent.model.preference.UMIDPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.model.preference.UserSetPreferences;
import co.tormefen.rent.pojo.TokenModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.DeviceRegisterMethodParams;
import co.tormefen.rent.pojo.dto.GetTokenMethodParams;
import co.tormefen.rent.pojo.enums.EGender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 初始化流程
 */
@SuppressWarnings("rawtypes")
public class InitTask extends AsyncTask<Void, Void, Map> implements Serializable {
	Context context;

	TaskOverCallback callback;

	RefreshAccessTokenAPI refreshAccessTokenAPI;

	DeviceRegisterAPI deviceRegisterAPI;
	CaptchaRegisterAPI captchaRegisterAPI;

	public static final String JUMP_WHERE = "jump_where";
	public static final String TO_WELCOME = "welcome";
	public static final String TO_LOGIN = "login";
	public static final String TO_MAIN = "main";
	public static final String TO_FINISH = "finish";

	/**
	 * 构造方法
	 *
	 * @param context
	 *            上下文，用于调用
	 * @param callback
	 *            回调接口，用于回调结果
	 */
	public InitTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		this.deviceRegisterAPI = new DeviceRegisterAPI(context);
		this.captchaRegisterAPI = new CaptchaRegisterAPI(context);
		this.refreshAccessTokenAPI = new RefreshAccessTokenAPI(context);
	}

	@Override
	protected Map doInBackground(Void... params) {
		Map<String, Object> map = new HashMap<>();
		// 读取身份信息文件中的umid和令牌
		String identyPath = UMIDHelper.getInstance().identyPath;
		Map identyMap = UMIDHelper.getInstance().getUMIDAndToken(identyPath);
		String umidStr = (String) identyMap.get("umid");
		String accessTokenStr = (String) identyMap.get("access_token");
		String refreshTokenStr = (String) identyMap.get("refresh_token");
		UserModel userModel = UserModelPreferences.getInstance(context)
				.getUserModel();

		// 刷新令牌
		UserModel userModelOld = userModel;
		TokenModel token = refreshToken(refreshTokenStr);

		// 取到或取不到新的身份信息、凭证信息，保存信息到文件
		UMIDHelper umidHelper = UMIDHelper.getInstance();
		if (token != null) {
			// token存在
			String identStr = umidHelper.buildFileJson(umidStr,
					token.access_token, token.token_type, token.token_deadline,
					token.refresh_token);
			umidHelper.writeIdentifyFile(identStr);
			TokenPreferences.getInstance(context).setTokenModel(token);
			accessTokenStr = token.access_token;
		} else {
			// token不存在
			String identStr = umidHelper.buildFileJson(umidStr, null, null,
					null, null);
			umidHelper.writeIdentifyFile(identStr);
			TokenPreferences.getInstance(context).setTokenModel(null);
			// 更新用户信息缓存
			UserModelPreferences.getInstance(context).setUserModel(null);
			accessTokenStr = null;
		}
		userModel = UserModelPreferences.getInstance(context).getUserModel();
		if (accessTokenStr == null || userModel == null) {
			UserModelPreferences.getInstance(context).setUserModel(null);
			UserSetPreferences.getInstance(context).logoff();
			TokenPreferences.getInstance(context).setTokenModel(null);
			accessTokenStr = null;
			userModel = null;
		}
		if (umidStr == null || accessTokenStr == null || userModel == null) {
			// 未注册设备id(umidStr)
			Map registerMap = registerDevice(umidStr, userModelOld);
			LogUtils.SystemOut("------------------- 已注册设备 -------------------------");
			if (registerMap == null || registerMap.get("user") == null
					|| registerMap.get("token") == null) { // 注册失败
				if (registerMap != null) {
					String memUmidStr = (String) registerMap.get("umid");
					if (memUmidStr != null && memUmidStr.length() > 0
							&& !memUmidStr.equals("null")) {
						String identStr = UMIDHelper.getInstance()
								.buildFileJson(memUmidStr, null, null, null,
										null);
						UMIDHelper.getInstance().writeIdentifyFile(identStr);
					}
				}
				BaseAPI.ErrorInfo registerError = deviceRegisterAPI.errorInfo;
				if (registerError.errorCode == 20006) {
					map = null;
				} else {
					map.put(JUMP_WHERE, TO_FINISH); // 退出
				}
				return map;
			}
			UserModel registeredUser = (UserModel) registerMap.get("user");
			TokenModel registeredToken = (TokenModel) registerMap.get("token");
			String umidStr2 = (String) registerMap.get("umid");
			if (umidStr2 != null) {
				umidStr = umidStr2;
			}
			// 注册成功,保存信息
			saveInfoToLocal(umidStr, registeredUser, registeredToken);
			if (umidStr == null || umidStr.length() == 0) {
				// 转到导览
				map.put(JUMP_WHERE, TO_WELCOME);
			}
			if (umidStr != null && umidStr.length() > 0) {
				if (accessTokenStr == null || accessTokenStr.length() <= 0) {
					if (!(registeredToken == null || registeredToken.access_token == null
							|| registeredToken.access_token.length() <= 0 || registeredUser == null
							|| registeredUser.gender == null || registeredUser.gender == EGender.NONE)) {
						map.put(JUMP_WHERE, TO_MAIN); // 转到我的首页
					} else {
						map.put(JUMP_WHERE, TO_WELCOME); // 转到导览
					}
				} else {
					if (!(registeredUser == null || registeredUser.gender == null || registeredUser.gender == EGender.NONE)) {
						map.put(JUMP_WHERE, TO_MAIN); // 转到我的首页
					} else {
						map.put(JUMP_WHERE, TO_WELCOME); // 转到引导
					}
				}

			}
		} else {
			// 已注册
			if (umidStr != null && accessTokenStr != null && userModel != null) {
				if (userModel.gender == null || userModel.gender == EGender.NONE) {
					// 转到导览
					map.put(JUMP_WHERE, TO_WELCOME);
				} else {
					// 转到我的首页
					map.put(JUMP_WHERE, TO_MAIN);
				}
			}
		}
		return map;
	}

	@Override
	protected void onPostExecute(Map result) {
		BaseAPI.ErrorInfo errorInfo = deviceRegisterAPI.errorInfo;
		if (errorInfo != null && errorInfo.errorCode != 0) {
			if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
				ErrorTreat.getInstance().treat(errorInfo, context);
			}
		}

		callback.onTaskOver(new Object[] { errorInfo, result });
	}

	@SuppressLint("NewApi")
	public void start() {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService());
		} else {
			this.execute();
		}
	}

	/**
	 * 注册设备
	 * @param umidStr umid
	 * @param userModelOld 保存之前的UserModel
	 * @return 注册结果
	 */
	private Map registerDevice(String umidStr, UserModel userModelOld) {
		DeviceRegisterMethodParams params = new DeviceRegisterMethodParams();
		if (umidStr != null) {
			params.umid = umidStr;
		}
		String deviceStr = SystemUtil.getDeviceId(context);
		params.device_id = deviceStr;
		String androidStr = SystemUtil.getAndroidId(context);
		params.android_id = androidStr;
		// 注册验证码
		String transaction_id = MD5Util.getStringMD5(UUID.randomUUID()
				.toString());
		String reqtime = String.valueOf(DateFormatUtil.getCurrentTime());
		String verify_code = captchaRegisterAPI.registerCaptcha(null,
				transaction_id + "&" + reqtime + "&" + "YOUR_CAPTCHA_SECRET");
		if (verify_code != null && verify_code.length() > 0) {
			params.verify_code = verify_code;
		}
		// RSA加密数据：交易id&时间&验证码
		params.transaction_id = transaction_id;
		reqtime = String.valueOf(DateFormatUtil.getCurrentTime());
		String tmpStr = transaction_id + "&" + reqtime + "&" + verify_code;
		try {
			byte[] dataByte = RSAHelper
					.encrypt(
							""
									+ ""
									+ ""
									+ "", tmpStr);
			String data = Base64.encodeToString(dataByte, Base64.DEFAULT)
					.replaceAll("\r|\n", "");
			params.data = data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 注册
		Map resultMap = deviceRegisterAPI.register(params);
		return resultMap;
	}

	/**
	 * 保存信息到本地
	 * 
	 * @param umidStr
	 *            umid
	 * @param userModelR
	 *            user
	 * @param tokenModelR
	 *            token
	 * @return 保存结果
	 */
	private boolean saveInfoToLocal(String umidStr, UserModel userModelR,
			TokenModel tokenModelR) {
		// 保存信息到缓存,更新身份信息文件
		if (userModelR != null) {
			UserModelPreferences.getInstance(context).setUserModel(userModelR);
		}
		if (umidStr != null) {
			UMIDPreference.getInstance(context).setUMID(umidStr);
		}
		String access_tokenStr = "";
		String token_typeStr = "";
		long token_deadlineStr = 0L;
		String refresh_tokenStr = "";
		if (tokenModelR != null) {
			access_tokenStr = tokenModelR.access_token;
			token_typeStr = tokenModelR.token_type;
			token_deadlineStr = tokenModelR.token_deadline;
			refresh_tokenStr = tokenModelR.refresh_token;
			TokenPreferences.getInstance(context).setTokenModel(tokenModelR);
		}
		String identyStr = UMIDHelper.getInstance().buildFileJson(umidStr,
				access_tokenStr, token_typeStr, token_deadlineStr,
				refresh_tokenStr);
		boolean resault = UMIDHelper.getInstance()
				.writeIdentifyFile(identyStr);

		return resault;
	}

	/**
	 * 刷新令牌
	 *
	 * @param tokenStr
	 *            令牌
	 * @return 刷新结果
	 */
	private TokenModel refreshToken(String tokenStr) {
		if (tokenStr == null || tokenStr.length() <= 0) {
			return null;
		}
		GetTokenMethodParams params = new GetTokenMethodParams();
		params.grant_type = "refresh_token";
		params.refresh_token = tokenStr;
		TokenModel result = this.refreshAccessTokenAPI.getToken(params);
		if (result == null || result.access_token == null
				|| result.refresh_token == null || result.token_deadline == null
				|| result.token_type == null) {
			return null;
		}
		return result;
	}

	/**
	 * 读取emoji编码信息文件
	 */
	public static void readEmojiConfig(Context context) {
		EmojiPreference mShared = EmojiPreference.getInstance(context);
		if (!mShared.getIsExistEmoji()) {
			InputStream in = null;
			BufferedReader bufReader = null;
			try {
				in = context.getAssets().open("emoji_encode",
						AssetManager.ACCESS_STREAMING);
				bufReader = new BufferedReader(new InputStreamReader(in));
				String line = null;
				int index = 0;
				while ((line = bufReader.readLine()) != null) {
					mShared.setEmoji(index, line);
					index++;
				}
				mShared.setEmojiCount(index);
				mShared.setIsExistEmoji(true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bufReader != null) {
					try {
						bufReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
