/*
 * Drives the signed-in user's personal page. onCreateView binds the views and loads the cached
 * user, then fills the page at once or first refreshes the account profile from the server.
 * Filling the page starts an asynchronous photo-list fetch whose callback lays out up to three
 * photo squares plus an add square, and it also sets the coin, free-date and support-chat
 * counters. Long-pressing a photo opens a menu to make it the cover, avatar or banner, or to
 * delete it, and a successful server call re-fetches the list. Adding a photo goes from picker
 * result to file upload task, then photo-add task, then list refresh.
 */
package co.tormefen.rent.controller.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.RentApi.CompleteCallback;
import co.tormefen.rent.common.RentApi.FailCallback;
import co.tormefen.rent.common.RentApi.SuccessCallback;
import co.tormefen.rent.common.helper.UpdateUserInfoHelper;
import co.tormefen.rent.common.helper.UpdateUserInfoHelper.CompletedCallback;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.controller.activity.AnswerQuActivity;
import co.tormefen.rent.controller.activity.ChoiceInterestActivity;
import co.tormefen.rent.controller.activity.GiftBoxActivity;
import co.tormefen.rent.controller.activity.MainActivity;
import co.tormefen.rent.controller.activity.MyTimeLineActivity;
import co.tormefen.rent.controller.activity.PhotoAlbumActivity;
import co.tormefen.rent.controller.activity.PreviewPageImgActivity;
import co.tormefen.rent.controller.activity.ProfessionAuthOccupationActivity;
import co.tormefen.rent.controller.activity.SettingActivity;
import co.tormefen.rent.controller.activity.UploadIdAuthActivity;
import co.tormefen.rent.controller.activity.UploadVideoAuthActivity;
import co.tormefen.rent.controller.activity.VIPAuthActivity;
import co.tormefen.rent.controller.activity.WebViewActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.listener.PhotoActionClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.AlertDialogUtil.AlertDialogParams;
import co.tormefen.rent.controller.utils.JumpUtil;
import co.tormefen.rent.model.business.GetPhotosListTask;
import co.tormefen.rent.model.business.PhotoAddTask;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI.ErrorInfo;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.model.preference.UserModelPreferences.UpdateAccountCallback;
import co.tormefen.rent.pojo.CounterDetailModel;
import co.tormefen.rent.pojo.CounterModel;
import co.tormefen.rent.pojo.PhotoModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.PhotoListMethodParams;
import co.tormefen.rent.pojo.dto.PostsPhotoAddMethodParams;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EPhotoType;
import co.tormefen.rent.pojo.enums.EUploadFileCode;
import co.tormefen.rent.view.customview.SquareLayout;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends Fragment implements PhotoActionClickListener{

	/**
	 * Request code for screens whose return should reload the profile. onActivityResult reacts to
	 * it for any result code, including a cancel.
	 */
	public static final int REFRESH_PERSONAL = 2143;

	Context mContext;

	/**
	 * When true, the next onResume reloads the account profile and resets the flag, so the reload
	 * happens only once per setting.
	 */
	boolean isFromReturnLevel = false;
	
	View mView;
	TextView kefuUnreadTv;//客服消息未读数

	TextView titleTv, settingRedPointTv;
	SquareLayout square01, square02, square03, square04;
	ImageView photo01Img, photo02Img, photo03Img, imgPlus01, imgPlus02, imgPlus03, imgPlus04;
	ProgressBar photosPb;
	TextView photoLabel01Tv, photoLabel02Tv, photoLabel03Tv;
	ImageView openSettingV;
	ImageView levelContentImgV;

	TextView goldsLabelTv, goldsNumTv, freeTimesLabelTv, freeTimesNumTv, getFreeTimesTv;
	TextView verifyTitleTv;

	View videoClickLayout, giftBoxLayout, profileClickLayout, idVerifyClickLayout,kefuLayout;
	View homeClickLayout,dateClickLayout, albumClickLayout, audioClickLayout, qaClickLayout, vipClickLayout, interestClickLayout, professionClickLayout, femaleAuthLy;
	View levelTopLine;
	TextView preventionTipsTv;

	/**
	 * The user the page shows. initViewContent, setGoldView, getPhotos, onPhotoClick and
	 * onActivityResult dereference it, so it must be non-null before any of them run. The profile
	 * refresh, refreshGold and updateSomeInfo replace it.
	 */
	UserModel mUserModel;

	/**
	 * Last list delivered by the photo task, replaced on every result, failed ones included.
	 * setPhotoCover and deletePhoto reorder it in place, and the photo click handlers copy it at
	 * click time.
	 */
	List<PhotoModel> photoList;

	/**
	 * Shared by every empty square and the fourth add square; each click starts the picker flow.
	 */
	OnClickListener addPhotoClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onPlusPhotoClick();
		}
	};

	/**
	 * The photo task delivers its ErrorInfo at index 0 and the list at index 1. Error code 0 hides
	 * the spinner and lays out the photos. Any other result resets the grid to a single add square
	 * and toasts the server message, or an empty string when there is none.
	 */
	TaskOverCallback getPhotoOver = new TaskOverCallback() {

		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			ErrorInfo errorInfo = (ErrorInfo) obj[0];
			photoList = (List<PhotoModel>) obj[1];
			if(null != errorInfo && errorInfo.errorCode == 0) {
				photosPb.setVisibility(View.GONE);
				setPhotos(photoList);
			} else {
				setPhotoView(0, null);
				Toast.makeText(mContext, null != errorInfo && null != errorInfo.errorMsg && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : "", Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * One listener for every row, dispatched on view id. A fresh UserProfileModel wraps the
	 * current mUserModel for the screens that take it. Targets started with REFRESH_PERSONAL
	 * reload the profile on return. Profile and settings are started through the host activity
	 * with MainActivity.REQUESTCODE_SETTING, so their results reach the activity, not this
	 * fragment.
	 */
	android.view.View.OnClickListener cellOnClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			UserProfileModel mUserProfileModel = new UserProfileModel();
			mUserProfileModel.user = mUserModel;
			switch(v.getId()){
			case R.id.fragment_personal_home_click_layout:
				intent.setClass(mContext, MyTimeLineActivity.class);
				// Tab index for MyTimeLineActivity: the home and audio rows open tab 0, the date
				// row opens tab 2.
				intent.putExtra("default_selected", 0);							
				startActivityForResult(intent, REFRESH_PERSONAL);
				break;
			case R.id.fragment_personal_date_click_layout:
				intent.setClass(mContext, MyTimeLineActivity.class);
				intent.putExtra("default_selected", 2);							
				startActivityForResult(intent, REFRESH_PERSONAL);
				break;
			case R.id.fragment_personal_gift_box_layout:
				intent.setClass(mContext, GiftBoxActivity.class);
				startActivity(intent);
				break;
			case R.id.fragment_personal_kefu_layout:
				jumpToKefu();
				break;
			case R.id.fragment_personal_videoauth_ly:
				intent.setClass(mContext, UploadVideoAuthActivity.class);
				startActivity(intent);
				break;
			case R.id.fragment_personal_profession_ly:
				intent.setClass(mContext, ProfessionAuthOccupationActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.fragment_personal_id_verify_click_layout:
				intent.setClass(mContext, UploadIdAuthActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.fragment_personal_gallery_click_layout:								
				intent.setClass(mContext, PhotoAlbumActivity.class);
				startActivityForResult(intent, REFRESH_PERSONAL);
				break;
			case R.id.fragment_personal_profile_click_layout:
				intent.setClass(getActivity(), SettingActivity.class);
				intent.putExtra("userProfileModel", mUserProfileModel);
				// The profile row differs from the settings button below only in this flag; both
				// open the same screen with the same model.
				intent.putExtra("isEditUserInfo", true);
				getActivity().startActivityForResult(intent, MainActivity.REQUESTCODE_SETTING);	
				break;
			case R.id.fragment_personal_audio_click_layout:
				intent.setClass(mContext, MyTimeLineActivity.class);
				intent.putExtra("default_selected", 0);							
				startActivityForResult(intent, REFRESH_PERSONAL);
				break;
			case R.id.fragment_personal_qa_click_layout:
				intent.setClass(mContext, AnswerQuActivity.class);
				startActivityForResult(intent,REFRESH_PERSONAL);
				break;
			case R.id.fragment_personal_interest_click_layout:
				intent.setClass(mContext, ChoiceInterestActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.fragment_personal_vip_click_layout:
				intent.setClass(mContext, VIPAuthActivity.class);
				intent.putExtra("userProfileModel", mUserProfileModel);
				startActivityForResult(intent, REFRESH_PERSONAL);
				break;
			case R.id.fragment_personal_prevention_tips:
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("Url", "http://m.site.example/faq/detail/6");
				intent.putExtra("webview_title_id", R.string.date_attention_something);
				startActivity(intent);
				break;
			case R.id.module_activity_title_image_right:
				intent.setClass(getActivity(), SettingActivity.class);
				intent.putExtra("userProfileModel", mUserProfileModel);
				getActivity().startActivityForResult(intent, MainActivity.REQUESTCODE_SETTING);	
				break;
			}
		}
	};

	/**
	 * Re-fetches the photo list when a task reports error code 0 and ignores every other result.
	 */
	TaskOverCallback optionPhotoOver = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... obj) {
			ErrorInfo error = (ErrorInfo) obj[0];
			if(null != error && error.errorCode == 0) {
				getPhotos();
			}
		}
	};
	
	/**
	 * Fetches the support conversation whose id getKefuCid builds and reads the conversation id
	 * from data.id. It marks that conversation read, then opens the chat with a UserModel that
	 * carries only ADMIN_UID. A parse error only prints a stack trace, and the fail callback is
	 * empty, so a failed fetch shows nothing to the user.
	 */
	private void jumpToKefu() {
		String url = "conversations/"+ getKefuCid();
		RentApi.get(mContext, url, null, new SuccessCallback() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					Integer kefuCid = jsonObject.getJSONObject("data").getInt("id");
					
					//将kefu未读数改为0
					setKefuRead(kefuCid);
					
					UserModel mUser = new UserModel();
					mUser.userId = AppConstant.RunningConfig.ADMIN_UID;
					
					JumpUtil.jumpToChatActivity(mContext, mUser, null, kefuCid);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new FailCallback() {
			
			@Override
			public void onFail(JSONObject jsonObject, String errorCode) {
				
			}
		}, new CompleteCallback() {
			
			@Override
			public void onComplete() {
				
			}
		});

	}
	
	/**
	 * Hides the badge and broadcasts new_kefu = 0 before the server confirms, so other receivers
	 * of the counter broadcast clear their count at once. The PUT with read = 1 then zeroes the
	 * cached counter only on success.
	 */
	private void setKefuRead(Integer kefuCid) {
		kefuUnreadTv.setVisibility(View.GONE);
		
		CounterDetailModel cdm = new CounterDetailModel();
		cdm.new_kefu = 0;
		
		Intent intent = new Intent("intent_filter_receiver_counter_detail");
		intent.putExtra("counterDetailModel", cdm);
		mContext.sendBroadcast(intent);
		
		String url = "conversations/"+ kefuCid;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("read", 1);
		RentApi.put(mContext, url, params, null, new SuccessCallback() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				UserModel me = UserModelPreferences.getInstance(mContext).getUserModel();
				CounterModel counterModel = UserModelPreferences.getInstance(mContext).getCounter();
				counterModel.kefu = 0;
				UserModelPreferences.getInstance(mContext).setCounter(counterModel);
				UserModelPreferences.getInstance(mContext).setUserModel(me);
				
			}
		}, new FailCallback() {
			
			@Override
			public void onFail(JSONObject jsonObject, String errorCode) {
				
			}
		}, new CompleteCallback() {

			@Override
			public void onComplete() {
				
			}
		});
	}
	
	/**
	 * Puts the smaller id first, joined by a hyphen, so both sides name the same conversation.
	 * With ADMIN_UID 10, user 25 gives "10-25" and user 5 gives "5-10"; equal ids take the else
	 * branch.
	 */
	private String getKefuCid() {
		UserModel me = UserModelPreferences.getInstance(mContext).getUserModel();
		return me.userId > AppConstant.RunningConfig.ADMIN_UID ? AppConstant.RunningConfig.ADMIN_UID+"-"+me.userId : me.userId+"-"+AppConstant.RunningConfig.ADMIN_UID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every other method uses mContext, so none of them works before onCreateView has run.
		mContext = getActivity();

		View v = inflater.inflate(R.layout.fragment_personal, null);
		mView = v;
		
		titleTv = (TextView) v.findViewById(R.id.module_activity_title_textView);
		openSettingV = (ImageView) v.findViewById(R.id.module_activity_title_image_right);
		settingRedPointTv = (TextView) v.findViewById(R.id.module_activity_title_redpoint_tv);

		photosPb = (ProgressBar) v.findViewById(R.id.module_photos_block_pb);
		square01 = (SquareLayout) v.findViewById(R.id.module_photos_block_p01_layout);
		square02 = (SquareLayout) v.findViewById(R.id.module_photos_block_p02_layout);
		square03 = (SquareLayout) v.findViewById(R.id.module_photos_block_p03_layout);
		square04 = (SquareLayout) v.findViewById(R.id.module_photos_block_p04_layout);
		photo01Img = (ImageView) v.findViewById(R.id.module_photos_block_image01_img);
		photo02Img = (ImageView) v.findViewById(R.id.module_photos_block_image02_img);
		photo03Img = (ImageView) v.findViewById(R.id.module_photos_block_image03_img);
		
		photoLabel01Tv = (TextView) v.findViewById(R.id.module_photos_block_label01_tv);
		photoLabel02Tv = (TextView) v.findViewById(R.id.module_photos_block_label02_tv);
		photoLabel03Tv = (TextView) v.findViewById(R.id.module_photos_block_label03_tv);
		

		imgPlus01 = (ImageView) v.findViewById(R.id.module_photos_block_plus01_img);
		imgPlus02 = (ImageView) v.findViewById(R.id.module_photos_block_plus02_img);
		imgPlus03 = (ImageView) v.findViewById(R.id.module_photos_block_plus03_img);
		imgPlus04 = (ImageView) v.findViewById(R.id.module_photos_block_plus04_img);

		goldsLabelTv = (TextView) v.findViewById(R.id.fragment_personal_golds_label);
		goldsNumTv = (TextView) v.findViewById(R.id.fragment_personal_golds_tv);
		freeTimesLabelTv = (TextView) v.findViewById(R.id.fragment_personal_freedatetimes_label);
		freeTimesNumTv = (TextView) v.findViewById(R.id.fragment_personal_freedatetimes_tv);
		getFreeTimesTv = (TextView) v.findViewById(R.id.fragment_personal_get_freedatetime_tv);

		homeClickLayout = v.findViewById(R.id.fragment_personal_home_click_layout);
		dateClickLayout = v.findViewById(R.id.fragment_personal_date_click_layout);
		giftBoxLayout = v.findViewById(R.id.fragment_personal_gift_box_layout);
		kefuLayout = v.findViewById(R.id.fragment_personal_kefu_layout);
		kefuUnreadTv = (TextView) v.findViewById(R.id.fragment_personal_kefu_unread_tv);
		
		femaleAuthLy = v.findViewById(R.id.fragment_personal_auth_layout);
		videoClickLayout = v.findViewById(R.id.fragment_personal_videoauth_ly);
		

		professionClickLayout = v.findViewById(R.id.fragment_personal_profession_ly);
		verifyTitleTv = (TextView) v.findViewById(R.id.fragment_personal_profession_label);

		levelTopLine = v.findViewById(R.id.fragment_personal_line_leveltop);
		idVerifyClickLayout = v.findViewById(R.id.fragment_personal_id_verify_click_layout);

		albumClickLayout = v.findViewById(R.id.fragment_personal_gallery_click_layout);
		profileClickLayout = v.findViewById(R.id.fragment_personal_profile_click_layout);
		audioClickLayout = v.findViewById(R.id.fragment_personal_audio_click_layout);
		qaClickLayout = v.findViewById(R.id.fragment_personal_qa_click_layout);
		vipClickLayout = v.findViewById(R.id.fragment_personal_vip_click_layout);

		interestClickLayout = v.findViewById(R.id.fragment_personal_interest_click_layout);
		// Hidden here, yet initViewContent still gives it the shared click listener.
		interestClickLayout.setVisibility(View.GONE);
		
		preventionTipsTv = (TextView) v.findViewById(R.id.fragment_personal_prevention_tips);

		// With a cached user the page fills immediately from cache. Without one it stays unbound
		// until the profile refresh callback supplies a user.
		mUserModel = UserModelPreferences.getInstance(mContext).getUserModel();
		verifyTitleTv.setText("职业认证");
		if(null != mUserModel) {
			initViewContent();
		} else {
			initAccountProfile();
		}
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking; the start here pairs with the end in onPause.
		MobclickAgent.onPageStart("PersonalFragment");
		if(isFromReturnLevel){
			initAccountProfile();
			isFromReturnLevel = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalFragment");
	}
	
	/**
	 * The page is filled only from inside the callback handed to
	 * UserModelPreferences.updateAccountProfile.
	 */
	private void initAccountProfile() {
		UpdateAccountCallback updateAccountCallback = new UpdateAccountCallback() {
			
			@Override
			public void updateAccountCallback(UserProfileModel userProfileModel) {
				// initViewContent runs even when the refresh returns no user. It then uses the
				// earlier mUserModel, and is skipped while that is still null.
				if(null != userProfileModel && null != userProfileModel.user){
					mUserModel = userProfileModel.user;
				}
				if(null != mUserModel)
					initViewContent();
			}
		};
		
		UserModelPreferences.getInstance(mContext).updateAccountProfile(updateAccountCallback);
	}

	/**
	 * Needs a non-null mUserModel. It starts the photo fetch first, then sets counters, title and
	 * listeners. Calling it again replaces the listeners and starts another fetch.
	 */
	private void initViewContent(){
		getPhotos();
		setGoldView();
		titleTv.setText(mUserModel.name);
		openSettingV.setBackgroundResource(R.drawable.d2_selector);
		openSettingV.setImageResource(R.drawable.nav_setting_btn);
		openSettingV.setOnClickListener(cellOnClick);
		homeClickLayout.setOnClickListener(cellOnClick);
		dateClickLayout.setOnClickListener(cellOnClick);
		giftBoxLayout.setOnClickListener(cellOnClick);
		kefuLayout.setOnClickListener(cellOnClick);
		idVerifyClickLayout.setOnClickListener(cellOnClick);
		albumClickLayout.setOnClickListener(cellOnClick);
		profileClickLayout.setOnClickListener(cellOnClick);
		audioClickLayout.setOnClickListener(cellOnClick);
		videoClickLayout.setOnClickListener(cellOnClick);
		professionClickLayout.setOnClickListener(cellOnClick);
		qaClickLayout.setOnClickListener(cellOnClick);
		vipClickLayout.setOnClickListener(cellOnClick);
		interestClickLayout.setOnClickListener(cellOnClick);
		
		preventionTipsTv.setOnClickListener(cellOnClick);
	}

	/**
	 * Reads the cached counter, which must be non-null. The support badge shows only for a count
	 * above 0. Coins are hidden when null or 0. Free dates are fixed in code: 30 for a VIP user, 3
	 * otherwise.
	 */
	private void setGoldView(){
		CounterModel counter = UserModelPreferences.getInstance(mContext).getCounter();
		if(counter.kefu != null && counter.kefu > 0) {
			kefuUnreadTv.setVisibility(View.VISIBLE);
		} else {
			kefuUnreadTv.setVisibility(View.GONE);
		}
		
		if(null != mUserModel.coins && mUserModel.coins > 0) {
			goldsLabelTv.setVisibility(View.VISIBLE);
			goldsNumTv.setVisibility(View.VISIBLE);
			goldsNumTv.setText(String.valueOf(mUserModel.coins));
		} else {
			goldsLabelTv.setVisibility(View.GONE);
			goldsNumTv.setVisibility(View.GONE);
		}

		freeTimesLabelTv.setVisibility(View.VISIBLE);
		freeTimesNumTv.setVisibility(View.VISIBLE);
		if(mUserModel.vip)
			freeTimesNumTv.setText("30");
		else
			freeTimesNumTv.setText("3");

		getFreeTimesTv.setVisibility(View.VISIBLE);
		// Opens the VIP screen with REFRESH_PERSONAL, so the counts reload when it returns.
		getFreeTimesTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, VIPAuthActivity.class);
				startActivityForResult(intent, REFRESH_PERSONAL);
			}
		});
	}

	/**
	 * Requests the current user's photos; the result arrives in getPhotoOver.
	 */
	private void getPhotos() {
		PhotoListMethodParams params = new PhotoListMethodParams();
		params.uid = mUserModel.userId;
		new GetPhotosListTask(mContext, getPhotoOver).start(params);
	}
	
	/**
	 * Each setPhotoView(i) call hides every square after slot i, except the call for slot 3, so
	 * the last call decides the visible grid. Two photos give: slot 0 photo, slot 1 photo, then i
	 * = 2 reaches the list size, so slot 2 becomes an add square and slot 3 is hidden. With three
	 * or more photos, slots 0 to 2 show photos and slot 3 shows the add button. A null entry is
	 * skipped and keeps its previous look.
	 */
	private void setPhotos(List<PhotoModel> photoList) {
		if(null != photoList && photoList.size() > 0) {
			int showLen = 4;
			for(int i = 0; i < showLen; i++) {
				if(i == 3){
					//最后一个照片的“+”按钮（即上传图片）
					setPhotoView(3, null);
					break;
				}
				if(i >= photoList.size()){
					setPhotoView(i, null);
					break;
				}
				PhotoModel photoModel = photoList.get(i);
				if(null != photoModel) {
					setPhotoView(i, photoModel);
				}
			}
		} else {
			//什么照片也不存在时，显示一个“+”按钮，用来上传图片
			setPhotoView(0, null);
		}
	}

	/**
	 * Builds the image URL from fname plus the "@!s-webp" suffix and picks a label from status.
	 * Status 0 gets no label. Status 1 gets the cover label only when stick is 1. Status 2 gets
	 * the rejected label, and any other status gets none. A labelColor of -1 leaves the label
	 * background as it was.
	 */
	private void setPhotoView(int index, final PhotoModel photoModel){
		String url = null;
		String label = null;
		int labelColor = -1;
		if(null != photoModel) {
			url = "http://img-36.cdn.example/photos/" + photoModel.fname + "@!s-webp";
			if(null != photoModel.status) {
				switch (photoModel.status) {
				case 0://待审核
					label = null;
					break;
				case 1://已通过
					if(null != photoModel.stick && photoModel.stick == 1) {
						label = getString(R.string.surface_img);
						labelColor = R.drawable.right_round_purple;
					} else {
						label = null;
						labelColor = -1;
					}
					break;	
				case 2://未通过
					label = getString(R.string.not_passed);
					labelColor = R.drawable.right_round_red;
					break;					
				default:	
					break;
				}
			}
		}

		// Slots 0 to 2 show either the photo or an add button and make the later squares
		// INVISIBLE. INVISIBLE keeps their space, so the grid does not shift.
		switch(index) {
		case 0:
			if(null != photoModel) {
				imgPlus01.setVisibility(View.GONE);
				square01.setVisibility(View.VISIBLE);
				photo01Img.setVisibility(View.VISIBLE);
				if(null != url){
					ImageManager.from(mContext).displayImage(photo01Img, url, -1);
				}
				if(null != label) {
					photoLabel01Tv.setVisibility(View.VISIBLE);
					photoLabel01Tv.setText(label);
					if(labelColor > 0)
						photoLabel01Tv.setBackgroundResource(labelColor);
				} else {
					photoLabel01Tv.setVisibility(View.GONE);
				}
				square01.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The list is copied when clicked, so a cover move or deletion made after
						// binding shows up in the preview. The slot index equals the list index
						// because setPhotos binds slots in list order.
						onPhotoClick(new ArrayList<PhotoModel>(photoList), "@!s-webp", 0);
					}
				});
				square01.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// Returning true consumes the long press, so the normal click does not
						// also open the preview.
						onPhotoLongClick(photoModel);
						return true;
					}
				});
			} else {
				square01.setVisibility(View.VISIBLE);
				imgPlus01.setVisibility(View.VISIBLE);
				photo01Img.setVisibility(View.GONE);
				photoLabel01Tv.setVisibility(View.GONE);
				square01.setOnClickListener(addPhotoClick);
			}
			square02.setVisibility(View.INVISIBLE);
			square03.setVisibility(View.INVISIBLE);
			square04.setVisibility(View.INVISIBLE);
			break;
		case 1:
			if(null != photoModel) {
				imgPlus02.setVisibility(View.GONE);
				square02.setVisibility(View.VISIBLE);
				photo02Img.setVisibility(View.VISIBLE);
				if(null != url)
					ImageManager.from(mContext).displayImage(photo02Img, url, -1);
				if(null != label) {
					photoLabel02Tv.setVisibility(View.VISIBLE);
					photoLabel02Tv.setText(label);
					if(labelColor > 0)
						photoLabel02Tv.setBackgroundResource(labelColor);
				} else {
					photoLabel02Tv.setVisibility(View.GONE);
				}
				square02.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						onPhotoClick(new ArrayList<PhotoModel>(photoList), "@!s-webp", 1);
					}
				});
				square02.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						onPhotoLongClick(photoModel);
						return true;
					}
				});
			} else {
				square02.setVisibility(View.VISIBLE);
				imgPlus02.setVisibility(View.VISIBLE);
				photo02Img.setVisibility(View.GONE);
				photoLabel02Tv.setVisibility(View.GONE);
				square02.setOnClickListener(addPhotoClick);
			}
			square03.setVisibility(View.INVISIBLE);
			square04.setVisibility(View.INVISIBLE);
			break;
		case 2:
			if(null != photoModel) {
				imgPlus03.setVisibility(View.GONE);
				square03.setVisibility(View.VISIBLE);
				photo03Img.setVisibility(View.VISIBLE);
				if(null != url)
					ImageManager.from(mContext).displayImage(photo03Img, url, -1);
				if(null != label) {
					photoLabel03Tv.setVisibility(View.VISIBLE);
					photoLabel03Tv.setText(label);
					if(labelColor > 0)
						photoLabel03Tv.setBackgroundResource(labelColor);
				} else {
					photoLabel03Tv.setVisibility(View.GONE);
				}
				square03.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						onPhotoClick(new ArrayList<PhotoModel>(photoList), "@!s-webp", 2);
					}
				});
				square03.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						onPhotoLongClick(photoModel);
						return true;
					}
				});
			} else {
				square03.setVisibility(View.VISIBLE);
				imgPlus03.setVisibility(View.VISIBLE);
				photo03Img.setVisibility(View.GONE);
				photoLabel03Tv.setVisibility(View.GONE);
				square03.setOnClickListener(addPhotoClick);
			}
			square04.setVisibility(View.INVISIBLE);
			break;
		// The fourth square is always the add button: it ignores photoModel and leaves the earlier
		// squares as they are.
		case 3:
			square04.setVisibility(View.VISIBLE);
			imgPlus04.setVisibility(View.VISIBLE);
			square04.setOnClickListener(addPhotoClick);
			break;
		}
	}

	
	/**
	 * Opens the preview at the tapped position. The first list entry's id is sent as the cover id,
	 * which matches setPhotoCover moving the cover to the front. An empty list would fail at
	 * get(0).
	 */
	@Override
	public void onPhotoClick(ArrayList<PhotoModel> photoList, String suffix, int position) {
		Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
		intent.putExtra("intentKeyPosition", position);
		intent.putExtra("picSuffix", suffix);
		intent.putExtra("userId", mUserModel.userId);
		intent.putExtra("coverId", photoList.get(0).id);
		startActivity(intent);
	}

	@Override
	public void onPlusPhotoClick() {
		startUploadPhoto();
	}
	

	@Override
	public void onPhotoLongClick(PhotoModel photoModel) {
		if(null != photoModel){
			openPhotoOperator(photoModel);
		}
	}

	/**
	 * Menu positions map by order to cover, avatar, banner and delete, so this switch must follow
	 * the order of PhotoModel.photoOptions. The dialog is dismissed before the chosen action runs.
	 */
	private void openPhotoOperator(final PhotoModel photoModel){
		AlertDialogParams params = new AlertDialogParams();
		params.mTitleStr = getString(R.string.picture);
		params.mItems = PhotoModel.photoOptions;
		params.mSingleItemsClickListener = new DialogItemClickListener() {

			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
				dialog.dismiss();
				switch(position){
				case 0:
					setPhotoCover(photoModel);
					break;
				case 1:
					setAvatar(photoModel);
					break;
				case 2:
					setUserBanner(photoModel);
					break;
				case 3:
					deletePhoto(photoModel);
					break;
				}
			}
		};
		params.fragmentManager = getFragmentManager();
		params.fragmentTag = "moreDialogFragment";

		AlertDialogUtil.singleChoseAlert(mContext, params, -1);
	}

	/**
	 * Upload state kept between the picker dialog and onActivityResult: the code selects what the
	 * result is uploaded as, and the path is the picked image.
	 */
	EUploadFileCode mUploadFileCode;
	String mUploadImgPath;
	public void startUploadPhoto() {
		mUploadFileCode = EUploadFileCode.UPLOAD_PHOTO;
		mUploadImgPath = new String();
		// Passing this fragment lets the picker results come back to onActivityResult with request
		// codes 3 or 4.
		GetPhotoUtil.showGetPhotoDialog(getActivity(), false, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 4 reads the path from the returned intent, and request 3 reads it from
		// GetPhotoUtil without the intent. A null or empty path, or a different upload code, skips
		// the upload.
		if(requestCode == 4 && resultCode == Activity.RESULT_OK) {
			mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(getActivity(), data);
			if(null != mUploadImgPath && mUploadImgPath.length() > 0) {
				if(mUploadFileCode == EUploadFileCode.UPLOAD_PHOTO)
					uploadPhotoToUpYun();
			}
		} else if(requestCode == 3 && resultCode == Activity.RESULT_OK){
			mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(getActivity());
			if(null != mUploadImgPath && mUploadImgPath.length() > 0) {
				if(mUploadFileCode == EUploadFileCode.UPLOAD_PHOTO)
					uploadPhotoToUpYun();
			}
		}

		// Runs independently of the picker branches above.
		if(requestCode == REFRESH_PERSONAL){
			initAccountProfile();
		}

		//消除“设置”按钮的红点
		if(settingRedPointTv.getVisibility() == View.VISIBLE){
			// The red point on settings is hidden once the preference returns false for this
			// user's id.
			if(!AppPreference.getInstance(mContext).getNewFeatureWeChatNotifyTips(String.valueOf(mUserModel.userId))){
				settingRedPointTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Server id from the last upload task, consumed by addPhoto; values of 0 or below count as
	 * failure.
	 */
	private Integer mUploadId = null;
	/**
	 * Uri.parse(...).getPath() turns both a file URI and a plain path into a filesystem path. A
	 * missing file shows an alert and starts no task. A valid id leads to addPhoto; otherwise a
	 * yes/no dialog can rerun this method.
	 */
	private void uploadPhotoToUpYun() {
		UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
		String tempImagePath = Uri.parse(mUploadImgPath).getPath();
		if(FileUtil.isFileExist(tempImagePath)){
			params.file = new File(tempImagePath);
			params.type = mUploadFileCode;
			Toast.makeText(mContext, R.string.uploading, Toast.LENGTH_SHORT).show();
			new UploadFileToUpYunTask(mContext, new TaskOverCallback() {

				@Override
				public <T> void onTaskOver(T... obj) {
					// an id left over from an earlier upload must not be reused
					mUploadId = null;
					if(null != obj && obj.length > 0 && null != obj[0])
						mUploadId = Integer.valueOf((String)obj[0]);

					if(null != mUploadId && mUploadId > 0) {
						addPhoto();
					} else {
						AlertDialogParams dialogParams = new AlertDialogParams();
						dialogParams.mTitleStr = "图片上传有误，是否再试一次？";
						dialogParams.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
						dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {

							@Override
							public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) { 
								dialog.dismiss();
								switch(position){
								case 0:
									//继续上传
									uploadPhotoToUpYun();
									break;
								case 1:
									//放弃
									break;
								}
							}
						};
						dialogParams.fragmentManager = getFragmentManager();
						dialogParams.fragmentTag = "errorDialog";

						AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
					}
				}

			}).start(params);
		}
		else {
			AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
		}
	}


	/**
	 * Registers the uploaded file as a non-secret regular photo by its upload id. Success toasts
	 * and re-fetches the grid; failure only toasts.
	 */
	private void addPhoto() {
		PostsPhotoAddMethodParams params = new PostsPhotoAddMethodParams();
		params.upload_id = mUploadId;
		params.type = EPhotoType.TYPE_PHOTO;
		params.secret = false;
		new PhotoAddTask(mContext, new TaskOverCallback() {

			@Override
			public <T> void onTaskOver(T... obj) {
				ErrorInfo errorInfo = (ErrorInfo) obj[0];
				if(null != errorInfo && errorInfo.errorCode == 0){
					Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT).show();
					getPhotos();
				} else {
					Toast.makeText(mContext, "图片上传失败,请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		}).start(params);
	}
	
	/**
	 * Moves the photo to the front and redraws before the server answers; [A, B, C] with C chosen
	 * becomes [C, A, B]. The PUT with stick = 1 re-fetches on success so labels match the server.
	 * A failure keeps the local order until the next fetch.
	 */
	private void setPhotoCover(final PhotoModel photo) {
		if(null != photoList && photoList.size() > 0) {
			// An alias, not a copy: photoList itself is reordered.
			List<PhotoModel> list = photoList;
			list.remove(photo);
			list.add(0, photo);
			setPhotos(list);
		}

		String url = "photos/" + photo.id;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("stick", 1);
		RentApi.put(mContext, url, params, null, new SuccessCallback() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				getPhotos();
			}
		}, new FailCallback() {

			@Override
			public void onFail(JSONObject jsonObject, String errorCode) {

			}
		}, new CompleteCallback() {

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Sets the photo as the profile background through background_id and re-fetches the list only
	 * on success.
	 */
	private void setUserBanner(final PhotoModel photoModel) {
		UpdateUserInfoHelper.upDateUser(mContext, "background_id", photoModel.id, new CompletedCallback() {

			@Override
			public void onCompleted(boolean success) {
				if(success){
					getPhotos();
				}
			}
		});
	}

	/**
	 * Sets the photo as the avatar through avatar_id; only a successful update re-fetches the
	 * list.
	 */
	private void setAvatar(final PhotoModel photo) {

		UpdateUserInfoHelper.upDateUser(mContext, "avatar_id", photo.id, new CompletedCallback() {

			@Override
			public void onCompleted(boolean success) {
				if(success){
					getPhotos();
				}
			}
		});
	}

	/**
	 * Removes the photo locally and redraws first: deleting B from [A, B] leaves A in slot 0 and
	 * an add square in slot 1. The DELETE then re-fetches on success. On failure it only toasts,
	 * and the photo stays hidden until the next fetch.
	 */
	private void deletePhoto(final PhotoModel photoModel) {
		Toast.makeText(mContext, R.string.deleting, Toast.LENGTH_SHORT).show();

		if(null != photoList) {
			List<PhotoModel> photos = photoList;
			photos.remove(photoModel);
			setPhotos(photos);
		}

		String url = "photos/" +photoModel.id;
		RentApi.delete(mContext, url, null, new SuccessCallback() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
				getPhotos();
			}
		}, new FailCallback() {
			
			@Override
			public void onFail(JSONObject jsonObject, String errorCode) {
				Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
			}
		}, new CompleteCallback() {

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Public refresh of the counters. It takes the cached user when present and otherwise keeps
	 * the current mUserModel, which must then be non-null.
	 */
	public void refreshGold() {
		UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
		if(null != userModel)
			mUserModel = userModel;
		setGoldView();
	}

	/**
	 * Like refreshGold, but it does nothing when no cached user exists.
	 */
	public void updateSomeInfo() {
		UserModel tmpUser = UserModelPreferences.getInstance(mContext).getUserModel();
		if(null != tmpUser){
			mUserModel = tmpUser;
			setGoldView();
		}
	}
}
