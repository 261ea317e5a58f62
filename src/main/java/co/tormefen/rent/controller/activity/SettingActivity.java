/*
 * Settings screen that shows the user's avatar, background, nickname and profile fields, lets the
 * user change them and the notification switch, opens feedback, about, account and help screens,
 * and logs out. A profile model taken from the launch intent and merged with the stored user is
 * drawn by init, which runs again after each successful update so the views match the new model.
 * Changing a picture is a chain: a button sets mUploadFileCode and opens the photo dialog,
 * onActivityResult receives the path, showImage previews it, updateImage uploads the file, and
 * postPhoto links the upload to the account. mUploadFileCode must be set before the picture result
 * comes back, because each step after that branches on it.
 */
package co.tormefen.rent.controller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.helper.RenderHelper;
import co.tormefen.rent.common.helper.UMIDHelper;
import co.tormefen.rent.common.helper.UpdateUserInfoHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.callback.UserInfoChangeCallback;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.AlertDialogUtil.AlertDialogParams;
import co.tormefen.rent.controller.utils.JumpUtil;
import co.tormefen.rent.controller.utils.XGUtil;
import co.tormefen.rent.model.business.GetAccountProfileTask;
import co.tormefen.rent.model.business.SettingUpdateTask;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI.ErrorInfo;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.TokenPreferences;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.model.preference.UserModelPreferences.UpdateAccountCallback;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EPhotoType;
import co.tormefen.rent.pojo.enums.EUploadFileCode;
import co.tormefen.rent.pojo.enums.utils.EGenderUtil;
import co.tormefen.rent.pojo.enums.utils.EOccupationUtil;
import co.tormefen.rent.pojo.enums.utils.EPhotoTypeUtil;
import co.tormefen.rent.view.customview.CallbackImageView;
import co.tormefen.rent.view.customview.CallbackImageView.SetImageBitMapCallback;
import co.tormefen.rent.view.customview.CircularImage;
import co.tormefen.rent.view.customview.UserInfoViewFactory;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity {
	
	/**
	 * Intent extra key; onCreate reads it into isForEditUser, with false as the default.
	 */
	public static final String IS_EDIT_USER_INFO = "isEditUserInfo";
	/**
	 * Intent extra key; when it is true, onCreate scrolls the page to the bottom once layout is
	 * done.
	 */
	public static final String IS_TURN_NOTIFICATION = "isTurnNotification";
	
	private static final int SECURE_CARD_CANCEL_RETURN = 1821;
	
	/**
	 * Set from the IS_EDIT_USER_INFO extra in onCreate.
	 */
	boolean isForEditUser = false;
	/**
	 * Written by the global layout listener in onCreate and read when the nickname is tapped, so
	 * the keyboard is only toggled when it does not already look open.
	 */
	boolean isOpenSoftInput = false;
	/**
	 * True once SetBgCallback has drawn a blurred background; showImage resets it so a new
	 * background picture gets blurred again.
	 */
	boolean isRenderBg = false;

	EditText mEditNickTv;
	Button mLogoutButton;
	Button feedbackButton;
	CircularImage mHeaderPhotoImage;
	CallbackImageView mBackgroudImage;
	Button mPageSetButton;
	Button mHeaderSetButton;
	TextView mAccountTextView;
	Switch mAboutMeToggleButton;
	Switch mSmsNoticeToggleButton;
	LinearLayout mUserInfoLayout;
	Button aboutBtn;
	Button accountInfoBtn;
	Button useHelpBtn;
	
	/**
	 * Built by init through initUserProfileModel; init assigns it on every path, so onPause and
	 * onActivityResult can use it once onCreate has run.
	 */
	private UserInfoViewFactory mUserInfoFactory = null;
	
	/**
	 * The profile drawn by init; replaced by reGetAccount, the nickname callback and updateInfo
	 * whenever they get a non-null result.
	 */
	private UserProfileModel mUserProfileModel = null;

	/**
	 * Holds the id of the control the user last used; the code shown here only writes it.
	 */
	private int mOperateRes = -1;
	
	DialogFragment getPhotoDialog;
	AlertDialog setPwdDialog;
	
	private ImageManager imageManager = null;
	
	/**
	 * Path or URI string of the chosen picture; the picture buttons reset it to empty, and
	 * onActivityResult fills it in before showImage and updateImage read it.
	 */
	public String mUploadImagePath = null;
	
	Integer secureCardFeature;
	Integer stealthCardFeature;
	
	/**
	 * Upload key parsed from the upload task result; postPhoto sends it as upload_id.
	 */
	private Integer mFileKey = null;
	
	/**
	 * Says whether the picture being handled is the avatar or the page background; it is set by
	 * the two picture buttons.
	 */
	private EUploadFileCode mUploadFileCode = null;
	
	/**
	 * Result handler for the nickname update; obj[0] is the ErrorInfo, and an errorCode of 0 means
	 * success.
	 */
	TaskOverCallback updateNickNameOver = new TaskOverCallback() {
		
		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			ErrorInfo errorInfo = (ErrorInfo) obj[0];
			// On success it refreshes the stored profile, then hides the edit field, shows the
			// name text again and redraws through init; on failure it shows the server message if
			// it is not empty, otherwise a fixed text.
			if (errorInfo != null && errorInfo.errorCode == 0) {
				//成功
				mEditNickTv.clearFocus();
				Toast.makeText(mContext, "昵称修改成功", Toast.LENGTH_SHORT).show();
				
				UserModelPreferences.getInstance(mContext).updateAccountProfile(new UpdateAccountCallback() {
					
					@Override
					public void updateAccountCallback(UserProfileModel userProfileModel) {
						// The screen only switches back from the edit field if the refreshed
						// profile has a user, so a failed refresh leaves the edit field on screen.
						if (userProfileModel !=null && userProfileModel.user !=null) {
							mUserProfileModel = userProfileModel;
							//修改文字
							mAccountTextView.setVisibility(View.VISIBLE);
							mEditNickTv.setVisibility(View.GONE);
							init();
						}
					}
				});
				
			}else{
				//失败
				Toast.makeText(mContext,  (errorInfo !=null && errorInfo.errorMsg !=null && errorInfo.errorMsg.length() >0) ? errorInfo.errorMsg : "改昵称失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Finds the views before init runs, because init and its listeners read them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			

		initContentV();
		final ScrollView scrollView = (ScrollView) findViewById(R.id.activity_user_setting_scrollView);
		final View inner = findViewById(R.id.activity_user_setting_scrollView_inner);
		mUserInfoLayout = (LinearLayout) findViewById(R.id.activity_user_setting_user_info_layout);
		feedbackButton = (Button) findViewById(R.id.activity_user_setting_argue_button);
		mLogoutButton = (Button) findViewById(R.id.activity_user_setting_logout_button);
		mHeaderPhotoImage = (CircularImage) findViewById(R.id.activity_user_setting_avator_image);
		
		mBackgroudImage = (CallbackImageView) findViewById(R.id.activity_user_background_image);

		mPageSetButton = (Button) findViewById(R.id.activity_user_setting_pageset_btn);
		mHeaderSetButton = (Button) findViewById(R.id.activity_user_setting_headset_btn);
		mAccountTextView = (TextView) findViewById(R.id.activity_user_setting_account_name_text);
		mAboutMeToggleButton = (Switch) findViewById(R.id.activity_user_setting_about_me_toggle);
		mSmsNoticeToggleButton = (Switch) findViewById(R.id.activity_user_setting_sms_notice_toggle);
		aboutBtn = (Button) findViewById(R.id.activity_user_setting_about_button);
		
		accountInfoBtn = (Button) findViewById(R.id.activity_user_setting_accountinfo_button);
		useHelpBtn = (Button) findViewById(R.id.activity_user_setting_help_button);
		
		mEditNickTv = (EditText) findViewById(R.id.activity_user_setting_account_edit_tv);
		
		initTitle(-1);
		
		// tempProfile is the model passed in by the caller under the "userProfileModel" extra.
		Intent intent = getIntent();
		UserProfileModel tempProfile = (UserProfileModel) intent.getSerializableExtra("userProfileModel");
		isForEditUser = intent.getBooleanExtra(IS_EDIT_USER_INFO, false);
		
		// The user saved in preferences replaces the user inside the passed profile, so the screen
		// starts from the last stored account data.
		UserModel user = UserModelPreferences.getInstance(mContext).getUserModel();
		if (user !=null) {
			tempProfile.user = user;
		}
		
		mUserProfileModel = tempProfile;

		// Starts an asynchronous profile fetch; its result only replaces mUserProfileModel and
		// does not redraw, so it shows up the next time init runs.
		reGetAccount();
		
		imageManager = ImageManager.from(this);
		init();

		final View rootView = findViewById(R.id.activity_user_setting_root_layout);
		// Treats the keyboard as open when the root view is more than 100 pixels taller than this
		// layout; for example 1920 minus 1100 gives 820, so isOpenSoftInput becomes true.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
	            if (heightDiff > 100) {
	            	isOpenSoftInput =true;
	            } else {
	                isOpenSoftInput = false;
	            }
	        }
	    });
		
		if (intent.getBooleanExtra(IS_TURN_NOTIFICATION, false)) {
			// The scroll is posted so it runs after layout, when the inner view and the scroll
			// view have their measured heights.
			scrollView.post(new Runnable() {
				
				@Override
				public void run() {
					// Scrolls to the last screenful: with an inner height of 3000 and a visible
					// height of 1200 it scrolls to y = 1800.
					scrollView.scrollTo(0, inner.getMeasuredHeight() - scrollView.getHeight());
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		// The transition override sits in try so that the finally block still runs super.onResume
		// and the analytics calls if it throws.
		try {
			// 关闭的动画
			overridePendingTransition(R.anim.my_slide_from_bottom_enter, R.anim.my_alpha_hidden);
		} finally {
			super.onResume();
			// umeng日志
			MobclickAgent.onPageStart("SettingActivity");
			MobclickAgent.onResume(this);
		}

	}

	/**
	 * Closes any open password, photo or location dialog before the screen pauses, so none stays
	 * on screen while the activity is in the background.
	 */
	@Override
	protected void onPause() {
		if (setPwdDialog != null) {
			setPwdDialog.dismiss();
		}
		if (getPhotoDialog != null) {
			getPhotoDialog.dismiss();
		}
		if (mUserInfoFactory.getmLocationDialogFactory() !=null && mUserInfoFactory.getmLocationDialogFactory().dialogFragment !=null) {
			mUserInfoFactory.getmLocationDialogFactory().dialogFragment.dismiss();
		}
		
		// As in onResume, the finally block makes sure super.onPause and the analytics calls run
		// even if the transition call throws.
		try {
			// 启动的动画
			overridePendingTransition(R.anim.my_alpha_show, R.anim.my_slide_to_bottom_exit);
		} finally {
			// 去除Umeng
			super.onPause();
			MobclickAgent.onPageEnd("SettingActivity");
			MobclickAgent.onPause(this);
		}
	}
	
	/**
	 * Draws the current profile and binds every listener on the screen; it runs again after
	 * updates, and each setter replaces the listener set the time before.
	 */
	private void init() {
		if (mUserProfileModel !=null && mUserProfileModel.user !=null) {
			// If there is an avatar file name, the image is loaded from the server with the gender
			// default as placeholder; if not, the gender default is shown only when a gender is
			// set.
			if ((mUserProfileModel.user.avatar_fname != null) && (mUserProfileModel.user.avatar_fname.length() > 0)) {
				//头像链接拼接
				String url = "http://img.photos.example/photos/" + mUserProfileModel.user.avatar_fname + "@!xs-webp";
				imageManager.displayImage(mHeaderPhotoImage, url, 
						AppTools.getDefaultAvatar(mUserProfileModel.user.gender));
			}else{
				if (mUserProfileModel.user.gender !=null) {
					mHeaderPhotoImage.setImageResource(AppTools.getDefaultAvatar(mUserProfileModel.user.gender));
				}
			}
			
			if (mUserProfileModel.user.background_fname != null && mUserProfileModel.user.background_fname.length() > 0) {
				//背景图链接拼接
				if (!isRenderBg) {
					// Until a blurred background has been drawn, SetBgCallback is attached so the
					// loaded bitmap gets blurred; after that the callback is cleared so a reload
					// does not blur it again.
					mBackgroudImage.setCallback(new SetBgCallback());
				}else{
					mBackgroudImage.setCallback(null);
				}
				String url = "http://img.photos.example/photos/" + mUserProfileModel.user.background_fname + "@!l-webp";
				imageManager.displayImage(mBackgroudImage, url, -1);
			}else{
				mBackgroudImage.setImageResource(R.drawable.banner_placeholder_bg);
			}
				
			if (mUserProfileModel.user.name != null) {
				mAccountTextView.setText(mUserProfileModel.user.name);
				// Tapping the name swaps the text view for the edit field and gives it focus.
				mAccountTextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mAccountTextView.setVisibility(View.GONE);
						mEditNickTv.setVisibility(View.VISIBLE);
						mEditNickTv.requestFocus();
						
						// 虚拟键盘未打开时弹出键盘
						if (!isOpenSoftInput) {
							WindowManager.LayoutParams params = getWindow().getAttributes();
							int softInputMode;
							softInputMode = params.softInputMode;
							// The keyboard is toggled only when the window's soft input mode is
							// not SOFT_INPUT_STATE_VISIBLE, on top of the isOpenSoftInput check.
							if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
							    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Service.INPUT_METHOD_SERVICE);
							    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
						
						// Only the Done action submits the nickname and returns true to consume
						// the event; other actions return false and are left to the default
						// handling.
						mEditNickTv.setOnEditorActionListener(new OnEditorActionListener() {
							
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								boolean isEdit = false;
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									updateNickName(mEditNickTv.getText().toString());
									isEdit = true;
								}
								return isEdit;
							}
						});
						
					}
				});
			}
			
			// The gender is converted to an int to select the factory's user type.
			mUserInfoFactory = initUserProfileModel(EGenderUtil.toInt(mUserProfileModel.user.gender),  mUserProfileModel);	
		}
		// With no profile or no user, a factory of type 1 with no model is built, so the info
		// layout below always has a view to add.
		if (mUserInfoFactory == null) {
			mUserInfoFactory = initUserProfileModel(1 , null);
		}
		View view = mUserInfoFactory.createView();
		// Old views are removed first so that running init again does not stack a second copy of
		// the info view.
		mUserInfoLayout.removeAllViews();
		mUserInfoLayout.addView(view);
		mPageSetButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOperateRes = R.id.activity_user_setting_pageset_btn;
				mUploadFileCode = EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND;
				// The path is reset to empty, so if no picture comes back, updateImage reports a
				// failure instead of uploading the previous file.
				mUploadImagePath = new String();
				getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(SettingActivity.this, false, null);
			}
		});
		
		mHeaderSetButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOperateRes = R.id.activity_user_setting_headset_btn;
				mUploadFileCode = EUploadFileCode.MODIFY_HEAD_PHOTO;
				mUploadImagePath = new String();
				// Same as the background button, but it marks the upload as the head photo and
				// passes true to the photo dialog.
				getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(SettingActivity.this, true, null);
			}
		});
		
		mLogoutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				prepareLogoff();
			}
		});
		feedbackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialogParams params = new AlertDialogParams();
				params.mTitleResId = R.string.choice_report_type;
				params.mItems = new String[]{"租约投诉", "使用帮助", "故障反馈", "产品建议"};
				params.mSingleItemsClickListener = new DialogItemClickListener() {
					
					@Override
					public void onDialogItemClickListener(
							DialogFragment dialog, int position,
							Integer indexId, View view) {
						dialog.dismiss();
						// The item position picks the feedback type passed on: positions 0 to 3
						// map to 2 to 5, so the third item (position 2) opens type 4.
						switch (position) {
						case 0:
							JumpUtil.jumpToFeedbackDetailActivity(mContext, 2, null, null);
							break;
						case 1:
							JumpUtil.jumpToFeedbackDetailActivity(mContext, 3, null, null);
							break;
						case 2:
							JumpUtil.jumpToFeedbackDetailActivity(mContext, 4, null, null);
							break;
						case 3:
							JumpUtil.jumpToFeedbackDetailActivity(mContext, 5, null, null);
							break;
						default:
							break;
						}
					}
				};
				params.fragmentManager = getSupportFragmentManager();
				params.fragmentTag = "fbTypeDialog";
				AlertDialogUtil.singleChoseAlert(mContext, params, -1);
			}
		});
		
		aboutBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, AboutActivity.class);
				startActivity(intent);
			}
		});
		accountInfoBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AccountInfoActivity.class);
				startActivity(intent);
			}
		});
		useHelpBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UseHelpActivity.class);
				startActivity(intent);
			}
		});
		//通知
		mAboutMeToggleButton.setChecked(AppPreference.getInstance(mContext).getNotifyDisplayable());
		mAboutMeToggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When the switch is turned on and AppTools.checkOp with op 11 returns a value
				// above zero, a dialog asks the user to allow notifications; the push state and
				// the stored preference follow the switch either way.
				mOperateRes = R.id.activity_user_setting_about_me_toggle;
				
				// 需要通知功能时，提示开启权限
				if (AppTools.checkOp(SettingActivity.this, 11) > 0 && isChecked) {
					AlertDialogUtil.showNotifyPermissionOnDialog(SettingActivity.this);
				} 
				
				setXGPushState(isChecked);
				AppPreference.getInstance(mContext).setNotifyDisplayable(isChecked);
			}
		});
		mSmsNoticeToggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mOperateRes = R.id.activity_user_setting_sms_notice_toggle;
				SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
				params.receive_sms = isChecked;
			}
		});
		
	}

	/**
	 * Decides by whether a push token exists: with no token, turning on registers through XGUtil
	 * and turning off does nothing; with a token, off unregisters and on registers again.
	 */
	private void setXGPushState(boolean isON) {
		String pushToken = XGPushConfig.getToken(mContext);
		if (pushToken ==null || pushToken.length() <= 0) {
			if (isON) {
				LogUtils.SystemOut("--- XGpush 开启推送head");
				XGUtil.register(mContext.getApplicationContext());
			}
		}else {
			if (!isON) {
				//关闭推送
				LogUtils.SystemOut("--- XGpush 关闭推送");
				XGPushManager.unregisterPush(mContext.getApplicationContext());
			}else {
				LogUtils.SystemOut("--- XGpush 开启推送");
				XGPushManager.registerPush(mContext.getApplicationContext());
			}
		}
	}


	/**
	 * 显示用户信息
	 * 
	 * @param userType
	 */
	private UserInfoViewFactory initUserProfileModel(int userType , UserProfileModel userInfoModel) {
		// The change callback reads mUserInfoFactory when an item changes rather than the local
		// factory, so the field must already hold this factory by then.
		final UserInfoViewFactory factory = new UserInfoViewFactory(this, userType , userInfoModel , new UserInfoChangeCallback() {
			
			@Override
			public void onItemChange(int contentID) {
				UserProfileModel userProfileModel = mUserInfoFactory.getmUserInfoModel();
				switch (contentID) {
				
				
				// Case 0 sends the age from the factory's current model; cases 1 to 5 read the
				// model passed when this factory was built.
				case 0:
					UpdateUserInfoHelper.upDateUser(mContext, "age", userProfileModel.user.age, completedCallback);
					break;
				case 1:
					UpdateUserInfoHelper.upDateUser(mContext, "tall", userInfoModel.user.tall, completedCallback);
					break;
				case 2:
					UpdateUserInfoHelper.upDateUser(mContext, "weight", userInfoModel.user.weight, completedCallback);
					break;
				case 3:
					UpdateUserInfoHelper.upDateUser(mContext, "income", userInfoModel.user.income, completedCallback);
					break;
				case 4:
					// The location goes through updateUserLocation, which puts its own request,
					// instead of through UpdateUserInfoHelper.
					updateUserLocation(userInfoModel.user);
					break;
				case 5:
					UpdateUserInfoHelper.upDateUser(mContext, "occupation_id", EOccupationUtil.toInt(userInfoModel.user.occupation_id), completedCallback);
				default:
					break;
				}
				return;
				
			}
		});
		return factory;
	}
	
	/**
	 * Sends only the location fields that are not null, as a PUT to the current user's record with
	 * the X-Scope header set to basic.
	 */
	private void updateUserLocation(UserModel userModel) {
		Map<String,Object> params = new HashMap<String, Object>();
		Map<String,Object> headers = new HashMap<String, Object>();
		if (userModel.location_0 !=null) {
			params.put("location_0", userModel.location_0);
		}
		if (userModel.location_1!= null) {
			params.put("location_1", userModel.location_1);
		}
		headers.put("X-Scope", "basic");
		RentApi.put(mContext, "users/" + UserModelPreferences.getInstance(mContext).getUserModel().userId,
				params,headers, new RentApi.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				// On success the returned data is parsed into a UserModel and stored in
				// preferences; mUserProfileModel and the views are not changed here.
				if (jsonObject.has("data")) {
					try {
						LogUtils.SystemOut("user == " + jsonObject.getJSONObject("data"));
						UserModel userModel = UserModelParserUtil.parse(jsonObject.getJSONObject("data"));
						UserModelPreferences.getInstance(mContext).setUserModel(userModel);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		}, new RentApi.FailCallback() {

			@Override
			public void onFail(JSONObject object, String errorString) {
				// On failure the server's message field is shown if it exists; other failures pass
				// without a message.
				if (object !=null && object.has("message")) {
					try {
						Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new RentApi.CompleteCallback() {

			@Override
			public void onComplete() {
			}
		});
		
	}

	/**
	 * Sends a settings update, then fetches the profile again so the screen shows what the server
	 * now holds; the progress bar, if shown, is hidden on both the success and failure paths.
	 */
	private void updateInfo(final SettingUpdateSingleMethodParams params , boolean needProgress) {
		if (needProgress) {
			showProgressBar(R.string.updating, false);
		}
		new SettingUpdateTask(SettingActivity.this , new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				ErrorInfo errorInfo = (ErrorInfo) obj[0];
				if (errorInfo != null && errorInfo.errorCode == 0) {
					new GetAccountProfileTask(mContext, new TaskOverCallback() {
						
						@Override
						public <T> void onTaskOver(T... obj) {
							hideProgressBar();
							// The profile task puts its result model at obj[1]; a null result
							// keeps the old model, but init still runs.
							UserProfileModel resultModel = (UserProfileModel) obj[1];
							if (resultModel != null) {
								mUserProfileModel = resultModel;
								UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);
								mUserInfoFactory.setmUserInfoModel(mUserProfileModel);
								// The toast depends on which field was sent: an avatar file name
								// gives the avatar message, otherwise a background file name gives
								// the background message.
								if (params.fk_fname !=null) {
									Toast.makeText(mContext, R.string.avatar_update_success, Toast.LENGTH_SHORT).show();
								}else if (params.fk_bg_fname !=null) {
									Toast.makeText(mContext, R.string.bg_update_success, Toast.LENGTH_SHORT).show();
								}
							}
							
							init();
						}
					}).start();
				}else{

					// A failure with no ErrorInfo shows no message and only hides the progress
					// bar.
					if (errorInfo!=null) {
						Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
					}
					hideProgressBar();
				}
			}
		}).start(params);
	}
	
	/**
	 * Uploads the chosen picture; a null or empty path, a missing upload code or a file that does
	 * not exist each show the same failure toast and stop.
	 */
	private void updateImage() {
		LogUtils.SystemOut(" mUploadImagePath = " + mUploadImagePath);
		if ( mUploadImagePath == null || mUploadImagePath.length() <= 0 || mUploadFileCode ==null ) {
			Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_LONG).show();
		}else{
			UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
			String tempImagePath = Uri.parse(mUploadImagePath).getPath();
			if (!FileUtil.isFileExist(tempImagePath)) {
				Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_LONG).show();
			}else{
				params.file = new File(tempImagePath);
				params.type = mUploadFileCode;
				new UploadFileToUpYunTask(SettingActivity.this, new TaskOverCallback() {
					
					@Override
					public <T> void onTaskOver(T... obj) {
						// The upload task returns the key as a string, or null when the upload failed.
						// No key or a key of 0 or less means nothing is posted, and no message is shown for it.
						mFileKey = obj[0] != null ? Integer.valueOf((String)obj[0]) : null;
						if (mFileKey != null && mFileKey.intValue() >0) {
							//image 上传成功
							//postPhoto
							if (mUploadFileCode == EUploadFileCode.MODIFY_HEAD_PHOTO) {
								// The same upload code that chose the upload type now tells
								// postPhoto whether to post the picture as the avatar or the
								// background.
								postPhoto(EUploadFileCode.MODIFY_HEAD_PHOTO);
							}else if (mUploadFileCode == EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND) {
								postPhoto(EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND);
							}
							
						}
					}
				}).start(params);
			}
		}
	}
	
	
	/**
	 * 提交已上传的图片，并设为头像或背景
	 * postPhoto
	 */
	private void postPhoto(final EUploadFileCode modifyHeadPhoto) {
		Map<String,Object> params = new HashMap<String, Object>();
		// Reads mFileKey when called, so it must follow a successful upload that set it.
		params.put("upload_id", mFileKey);
		
		//两种图片
		params.put("type", (modifyHeadPhoto == EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND) ? 
				EPhotoTypeUtil.toInt(EPhotoType.TYPE_BG) : EPhotoTypeUtil.toInt(EPhotoType.TYPE_AVATAR));
		
		// The photos request has no extra headers; on success its returned id becomes the user's
		// background_id or avatar_id.
		RentApi.post(mContext, "photos" , params , null,new RentApi.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				boolean has = jsonObject.has("data");
				
				try {
					if (has) {
						int fkey = jsonObject.getJSONObject("data").getInt("id");
						
						UpdateUserInfoHelper.upDateUser(mContext, 
								(modifyHeadPhoto == EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND) ? "background_id" : "avatar_id", 
										fkey, completedCallback);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		}, new RentApi.FailCallback() {

			// Failures of the photo post are not reported; the local preview from showImage stays
			// on screen.
			@Override
			public void onFail(JSONObject object, String errorString) {
			}
		}, new RentApi.CompleteCallback() {

			@Override
			public void onComplete() {
			}
		});
		
	}

	/**
	 * Handles picture results: codes 4 and 3 give a path that is previewed and uploaded at once,
	 * codes 2 and 1 are handed to GetPhotoUtil, and code 100 reads the cropped image from
	 * GetPhotoUtil.cropTempOutImgUriStr.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 4
				&& resultCode == Activity.RESULT_OK) {
			String path = GetPhotoUtil.getPhotoResultNoCrop(this, data);
			
			mUploadImagePath = path;
			if (path != null) {
				showImage();
				updateImage();
			}
		} else if (requestCode == 3
				&& resultCode == Activity.RESULT_OK) {
			String path = GetPhotoUtil.takePhotoResultNoCrop(this);
			mUploadImagePath = path;
			if (path != null) {
				showImage();
				updateImage();
			}
		}
		
		// This chain is separate from the one above, so a result with code 4 or 3 is not checked
		// again here.
		if (requestCode == 2
				&& resultCode == Activity.RESULT_OK) {
			GetPhotoUtil.getPhotoResult(this, data, null);
			
		} else if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			GetPhotoUtil.takePhotoResult(this, null);
		} else if (requestCode == 100
				&& resultCode == Activity.RESULT_OK) {

			// The crop result is taken from a static field of GetPhotoUtil, not from the returned
			// intent.
			if (GetPhotoUtil.cropTempOutImgUriStr != null) {
				mUploadImagePath = GetPhotoUtil.cropTempOutImgUriStr;
				showImage();
				updateImage();
			}
		}
		
		if (requestCode == AcceptDateTypeActivity.REQUEST_CODE
				&& resultCode == Activity.RESULT_OK
				&& data != null) {

			ArrayList<Integer> dateTypes = data.getIntegerArrayListExtra("intentKeyCheckedDateType");
			
			if (dateTypes != null) {
				SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
				mUserInfoFactory.getmUserInfoModel();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_user_setting;
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_user_setting_title;
	}
	
	/**
	 * The left title button shows a down arrow and closes the screen.
	 */
	@Override
	protected void initTitleLeftButton() {
		setTitleButton(true, true, R.drawable.arrow_down, -1
				, new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	
	/**
	 * The right title button gets no icon and no listener.
	 */
	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1
				, null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.setting;
	}
	
	/**
	 * Called when the background view gets its bitmap; it blurs the bitmap on a background thread
	 * and puts the result back on the view.
	 */
	class SetBgCallback implements SetImageBitMapCallback{

		@Override
		public void setImageBitMapOver(Bitmap bm) {
			if (bm !=null) {
				new AsyncTask<Bitmap, Void, Bitmap>() {				

					@Override
					protected Bitmap doInBackground(Bitmap... params) {
						// Blurs with a radius of 12.0F through RenderHelper, using the application
						// context.
						return RenderHelper.blurBitmap(params[0], getApplicationContext() , 12.0F);
					};
					
					@Override
					protected void onPostExecute(Bitmap result) {
						// A null result is dropped, and so is a result that arrives after another
						// blur already set isRenderBg; the callback is cleared before the blurred
						// bitmap is set.
						if (result != null && !isRenderBg) {
							mBackgroudImage.setCallback(null);
							mBackgroudImage.setImageBitmap(result);
							isRenderBg = true;
						}
					};
				}.execute(bm);
			}
		}
		
	}
	
	// 退出登录的提示
	private void prepareLogoff() {

		// The title joins the logout text, a line break string and the tip; the list shows OK and
		// Cancel as items.
		AlertDialogParams params = new AlertDialogParams();
		params.mTitleStr = getString(R.string.logout) + getString(R.string.wrap) + getString(R.string.logout_tip);
		params.mItems = new String[]{getString(android.R.string.ok) , getString(android.R.string.cancel)};
		params.mSingleItemsClickListener = new DialogItemClickListener() {
			
			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
				dialog.dismiss();
				// Only the first item, OK, logs out; Cancel just closes the dialog.
				if (position == 0) {
					logout();
				}
			}
		};
		params.fragmentManager = getSupportFragmentManager();
		AlertDialogUtil.singleChoseAlert(this, params, -1);
	}
	
	/**
	 * Shows the chosen picture on the avatar or the background straight away, before the upload
	 * finishes.
	 */
	private void showImage() {
		if (mUploadFileCode == EUploadFileCode.MODIFY_HEAD_PHOTO) {
			mHeaderPhotoImage.setImageURI(Uri.parse(mUploadImagePath));
		}else if (mUploadFileCode == EUploadFileCode.MODIFY_MAIN_PAGE_BACKGROUND) {
			mBackgroudImage.setImageURI(Uri.parse(mUploadImagePath));
			// Clearing the flag lets the next init attach SetBgCallback again, so the new
			// background also gets blurred.
			isRenderBg = false;
		}
	}
	
	/**
	 * Tells the server about the logout with logout set to 1, then clears local state without
	 * waiting for the reply; the request's callbacks do nothing.
	 */
	private void logout() {
		
		Map<String,Object> params = new HashMap<String, Object>();
		Map<String,Object> headers = new HashMap<String, Object>();
		
		params.put("logout", 1);
		
		headers.put("X-Scope", "basic");
		RentApi.put(mContext, "users/" + UserModelPreferences.getInstance(mContext).getUserModel().userId,
				params,headers, new RentApi.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
			}
		}, new RentApi.FailCallback() {

			@Override
			public void onFail(JSONObject object, String errorString) {
			}
		}, new RentApi.CompleteCallback() {

			@Override
			public void onComplete() {
			}
		});
		exeLogout();
	}
	
	/**
	 * 执行操作
	 * 
	 */
	private void exeLogout() {
		// Runs the local cleanup off the UI thread, then sets RESULT_OK and finishes the screen in
		// onPostExecute.
		new AsyncTask<Void, Void, Void> (){

			@Override
			protected Void doInBackground(Void... params) {
				/**
				 * 信鸽推送 的 反注册操作
				 */
				XGPushManager.registerPush(mContext, "*"); 
				// Comes right after the registration call with "*", so the device ends up
				// unregistered from push.
				XGPushManager.unregisterPush(mContext);
				
				// delete umid
				String umid = UMIDHelper.getInstance().getUMID(mContext);
				// Rewrites the identify file so that it holds only the current umid as a one-key
				// JSON object.
				UMIDHelper.getInstance().writeIdentifyFile("{\"umid\":\"" + umid + "\"}");
				
				// 删除Token
				TokenPreferences.getInstance(mContext).setTokenModel(null);
				
				// 删除用户配置
				mUserSetPreferences.logoff();
				// The stored token, the user settings and the stored user model are all cleared
				// before the screen closes.
				UserModelPreferences.getInstance(mContext).setUserModel(null);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				setResult(Activity.RESULT_OK);
				finish();
			};
			
			@SuppressLint("NewApi")
			public void start(){
				// Uses the shared executor from ExecutorHelper when AppTools says a thread pool is
				// supported, and the plain execute otherwise.
				if (AppTools.isSupportThreadPool()) {
					this.executeOnExecutor(ExecutorHelper.getExecutorService(), new Void[]{});
				}else{
					execute(new Void[]{});
				}
			}
			
		}.start();
	}
	
	/**
	 * Checks the nickname, then sends it through SettingUpdateTask; the result goes to
	 * updateNickNameOver.
	 */
	private void updateNickName(String nickname) {

		// A name of only spaces, such as "   ", trims to length 0, so the field shows an error and
		// a toast and nothing is sent; a valid name is sent untrimmed.
		if (nickname.trim().length() == 0) {
			mEditNickTv.requestFocus();
			mEditNickTv.setError(Html.fromHtml("<font color=#000000>昵称不能为空</font>"));
			Toast.makeText(mContext, "昵称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			
			SettingUpdateSingleMethodParams ssmParams = new SettingUpdateSingleMethodParams();
			ssmParams.nick = nickname;
			new SettingUpdateTask(mContext, updateNickNameOver).start(ssmParams); 
		}
	}
	
	/**
	 * Shared by every UpdateUserInfoHelper call here; its body is empty, so their outcomes are not
	 * handled on this screen. As a field it is set when the object is built, so it is not null
	 * when a handler passes it.
	 */
	private UpdateUserInfoHelper.CompletedCallback completedCallback = new UpdateUserInfoHelper.CompletedCallback() {
		
		@Override
		public void onCompleted(boolean success) {
			
		}
	};
	
	
	// 重新获取个人信息
	private void reGetAccount() {

		// Fetches the profile again in the background; the result is at obj[1].
		new GetAccountProfileTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				// Only a non-null result replaces the current model.
				UserProfileModel result = (UserProfileModel) obj[1];
				if (result != null) {
					mUserProfileModel = result;
				}
			}
		}).start();

	}
	
	/**
	 * Opens WeChatNotifyActivity for a result under that activity's request code.
	 */
	private void openWeChatNotifyPage() {
		Intent intent = new Intent(mContext, WeChatNotifyActivity.class);
		startActivityForResult(intent, WeChatNotifyActivity.WECHAT_NOTIFY_REQUEST_CODE);
	}
}
