/*
 * Runs WeChat authorization through the Umeng social SDK for a FragmentActivity, then uses the
 * result either to bind WeChat to the current account or to log in with it. bindWechat authorizes,
 * puts the uid and token into bindWechatMap, sends the map with SettingUpdateTask, and notifies
 * the caller's callback on success. loginWithWechat authorizes, then getWeChatUserInfo merges the
 * WeChat profile into the same map and sends it with SettingUpdateTask. On success bindWeChatOver
 * signs in with SignInTask and opens either phone registration or MainActivity. The uid, token,
 * gender and map fields are written by earlier steps of a flow and read by later asynchronous
 * steps.
 */
package co.tormefen.rent.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.MainActivity;
import co.tormefen.rent.controller.activity.RegistSecondOriginalActivity;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.business.SettingUpdateTask;
import co.tormefen.rent.model.business.SignInTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;
import co.tormefen.rent.pojo.dto.SignInMethodParams;
import co.tormefen.rent.pojo.enums.EGender;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

public class WeChatHelper{
	
	/**
	 * Called by bindWechat only when the server result has errorCode 0.
	 */
	public interface BindWechatOverCallback{
		public void bindWechatOver();
	}
	
	/**
	 * One service instance is used both to authorize and to fetch the profile, so
	 * getWeChatUserInfo reads the session set up by doOauthVerify.
	 */
	final UMSocialService umSocialService = UMServiceFactory.getUMSocialService("com.umeng.login");
	
	/**
	 * Set from the authorization Bundle in either flow's onComplete; bindWeChatOver skips sign-in
	 * if either is still null.
	 */
	String weChatUid = null;
	String weChatToken = null;
	/**
	 * Sent as social_wechat; because it is a field, entries from an earlier flow on the same
	 * helper stay in it unless the same key is written again.
	 */
	Map bindWechatMap = new HashMap();
	
	FragmentActivity mContext;
	
	/**
	 * Filled from the profile's "sex" entry and passed to registration as "userGender"; stays 0
	 * when no profile was fetched.
	 */
	Integer weChatGender = 0;
	
	BindWechatOverCallback mCallback;
	/**
	 * 创建WeChatHelper
	 * 
	 * @param fragmentActivity  context
	 */
	public WeChatHelper(FragmentActivity fragmentActivity) {
		mContext = fragmentActivity;

	}
	
	
	/**
	 * 绑定微信包括授权和调用接口
	 */
	public void bindWechat(BindWechatOverCallback callback) {
		// Kept in a field because the update task's callback runs later; a null callback only
		// skips the notification.
		mCallback = callback;
		
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		// The WeChat handler is registered with the SDK each time, before authorization starts.
		wxHandler.addToSocialSDK();
		
		// 执行授权
		umSocialService.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// 获取uid
				if(value != null && !TextUtils.isEmpty(value.getString("uid")) 
						&& !TextUtils.isEmpty(value.getString("access_token"))) {
					weChatUid = value.getString("uid");
					weChatToken = value.getString("access_token");
					bindWechatMap.put("access_token", weChatToken);
					// The server receives the uid under the key openid.
					bindWechatMap.put("openid", weChatUid);
					
					SettingUpdateSingleMethodParams mParams = new SettingUpdateSingleMethodParams();
					mParams.social_wechat = bindWechatMap;
					new SettingUpdateTask(mContext, new TaskOverCallback(){

						@Override
						public <T> void onTaskOver(T... tasks) {
							// The first task result is the ErrorInfo; the server's message is
							// shown when it is non-empty, otherwise a generic retry message, for
							// example when errorInfo is null.
							BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) tasks[0];
							if (errorInfo != null && errorInfo.errorCode == 0) {
								Toast.makeText(mContext, "微信绑定成功！", Toast.LENGTH_SHORT).show();
								if (mCallback != null) 
									mCallback.bindWechatOver();
								
							} else if (errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) {
								Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(mContext, "绑定出了问题,请稍后再试", Toast.LENGTH_SHORT).show();
							}
						}
					}).start(mParams);
				
				} else {
					Toast.makeText(mContext, "获取授权信息不完整", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权被取消", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * 微信授权登录
	 */
	public void loginWithWechat() {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxHandler.addToSocialSDK();
		
		// 执行授权
		umSocialService.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// 获取uid
				if(value != null && !TextUtils.isEmpty(value.getString("uid")) 
						&& !TextUtils.isEmpty(value.getString("access_token"))) {
					weChatUid = value.getString("uid");
					weChatToken = value.getString("access_token");
					bindWechatMap.put("access_token", weChatToken);
					// Unlike the bind flow, openid is not put here; the rest of the map comes from
					// the profile in getWeChatUserInfo.
					getWeChatUserInfo();
				} else {
					Toast.makeText(mContext, "获取授权信息不完整", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权被取消", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Runs only after authorization succeeded, and its completion starts the update whose result
	 * goes to bindWeChatOver.
	 */
	private void getWeChatUserInfo() {
		umSocialService.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {
				
			}
			@Override
			public void onComplete(int status, Map<String, Object> info) {
				weChatGender = (Integer) info.get("sex");
				// putAll copies every profile entry, so a profile key equal to an existing one
				// replaces the earlier value.
				bindWechatMap.putAll(info);
				
				SettingUpdateSingleMethodParams mParams = new SettingUpdateSingleMethodParams();
				mParams.social_wechat = bindWechatMap;
				
				// The dialog is shown before the task starts and is hidden first thing in
				// bindWeChatOver.
				showProgressBar(R.string.auth_ing);
				new SettingUpdateTask(mContext, bindWeChatOver).start(mParams);
			}
		});
	}
	
	/**
	 * Created once per helper as a field initializer; handles the login-flow update and, on
	 * success, signs in with the stored uid and token.
	 */
	TaskOverCallback bindWeChatOver = new TaskOverCallback(){

		@Override
		public <T> void onTaskOver(T... tasks) {
			hideProgressBar();
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) tasks[0];
			if(errorInfo != null && errorInfo.errorCode == 0) {
				// If either value is null, sign-in is skipped without a toast.
				if(weChatUid != null && weChatToken != null) {
					SignInMethodParams params = new SignInMethodParams();
					params.grant_type = "wechat";
					params.usid = weChatUid;
					params.access_token = weChatToken;
					// The sign-in request identifies the device by its UMID together with the
					// WeChat uid and token.
					params.umid = UMIDHelper.getInstance().getUMID(mContext);
					params.client_id = "YOUR_CLIENT_ID";
					params.client_secret = "YOUR_CLIENT_SECRET";
					
					new SignInTask(mContext, new TaskOverCallback(){

						@Override
						public <T> void onTaskOver(T... tasks) {
							BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) tasks[0];
							// The second result is a map whose "user" entry holds the signed-in
							// UserModel.
							final Map user_token = (Map) tasks[1];

							if (user_token != null) {
								UserModel user = (UserModel) user_token.get("user");
								if (user != null) {
									// A missing or NONE gender is treated as a first WeChat login:
									// registration opens with request code 101 and the WeChat
									// gender, and this activity's result is set to
									// RESULT_CANCELED.
									if (user.gender == null || user.gender == EGender.NONE) {
										Intent intent = new Intent(mContext, RegistSecondOriginalActivity.class);
										intent.putExtra("userGender", weChatGender);
										mContext.startActivityForResult(intent, 101);
										mContext.setResult(Activity.RESULT_CANCELED);			
										Toast.makeText(mContext, "首次使用微信登陆，需要绑定手机!", Toast.LENGTH_LONG).show();
									
									} else {
										// With a known gender, MainActivity opens with CLEAR_TOP
										// and the user wrapped in a UserProfileModel, then this
										// activity returns RESULT_OK and finishes.
										Intent intent = new Intent(mContext, MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										UserProfileModel userProfileModel = new UserProfileModel();
										userProfileModel.user = user;
										intent.putExtra("userProfileModel", userProfileModel);
										mContext.startActivity(intent);
										mContext.setResult(Activity.RESULT_OK);
										mContext.finish();
									}
									
								} else {
									// A null user and a null map both show the server message if
									// present, else a generic login error.
									Toast.makeText(mContext, (errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : "登陆出错", Toast.LENGTH_SHORT).show();
								}
								
							} else {
								Toast.makeText(mContext, (errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : "登陆出错", Toast.LENGTH_SHORT).show();
							}
						}
					}).start(params);
				} 
				
			} else {
				Toast.makeText(mContext, (errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : "绑定微信出错", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	protected void showProgressBar(int msgResId) {
		// A negative resource id skips the dialog, and so does an activity that is finishing.
		if (msgResId >= 0) {
			ProgressDialogUtil.ProgressDialogParams pdp = new ProgressDialogUtil.ProgressDialogParams();
			pdp.mMessageResId = msgResId;
			if (!mContext.isFinishing()) {
				ProgressDialogUtil.showProgressDialog(mContext,  pdp);
			}
		}
	}

	protected void hideProgressBar() {
		// Called whether or not the dialog was shown.
		ProgressDialogUtil.hideProgressDialog();
	}

}
