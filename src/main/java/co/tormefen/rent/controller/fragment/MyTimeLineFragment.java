/*
 * Shows a user's profile with editing controls, on three tabs held by a UserHomeThreeTabsView:
 * details, photos and posted dates. onCreateView reads the arguments and sets up the title bar.
 * initView receives the header and the three tab views, and getUserDetail then fetches seven
 * resources in one combined request. onPareObject builds a UserDetailModel from the reply, and
 * setDetail, setViewClick and usePhotoLongClick render it and wire the clicks. Photo upload,
 * avatar change, delete, cover and banner actions all end by calling getUserDetail again, and each
 * reload replaces the shared userDetailModel and mUserProfileModel.user. mUploadFileCode, set
 * before the image picker opens, decides what onActivityResult does with the image that comes
 * back.
 */
package co.tormefen.rent.controller.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.helper.RenderHelper;
import co.tormefen.rent.common.helper.UpdateUserInfoHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.AudioPlayUtil;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.AnswerQuActivity;
import co.tormefen.rent.controller.activity.ChoiceInterestActivity;
import co.tormefen.rent.controller.activity.InterestDetailActivity;
import co.tormefen.rent.controller.activity.MainActivity;
import co.tormefen.rent.controller.activity.MoreEvaluateActivity;
import co.tormefen.rent.controller.activity.PreviewPageImgActivity;
import co.tormefen.rent.controller.activity.ProfessionAuthOccupationActivity;
import co.tormefen.rent.controller.activity.PublishDateFirstNewActivity;
import co.tormefen.rent.controller.activity.RecordAudio4IntroActivity;
import co.tormefen.rent.controller.activity.SettingActivity;
import co.tormefen.rent.controller.activity.UploadIdAuthActivity;
import co.tormefen.rent.controller.activity.UploadVideoAuthActivity;
import co.tormefen.rent.controller.activity.VIPAuthActivity;
import co.tormefen.rent.controller.callback.PostsListCallback;
import co.tormefen.rent.controller.fragment.sup.BaseFragment;
import co.tormefen.rent.controller.listener.DealOptionClickListener;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.listener.PhotoActionClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.AlertDialogUtil.AlertDialogParams;
import co.tormefen.rent.model.business.PhotoAddTask;
import co.tormefen.rent.model.business.SettingUpdateTask;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI.ErrorInfo;
import co.tormefen.rent.model.http.parseutils.InterestSubjectModelParserUtil;
import co.tormefen.rent.model.http.parseutils.PhotoModelParserUtil;
import co.tormefen.rent.model.http.parseutils.QuestionModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserRentActivityModelParser;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.Evaluation;
import co.tormefen.rent.pojo.InterestSubjectModel;
import co.tormefen.rent.pojo.PhotoModel;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.QuestionModel;
import co.tormefen.rent.pojo.QuestionModel.Answer;
import co.tormefen.rent.pojo.QuestionModel.Option;
import co.tormefen.rent.pojo.UserDetailModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.VerifyModel;
import co.tormefen.rent.pojo.dto.PostsPhotoAddMethodParams;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.EPhotoType;
import co.tormefen.rent.pojo.enums.EPostType;
import co.tormefen.rent.pojo.enums.EUploadFileCode;
import co.tormefen.rent.pojo.enums.EVerifyStatus;
import co.tormefen.rent.pojo.enums.EVerifyTye;
import co.tormefen.rent.pojo.enums.utils.EPhotoTypeUtil;
import co.tormefen.rent.pojo.enums.utils.EVerifyStatusUtil;
import co.tormefen.rent.pojo.enums.utils.EVerifyTypeUtil;
import co.tormefen.rent.view.adapter.PhotosGridAdapter;
import co.tormefen.rent.view.adapter.UserInterestsGridAdapter;
import co.tormefen.rent.view.adapter.UserPostsListAdapter;
import co.tormefen.rent.view.customview.CallbackImageView;
import co.tormefen.rent.view.customview.CircularImage;
import co.tormefen.rent.view.customview.UserHomeThreeTabsView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewContentSetter so the tab view can hand over its pages and ask for a refresh, and
 * PhotoActionClickListener so the photo grid adapter can report taps, long presses and the add
 * tile.
 */
public class MyTimeLineFragment extends BaseFragment implements UserHomeThreeTabsView.ViewContentSetter, PhotoActionClickListener, Serializable {

	/**
	 * Matched in onActivityResult; a RESULT_OK return under this code reloads the whole profile.
	 */
	public  final static Integer PUBLISH_DATE_CODE      = 108;

	 /*回答问题界面code*/
	public static final Integer ANSWER_REQUEST_CODE = 1234;  //回答问题界面code

	 /*录制语音 */
	public final static Integer RECORD_AUDIO_CODE              = 1523;

	/*自定义控件 开始*/
	UserHomeThreeTabsView parentView;
	
	/**
	 * onCreateView hides rentLayout and sets this layout's bottom margin to zero, so the movable
	 * content reaches the bottom edge where the rent buttons would be.
	 */
	LinearLayout moveLayout;
	LinearLayout rentLayout;
	ImageView shadowImg;
	/*自定义控件 结束*/
	
	/*标题栏 开始*/
	TextView titleTv;
	ImageView backImgV;
	/*标题栏 结束*/
	
	LinearLayout stuffTab;
	LinearLayout photoTab;
	LinearLayout datesTab;
	
	/*公用Head 开始*/
	
	CallbackImageView headBgImg;
	/**黑色渐变的mask图像， 毛玻璃效果需要的层次*/
	ImageView bgMaskImg;
	CircularImage avatorImg;
	ImageView editAvatorImg;
	TextView activeTimeTv;
	ImageView distanceIconImg;
	TextView distanceTv;
	/**
	 * Made visible when getUserDetail starts a request and hidden in that request's complete
	 * callback, whether the request succeeded or failed.
	 */
	ProgressBar loadingPB;

	/**
	 * Shown or hidden by setDetail from the user's vip and rich flags; a null flag counts as
	 * false.
	 */
	LinearLayout headVipIcon;
	LinearLayout headRichCardIcon;
	
	/*公用Head 结束*/
	
	
	/*stuff 开始*/
	TextView editProfileTv;
	TextView userProfileTv;
	Button moreEvaluateButton;
	/*语音录制、播放的容器*/
	LinearLayout recordVoiceClickLayout;
	RelativeLayout audioPBLayout;
	ProgressBar audioProgressBar;
	/**
	 * Carries two tags. The default tag is a Boolean: true while audio plays, false when paused,
	 * null before the first play or after completion. The playImageViewSrcKey tag holds the
	 * drawable id now shown, which the click handler reads to decide between play and pause.
	 */
	ImageView audioPlayImgView;
	TextView audioDuraionTv;

	/**
	 * Holds the record entry; setDetail always shows it, and switches between audioPBLayout and
	 * noAudioBigIcon depending on whether the user has an audio name.
	 */
	ViewGroup noAudioLayout;
	ImageView noAudioBigIcon;
	
	LinearLayout noVideoAuthLayout;
	ImageView noVideoBigIcon;
	/**
	 * Shown only when the user's video_verify flag is true; setVideoPreview then sizes and fills
	 * the two square tiles inside it.
	 */
	LinearLayout videoShowLayout;
	TextView videoAuthNowTv;
	ImageView authPhotoImg;
	FrameLayout videoPreviewLayout;
	ImageView videoPreviewImg;
	
//	职业认证相关view
	TextView occupationAuthTv;
	ImageView occupationAuthImg;
	TextView occupationAuthTitleLabel;
	
	ImageView idauthIconImg;
	TextView idauthStatusTv;
	
	ImageView vipIconImg;
	TextView vipDescTv;
	TextView noVipTv;
	
	RelativeLayout idVerifylLayout;
	RelativeLayout professionAuthLayout;
	RelativeLayout vipLayout;
	
	TextView qaMatchDescTv;
	
	/**
	 * Three fixed question and answer pairs, filled by position from the parsed question list;
	 * setDetail ignores questions after the third.
	 */
	TextView qaQ1Tv;
	TextView qaA1Tv;
	TextView qaQ2Tv;
	TextView qaA2Tv;
	TextView qaQ3Tv;
	TextView qaA3Tv;
	TextView qaEnterTv;
	
	TextView interestMatchDescTv;
	GridView interestGridView;
	TextView seeMoreInterest;
	View interestSplitLine;
	
	LinearLayout evaluationLy;
	/**他的口碑*/
	TextView evaluationHeadTv;
	/**好评*/
	TextView evaluationPraiseTv;
	/**租价次数*/
	TextView dealCountTv;
	/**用户昵称*/
	TextView evaluationUserNameTv;
	/**口碑发布的时间*/
	TextView evaluationTimeTv;
	/**评价内容*/
	TextView evaluationContentTv;
	/**5颗星*/
	ImageView evaluationStarImg1;
	/**
	 * Lit or grey according to the integer average of the first evaluation's three point values;
	 * see setDetail.
	 */
	ImageView evaluationStarImg2;
	ImageView evaluationStarImg3;
	ImageView evaluationStarImg4;
	ImageView evaluationStarImg5;
	
	/* stuff 结束  */
	
	/* photo 开始 */
	GridView photoGridView;
	/**
	 * Shown when the user has no photos; publishPhotoNowTv inside it gets its click listener only
	 * if it is visible when setViewClick runs.
	 */
	LinearLayout noPhotoLayout;
	TextView publishPhotoNowTv;
	/* photo 结束 */
	
	
	/* dates 开始 */
	ListView datesListView;
	LinearLayout noDatesLayout;
	TextView publishDatesNowTv;
	/* dates 结束 */

	/*上传类型*/
	EUploadFileCode mUploadFileCode;

	/** 消息列表单击监听*/
	PostsListCallback postsListCallback = new PostsListCallback() 
	{

		// Only photo taps do anything in this callback; item clicks and long clicks are left empty
		// because long presses on the list are handled by dateItemLongClick.
		public <T> void onItemClick(T model) 
		{
		}

		public <T> void onItemLongClick(T model) {
		}

		public <T> void onItemPhotoClick(T model) {
			PostModel itemModel = (PostModel) model;
			// A post without a user id is ignored. For any type other than UPLOAD_PHOTO the
			// preview is told to show a single image, named by the post's fname.
			if(itemModel != null && itemModel.user != null && itemModel.user.userId != null)
			{
				// The progress bar is shown before the preview activity starts; the code here does
				// not hide it.
				showProgressBar(R.string.loading);
				Intent intent = new Intent(mContext,PreviewPageImgActivity.class);
				if(itemModel.type != EPostType.UPLOAD_PHOTO)
				{
					intent.putExtra("isOne", true);
				}
				intent.putExtra("userId",itemModel.user.userId);
				intent.putExtra("fName", itemModel.fname);
				startActivity(intent);
			}
			
		}

	};
	
	
	  /** 约会列表左 右 按钮单击监听*/
	DealOptionClickListener dealOptionClick = new DealOptionClickListener() {

		// All three options do nothing here; the listener exists because UserPostsListAdapter
		// takes one as a constructor argument.
		@Override
		public void onRightClick(View v, UserModel userModel, int position) 
		{//当前为 无操作
			
		}
		@Override
		public void onLeftClick(View v, UserModel userModel, int position) 
		{//当前为 无操作
			
			
		}
		@Override
		public void onGrabClick(View v, UserModel userModel, int position) 
		{//当前为 无操作
		}
	};
	
	/**onItemLongClick约会列表子项长按单击监听*/
	OnItemLongClickListener dateItemLongClick = new OnItemLongClickListener() {
		// Returns true only when a dialog was opened, so long presses on header rows or empty
		// slots fall through to default handling.
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
		{
			// ListView positions count header rows, so the header count is subtracted to get the
			// data index. With one header, position 3 maps to index 2, and position 0 gives -1,
			// which the bounds check rejects.
			int headCount = datesListView.getHeaderViewsCount();
			int i = position - headCount;
			List<UserRentActivityModel> postList = datesListAdapter.getDataList();
			if(postList != null && i >= 0 && postList.size() > i)
			{
				UserRentActivityModel postModel = postList.get(i);
				if(postModel != null)
				{
					AlertDialogParams params = new AlertDialogParams();
					params.mItems = moreItems;
					params.mSingleItemsClickListener = new MoreDialogItemClickListener(postModel);
					params.fragmentManager = getFragmentManager();
					params.fragmentTag = "moreDialogFragment";
					// The dialog is kept in moreDialogFragment so onPause can dismiss it.
					moreDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, i);
				
					return true;
				}
			}
			return false;
		}
	};
	
	/**
	 * The single menu entry; MoreDialogItemClickListener deletes on any item click, so adding
	 * entries would need a position check there.
	 */
	private static final String[] moreItems = new String[] {"删除"};
	
	/**动态列表Adapter*/
	UserPostsListAdapter datesListAdapter;
	
	/**
	 * Captures the post chosen at long-press time, so the delete acts on that post even if the
	 * list is reordered before the dialog is answered.
	 */
	private class MoreDialogItemClickListener extends DialogItemClickListener
	{

		/**
		 * Fixed so the serialized form of this listener stays stable between builds.
		 */
		private static final long serialVersionUID = 6517910853914321553L;

		UserRentActivityModel postModel;
		public MoreDialogItemClickListener(UserRentActivityModel postModel)
		{
			this.postModel = postModel;
		}
		
		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View v) 
		{
			// Dismissed before deleting; the progress bar shown next is hidden in deletePost's
			// complete callback.
			dialog.dismiss();
			if(postModel != null)
			{
				showProgressBar(R.string.loading,false);
				deletePost(postModel);
			}
		}
	}
	
	
	/**更多操作弹窗*/
	DialogFragment moreDialogFragment;
	
	/**弹出错误提示，询问是否变更*/
	DialogFragment errorDialog;

	DialogFragment tipsDialog;
	
	
	
	
	/*声明photo相关的*/
	/**相册listView适配器*/
	PhotosGridAdapter photosGridAdapter;
	
	//tab默认选中页面
	int defaultSelected;
	
	/**
	 * Zero means the tile size has not been computed yet; setVideoPreview fills it in once and
	 * reuses it on every later refresh.
	 */
	int videoPreviewImgWidth = 0;
	
	
	
	/**避免和其他View里面的Tag重复，特意生成id*/
	int tagImgKey = R.id.imgTagKey;
	/**
	 * getArguments must be non-null, or the first getInt throws. A missing default_selected gives
	 * tab 0. A missing profile leaves the title unset, skips the video alert and makes
	 * getUserDetail return at once.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,android.os.Bundle savedInstanceState) 
	{
		Bundle bundle = getArguments();
		defaultSelected = bundle.getInt("default_selected");
		mUserProfileModel = (UserProfileModel) bundle.getSerializable("userProfileModel");

		// Inflated without a parent; the fragment framework attaches the returned view itself.
		View v = inflater.inflate(R.layout.activity_my_time_line,null);
		mView = v;
		
		
		parentView = (UserHomeThreeTabsView)v.findViewById(R.id.activity_time_line_contentview);
		parentView.setScrollStatusCallBack(scrollStatusChangeCallback);
		parentView.setViewContentSetter(this);
		
		moveLayout = (LinearLayout) v.findViewById(R.id.user_home_three_tab_view_can_move_layout);
		rentLayout = (LinearLayout) v.findViewById(R.id.user_home_three_tab_view_rent_btn_layout);
		// The margin change only takes effect once setLayoutParams is called again below.
		RelativeLayout.LayoutParams moveLayoutParams = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
		moveLayoutParams.bottomMargin = 0;
		rentLayout.setVisibility(View.GONE);
		moveLayout.setLayoutParams(moveLayoutParams);
		
		shadowImg = (ImageView) parentView.findViewById(R.id.user_home_three_tab_view_shadow);
		photoLongClickHint = (RelativeLayout) parentView.findViewById(R.id.user_home_three_tab_view_photolongclick_hint);
		
		/*初始化标题 开始*/

		//标题
		titleTv = (TextView) v.findViewById(R.id.module_activity_title_textView);
		if(mUserProfileModel != null && mUserProfileModel.user != null)
		{
			titleTv.setText(mUserProfileModel.user.name);
			titleTv.setTextColor(mContext.getResources().getColor(R.color.color_white));
		}
		
		//左按钮
		View hideV = v.findViewById(R.id.module_activity_title_button_left);
		hideV.setVisibility(View.GONE);
		//左按钮图标
		backImgV = (ImageView) v.findViewById(R.id.module_activity_title_image_left);
		backImgV.setImageResource(R.drawable.nav_back_btn_w);
		// The back icon closes the whole host activity, not just this fragment.
		backImgV.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				MyTimeLineFragment.this.getActivity().finish();
			}
		});
		/*初始化标题 结束*/
		v.findViewById(R.id.module_activity_title_relativeLayout).setBackgroundResource(R.color.transparent);
		//设置viewPage默认到讯页面的位置
		parentView.setViewPageSelected(defaultSelected);
		/**检查视频认证提醒*/
		if(mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.gender == EGender.FEMALE)
		{
			checkVideoAuthAlert();
		}
		// The mask fade animation must exist before any image load can finish, because
		// MyImgCallback starts showMaskAnim as soon as the header background is blurred.
		initAnim();
		getUserDetail();
		return v;
	};
	/**
	 * Dismisses every dialog the fragment may have opened so none is left showing while the
	 * fragment is paused. Audio is paused only when the play tag is Boolean true; audioPlayImgView
	 * must already be bound by initView.
	 */
	@Override
	public void onPause() 
	{
		if(errorDialog != null) errorDialog.dismiss();
		if(getPhotoDialog != null) getPhotoDialog.dismiss();
		if(moreDialogFragment != null) moreDialogFragment.dismiss();
		if(tipsDialog != null) tipsDialog.dismiss();
		if(audioPlayImgView.getTag() != null && (Boolean)audioPlayImgView.getTag())
		{
			audioPause(audioPlayImgView);
		}
		super.onPause();
		// Ends the analytics page timing that onResume starts under the same page name.
		MobclickAgent.onPageEnd("MyTimeLineFragment");
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onPageStart("MyTimeLineFragment");
	}
	
	/**
	 * Stops playback and the progress timer so neither keeps running after the fragment is gone.
	 */
	@Override
	public void onDestroy() 
	{
		//停止音频播放相关
		if(audioPlayer != null)
		{
			audioPlayer.stop();
			audioPlayer.stopTimer();
		}
		super.onDestroy();
	}
	/**
	 * 提示女性完成视频认证界面提示
	 */
	private void checkVideoAuthAlert()
	{
		// Runs on the main thread one second later; getActivity() is called again when the
		// Runnable runs, not when it is posted.
		Handler handler=new Handler(getActivity().getMainLooper());
	    handler.postDelayed(new Runnable()
	    {
			@Override
			public void run() 
			{
				AlertDialogUtil.checkVideoAuthAlert(false,getActivity(),mUserProfileModel);			    
			}
        }, 1000);  
		
		
	}
	
	
	/** 上传图片URI*/
	String mUploadImgPath;

	/**
	 * The first chain handles the return codes that upload without cropping, and goes on only when
	 * mUploadFileCode is UPLOAD_PHOTO. The second chain sends codes 1 and 2 to GetPhotoUtil for
	 * cropping with this fragment as the target, and code 100 delivers the cropped image, which is
	 * used only for the avatar. The last three checks reload the profile after answering,
	 * recording or publishing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// 相册选图片返回
		if(requestCode == 4 && resultCode==Activity.RESULT_OK)
		{
			mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(getActivity(),data);
			if(mUploadImgPath != null && mUploadFileCode == EUploadFileCode.UPLOAD_PHOTO)
			{// 处于上传图片状态
				uploadPhotoToUpYun();
			}
		}
		// 拍照返回
		else if(requestCode == 3 && resultCode==Activity.RESULT_OK)
		{
			mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(getActivity());
			if(mUploadImgPath != null && mUploadFileCode == EUploadFileCode.UPLOAD_PHOTO)
			{// 处于上传图片状态
				uploadPhotoToUpYun();
			}
		}

		if(requestCode == 2 && resultCode==Activity.RESULT_OK)
		{
			// 相册选取图片后的裁剪
			GetPhotoUtil.getPhotoResult(getActivity(),data,this);
		}
		else if(requestCode == 1 && resultCode==Activity.RESULT_OK)
		{
			// 拍照后的裁剪
			GetPhotoUtil.takePhotoResult(getActivity(),this);
		}

		// 裁剪图片后，显示图片
		else if(requestCode == 100 && resultCode==Activity.RESULT_OK
				 &&  GetPhotoUtil.cropTempOutImgUriStr != null)
		{
			// cropTempOutImgUriStr is read as a static field of GetPhotoUtil, so it holds whatever
			// crop finished last.
			mUploadImgPath = GetPhotoUtil.cropTempOutImgUriStr;
			if(mUploadFileCode == EUploadFileCode.MODIFY_HEAD_PHOTO)
			{// 设置头像图片
				showFaceImg();
				updateFaceImage();
			}
		}

		// Unlike the two checks below, this reload runs for any result code, including a cancelled
		// answer screen.
		if(requestCode == ANSWER_REQUEST_CODE){
			getUserDetail();
		}
		if(requestCode == RECORD_AUDIO_CODE && resultCode==Activity.RESULT_OK){
			getUserDetail();
		}

		if(requestCode == PUBLISH_DATE_CODE && resultCode == Activity.RESULT_OK)
		{
			getUserDetail();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
//	选取的图片进行上传
	private void uploadPhotoToUpYun() 
	{
		// First stage of an album upload. The stored URI string is turned into a filesystem path;
		// if no file is there, a tips alert is shown and nothing is sent. Otherwise the file goes
		// up with mUploadFileCode as its type, and the callback either moves on to uploadPhoto or
		// offers a retry.
		final UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
		final String tempImagePath =  Uri.parse(mUploadImgPath).getPath();

		if(!FileUtil.isFileExist(tempImagePath))
		{
			AlertDialogUtil.simpleTextAlert(mContext,getString(R.string.tips), getString(R.string.pic_not_exist));
		}
		else
		{
			params.file = new File(tempImagePath);
			params.type = mUploadFileCode;
			Toast.makeText(mContext, R.string.uploading, Toast.LENGTH_SHORT).show();
			new UploadFileToUpYunTask(mContext, new TaskOverCallback() 
			{
				@Override
				public <T> void onTaskOver(T... obj) 
				{
					// The upload task returns the id as a String, or null when the upload failed. A
					// value above 0 counts as success and leads to adding the photo to the album. Any
					// other value, or none, shows a retry dialog.
					mUploadId = obj[0] != null ? Integer.valueOf((String)obj[0]) : null;
					if(mUploadId != null && mUploadId > 0)
					{
						uploadPhoto();
					}
					else
					{
						hideProgressBar();
						AlertDialogParams dialogParams = new AlertDialogParams();
						dialogParams.mTitleStr = "图片上传有误，是否再试一次？";
						dialogParams.mItems = new String[]{mContext.getString(R.string.yes),mContext.getString(R.string.no)};
						dialogParams.mSingleItemsClickListener = new DialogItemClickListener()
						{
							@Override
							public void onDialogItemClickListener(DialogFragment dialog, int position,Integer indexId, View view) 
							{
								dialog.dismiss();
								// Items are ordered yes then no, so position 0 is yes; a retry
								// runs the whole upload again from the same mUploadImgPath.
								if(position == 0)
								{
									uploadPhotoToUpYun();
								}
							}
						};
						dialogParams.fragmentManager = getFragmentManager();
						dialogParams.fragmentTag = "errorDialog";
						// Kept in errorDialog so onPause can dismiss it.
						errorDialog  = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
					}
				}
			}).start(params); 
		}
	}
	/**上传图片到又拍云后返回ID，再根据返回的ID添加照片到个人相册*/
	private void uploadPhoto() 
	{
		// Second stage: adds the uploaded file to the album by the mUploadId set in the first
		// stage, so this must only run after a successful upload. A retry from the error dialog
		// reuses the same id without sending the file again. An errorCode of 0 is success; a null
		// ErrorInfo counts as failure.
		PostsPhotoAddMethodParams params = new PostsPhotoAddMethodParams();
		params.upload_id = mUploadId;
		params.type = EPhotoType.TYPE_PHOTO; 
		new PhotoAddTask(mContext, new TaskOverCallback()
		{
			@Override
			public <T> void onTaskOver(T... obj)
			{
				ErrorInfo errorInfo = (ErrorInfo) obj[0];
				if(errorInfo != null && errorInfo.errorCode == 0)
				{
					Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT).show();
					getUserDetail();
				}
				else
				{/*错误弹窗提示 开始*/
					AlertDialogParams dialogParams = new AlertDialogParams();
					StringBuilder msgStr = new StringBuilder();
					// The title is a fixed failure text, a tab, the server message when there is
					// one, then the retry question.
					msgStr.append("上传图片失败")
					.append("\t");
					if(errorInfo != null && errorInfo.errorMsg != null)
					{
						msgStr.append(errorInfo.errorMsg);
					}
					msgStr.append("是否再试一次？");
					dialogParams.mTitleStr = msgStr.toString();
					dialogParams.mItems = new String[]{mContext.getString(R.string.yes),mContext.getString(R.string.no)};
					dialogParams.mSingleItemsClickListener = new DialogItemClickListener()
					{
						@Override
						public void onDialogItemClickListener(DialogFragment dialog, int position,Integer indexId, View view) 
						{
							dialog.dismiss();
							if(position == 0)
							{
								uploadPhoto();
							}
						}
					};
					dialogParams.fragmentManager = getFragmentManager();
					dialogParams.fragmentTag = "errorDialog";
					errorDialog  = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
				}
			}
		}).start(params); 
	}
	/**
	 * Returns early, with no spinner, when there is no profile user. Otherwise it builds seven
	 * sub-requests, each a map with key, uri and method, and posts them together. loadingPB is set
	 * only by initView, so initView must have run before this is called.
	 */
	private void getUserDetail()
	{
		if(mUserProfileModel == null || mUserProfileModel.user == null)
			return;
		loadingPB.setVisibility(View.VISIBLE);
		List<Map<String,Object>> combined = new ArrayList<Map<String,Object>>();
		
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("key", "user");
		// For user id 42 this gives users/42; the other paths below put the same id into a path
		// segment or a user_id, target_id query parameter.
		user.put("uri", "users/"+mUserProfileModel.user.userId);
		user.put("method", "GET");
		
		Map<String, Object> interest = new HashMap<String, Object>();
		interest.put("key", "interests");
		interest.put("uri", "users/"+mUserProfileModel.user.userId+"/interested-subjects");
		interest.put("method","GET");

		
		Map<String, Object> qa = new HashMap<String, Object>();
		qa.put("key", "qa");
		qa.put("uri", "qa-questions?user_id="+mUserProfileModel.user.userId);
		qa.put("method","GET");
		
		Map<String, Object> verify = new HashMap<String, Object>();
		verify.put("key", "verifies");
		verify.put("uri", "user-verifies?user_id="+mUserProfileModel.user.userId);
		verify.put("method","GET");

		Map<String, Object> evaluate = new HashMap<String, Object>();
		evaluate.put("key", "evaluations");
		evaluate.put("uri", "evaluations?include=user&target_id="+mUserProfileModel.user.userId);
		evaluate.put("method","GET");
		
		Map<String, Object> dates = new HashMap<String, Object>();
		// The key, not the path, is what onPareObject looks up in the reply, so the spelling
		// activitys must match on both sides.
		dates.put("key", "activitys");
		dates.put("uri", "activities?user_id="+mUserProfileModel.user.userId+"&include=poi");
		dates.put("method","GET");
		
		Map<String, Object> photos = new HashMap<String, Object>();
		photos.put("key", "photos");
		photos.put("uri", "photos?user_id="+mUserProfileModel.user.userId);
		photos.put("method","GET");

		// The list order only sets the order the requests are sent in; parsing reads each part by
		// key, so reordering these lines does not change the result.
		combined.add(evaluate);
		combined.add(user);
		combined.add(verify);
		combined.add(photos);
		combined.add(dates);
		combined.add(interest);
		combined.add(qa);


		Map<String,Object> params = new HashMap<String, Object>();
		params.put("requests", combined); 
		// The fail callback only logs, so the views keep whatever the last successful load
		// rendered; the complete callback hides the spinner in both cases.
		RentApi.post(mContext, "combined-requests", params, null, new RentApi.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				LogUtils.SystemOut("success == "+jsonObject);
				UserDetailModel detailModel = onPareObject(jsonObject);
				// The stored user from preferences replaces the profile user before rendering, and
				// setDetail later writes the freshly parsed user back if the two objects differ.
				UserModel fixedUser = UserModelPreferences.getInstance(mContext).getUserModel();
				if(fixedUser != null)
				{
					mUserProfileModel.user = fixedUser;
				}
				if(mUserProfileModel != null && mUserProfileModel.user != null)
				{
					// If parsing failed, detailModel is null; setDetail then renders nothing,
					// while setViewClick still attaches its listeners and usePhotoLongClick hides
					// the hint.
					userDetailModel = detailModel;
					setDetail();
					setViewClick();
					usePhotoLongClick();
				}
			}
		}, new RentApi.FailCallback() {
			@Override
			public void onFail(JSONObject object, String errorString) {
				LogUtils.SystemOut("error == "+object);
			}
		}, new RentApi.CompleteCallback() {
			@Override
			public void onComplete() {
				loadingPB.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * This method parses the combined-request response into one UserDetailModel. Each sub-response
	 * is read from data.<key>.body.data. A missing or null key, or a list part whose body has no
	 * data (a failed sub-request), leaves that field unset. Any other JSON error, as in the user
	 * part, discards the whole result and returns null.
	 */
	public UserDetailModel onPareObject(JSONObject object)
	{
		UserDetailModel model = null;
		try {
			// A reply without a data object returns null without an exception, the same result as
			// a parse error.
			if(object.has("data") && !object.isNull("data")){
				JSONObject data = object.getJSONObject("data");
				model = new UserDetailModel();
				if(data.has("user") && !data.isNull("user")){
					// Unlike the list parts, the user part uses getJSONObject for body and data,
					// so a user sub-request without a data object throws and the whole result is
					// dropped.
					model.user = UserModelParserUtil.parse(data.getJSONObject("user").getJSONObject("body").getJSONObject("data"));
				}
				if(data.has("photos") && !data.isNull("photos")){
					List<PhotoModel> list = PhotoModelParserUtil.parse(data.getJSONObject("photos").getJSONObject("body").optJSONArray("data"));
					if( list != null){
						model.photos = list;
					}
				}
				if(data.has("activitys") && !data.isNull("activitys")){
					List<UserRentActivityModel> list = UserRentActivityModelParser.parse(data.getJSONObject("activitys").getJSONObject("body").optJSONArray("data"));
					if( list != null){
						model.activitys = list;
					}
				}
				if(data.has("evaluations") && !data.isNull("evaluations")){
					// Only this part checks the sub-response status. A status of 300 or more, for
					// example 404, leaves evaluations null instead of trying to parse an error
					// body.
					if(data.getJSONObject("evaluations").getInt("status") < 300){
						List<Evaluation> list = Evaluation.parse(data.getJSONObject("evaluations").getJSONObject("body").optJSONArray("data"));
						if( list != null){
							model.evaluations = list;
						}
					}

				}
				if(data.has("qa") && !data.isNull("qa")){
					List<QuestionModel> list = QuestionModelParserUtil.parse(data.getJSONObject("qa").getJSONObject("body").optJSONArray("data"));
					if( list != null){
						model.questionList = list;
					}
				}
				if(data.has("verifies") && !data.isNull("verifies")){
					JSONArray verifiesArray = data.getJSONObject("verifies").getJSONObject("body").optJSONArray("data");
					// Each item becomes a VerifyModel, and its type decides which slot it fills.
					// If two items share a type, the later one wins. Items with no type, or a type
					// other than id, video or occupation, are dropped.
					if(verifiesArray != null && verifiesArray.length() > 0){
						for(int i = 0;i < verifiesArray.length();i++){
							JSONObject verifiesObj = verifiesArray.getJSONObject(i);
							VerifyModel verifyModel = new VerifyModel();
							if(verifiesObj.has("cover_fname") && !verifiesObj.isNull("cover_fname")){
								verifyModel.cover_fname = verifiesObj.getString("cover_fname");
							}
							if(verifiesObj.has("video_fname") && !verifiesObj.isNull("video_fname")){
								verifyModel.video_fname = verifiesObj.getString("video_fname");
							}
							if(verifiesObj.has("type") && !verifiesObj.isNull("type")){
								verifyModel.type = EVerifyTypeUtil.toEnum(verifiesObj.getInt("type"));
							}
							if(verifiesObj.has("status") && !verifiesObj.isNull("status")){
								verifyModel.status = EVerifyStatusUtil.toEnum(verifiesObj.getInt("status"));
							}
							if(verifyModel.type == EVerifyTye.TYPE_ID)
								model.idVerify = verifyModel;
							if(verifyModel.type == EVerifyTye.TYPE_VIDEO)
								model.videoVerify = verifyModel;
							if(verifyModel.type == EVerifyTye.TYPE_OCCUPATION)
								model.occupationVerify = verifyModel;
						}
					}
				}

				if(data.has("interests") && !data.isNull("interests")){
					List<InterestSubjectModel> ismList = InterestSubjectModelParserUtil.parse(data.getJSONObject("interests").getJSONObject("body").optJSONArray("data"));
					if(ismList != null)
						model.interestSubjectList = ismList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			model = null;
		}
		return model;
	}
	/**
	 * 设置单击事件，必须在部分model不为null的时候调用
	 */
	public void setViewClick()
	{
		// Sets MODIFY_HEAD_PHOTO so that the cropped image returned under code 100 is shown and
		// uploaded as the avatar. The path is reset to an empty string so a stale path is not
		// reused.
		avatorImg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				mUploadFileCode = EUploadFileCode.MODIFY_HEAD_PHOTO;
				mUploadImgPath = new String();
				getPhotoDialog = AlertDialogUtil.showChangePhotoDialog(getActivity(), true, MyTimeLineFragment.this,userDetailModel != null? userDetailModel.user : null);
			}
		});
		authPhotoImg.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The tag is set only when a video cover name exists, so without a cover the tap
				// does nothing. userDetailModel.user is read when tapped, not when the listener is
				// attached.
				String imgName = (String)v.getTag(tagImgKey);
				if(imgName != null && imgName.length() > 0)
				{
					Intent intent = new Intent(mContext,PreviewPageImgActivity.class);
					intent.putExtra("picSuffix","@!m-webp");
					intent.putExtra("isOne", true);
					intent.putExtra("userId",userDetailModel.user.userId);
					intent.putExtra("fName", imgName);
					startActivity(intent);
				}
			}
		});
		idVerifylLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(mContext,UploadIdAuthActivity.class);
				mContext.startActivity(intent);
				
			}
		});
		professionAuthLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(mContext,ProfessionAuthOccupationActivity.class);
				mContext.startActivity(intent);
			}
		});
		vipLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(mContext,VIPAuthActivity.class);
				intent.putExtra("userProfileModel", mUserProfileModel);
				startActivity(intent);
			}
		});
		// setDetail must run before this, because it is what makes the empty-photo prompt visible;
		// if the prompt is hidden at this point, no listener is attached.
		if(publishPhotoNowTv.getVisibility() == View.VISIBLE)
		{
			publishPhotoNowTv.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					startUploadPhoto();
				}
			});
		}
	}

	/**
	 * Renders every section from userDetailModel and does nothing when it is null. The order is
	 * header, audio, video, verifications, VIP, questions, interests, evaluation, photos and
	 * dates, and last the parsed user is saved to preferences. Listeners set here close over
	 * fields, so they always act on the latest model.
	 */
	public void setDetail()
	{
		if(userDetailModel != null)
		{
			UserModel user = userDetailModel.user;
			ImageManager imageManager = ImageManager.from(mContext);
			editAvatorImg.setVisibility(View.VISIBLE);
//			背景
			if(user.background_fname != null && user.background_fname.length() > 0){
				headBgImg.setCallback(new MyImgCallback());
				String url = "http://img.photos.example/photos/"+ user.background_fname + "@!l-webp";
				imageManager.displayImage(headBgImg,url,-1);
			}

			// The gender-based default avatar is used as the loading placeholder and as the image
			// when there is no avatar name.
			int avatar = AppTools.getDefaultAvatar(user.gender);
			if(user.avatar_fname != null && user.avatar_fname.length() > 0){
				String url = "http://img.photos.example/photos/"+ user.avatar_fname+"@!xs-webp";
				imageManager.displayImage(avatorImg,url,avatar);
			}else{
				avatorImg.setImageResource(avatar);
			}

			if(user.active_at != null)
			{
				// Hidden when there is no timestamp, and also when the formatter returns null for
				// it.
				String registDesc = DateFormatUtil.timeStampToDesc(user.active_at, true);
				if(registDesc != null)
				{
					activeTimeTv.setVisibility(View.VISIBLE);
					activeTimeTv.setText(registDesc);
				}
				else
				{
					activeTimeTv.setVisibility(View.GONE);
				}
			}
			else
			{
				activeTimeTv.setVisibility(View.GONE);
			}

			// Java string concatenation turns a null location part into the text null.
			distanceTv.setText(user.location_0 + " " + user.location_1);

			if(user.vip != null && user.vip)
			{
				headVipIcon.setVisibility(View.VISIBLE);
			}
			else{
				headVipIcon.setVisibility(View.GONE);
			}
			if(user.rich != null && user.rich)
			{
				headRichCardIcon.setVisibility(View.VISIBLE);
			}
			else{
				headRichCardIcon.setVisibility(View.GONE);
			}
			moreEvaluateButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,MoreEvaluateActivity.class);
					intent.putExtra("userId", userDetailModel.user.userId);
					startActivity(intent);
				}
			});

			editProfileTv.setVisibility(View.VISIBLE);
			editProfileTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//修改资料
					Intent intent = new Intent(getActivity(), SettingActivity.class);
					intent.putExtra("userProfileModel", mUserProfileModel);
					intent.putExtra("isEditUserInfo", true);
					// Started from the host activity with its request code, so the result goes to
					// the activity, not to this fragment's onActivityResult.
					getActivity().startActivityForResult(intent, MainActivity.REQUESTCODE_SETTING);
				}
			});

			userProfileTv.setText(userDetailModel.user.getFullInfo(1));

			noAudioLayout.setVisibility(View.VISIBLE);
			recordVoiceClickLayout.setVisibility(View.VISIBLE);

			if(user.audio_fname != null && user.audio_fname.length() > 0){
				audioPBLayout.setVisibility(View.VISIBLE);
				noAudioBigIcon.setVisibility(View.GONE);
				final String faudioUrl = user.audio_fname;
				setPlayImageViewSrc(audioPlayImgView,true);

				// First tap with tag null loads the URL and plays, sets the tag true and shows the
				// stop icon. The next tap pauses and sets the tag false. A tap after that resumes.
				// After completion the tag is null again, so the next tap starts over from the
				// URL.
				audioPlayImgView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Taps are ignored while the view has no drawable, since the source tag
						// might not match what is shown.
						if(audioPlayImgView.getDrawable() != null)
						{
							int resourceId = 0;
							if(audioPlayImgView.getTag(R.id.playImageViewSrcKey) != null)
								resourceId = (Integer) audioPlayImgView.getTag(R.id.playImageViewSrcKey);
							if(resourceId == R.drawable.play_audio_btn)
							{   /** 标识为false表示已暂停，继续播放；否则从头加载播放*/
								if(audioPlayImgView.getTag() != null && !(Boolean)audioPlayImgView.getTag()) 
								{
									audioPlayer.play();
									audioPlayImgView.setTag(true);
								}else
								{
									String url = "http://media.cdn.example/audios/" + faudioUrl;
									audioPlayer.playUrl(url);
									//标志该次点击音频播放不为第一次点击
									audioPlayImgView.setTag(true);
								}
								setPlayImageViewSrc(audioPlayImgView,false);
							}
							else if(resourceId == R.drawable.stop_btn)
							{
								audioPause(audioPlayImgView);
							}
						}

					}
				});
				// For a duration of 15 the label reads 15'; a null or zero duration clears it.
				if(user.audio_duration != null && user.audio_duration > 0)
				{
					audioDuraionTv.setText(user.audio_duration+"'");
				}
				else
				{
					audioDuraionTv.setText(null);
				}
				// The player is created once and reused on every refresh; its completion listener
				// resets the icon and clears the play tag so the next tap loads from the start.
				if(audioPlayer == null)
					audioPlayer = new AudioPlayUtil(audioProgressBar,new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							audioPlayer.stop();
							setPlayImageViewSrc(audioPlayImgView,true);
							audioPlayImgView.setTag(null);
						}
					},mContext);
			}
			else{
				audioPBLayout.setVisibility(View.GONE);
				noAudioBigIcon.setVisibility(View.VISIBLE);
			}
			recordVoiceClickLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, RecordAudio4IntroActivity.class);
					startActivityForResult(intent, RECORD_AUDIO_CODE);
				}
			});

			if(user.video_verify != null && user.video_verify)
			{
				noVideoAuthLayout.setVisibility(View.GONE);
				noVideoBigIcon.setVisibility(View.GONE);
				videoShowLayout.setVisibility(View.VISIBLE);
				setVideoPreview();
			}
			else
			{
				noVideoAuthLayout.setVisibility(View.VISIBLE);
				noVideoBigIcon.setVisibility(View.VISIBLE);
				videoShowLayout.setVisibility(View.GONE);
				videoAuthNowTv.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						Intent intent = new Intent(mContext,UploadVideoAuthActivity.class);
						mContext.startActivity(intent);
					}
				});
			}
			// Only a SUCCESS status counts as verified; a pending or failed status, or no id
			// verification at all, shows the not-verified text.
			if(userDetailModel.idVerify != null && userDetailModel.idVerify.status == EVerifyStatus.SUCCESS)
			{//显示身份证认证
				idauthIconImg.setVisibility(View.VISIBLE);
				idauthStatusTv.setText(R.string.has_auth);
			}
			else
			{
				idauthIconImg.setVisibility(View.GONE);
				idauthStatusTv.setText(R.string.no_auth);
			}

			if(userDetailModel.occupationVerify != null && userDetailModel.occupationVerify.status == EVerifyStatus.SUCCESS)
			{//已完成
				occupationAuthImg.setVisibility(View.VISIBLE);
				occupationAuthTv.setText(R.string.has_auth);
			}
			else 
			{
				occupationAuthImg.setVisibility(View.GONE);
				occupationAuthTv.setText(R.string.no_auth);
			}

			// vip is three-state: true shows the icon and description, false shows the no-VIP
			// text, and null hides all three.
			if(user.vip != null)
			{//显示VIP信息
				if(user.vip)
				{
					vipIconImg.setVisibility(View.VISIBLE);
					vipDescTv.setVisibility(View.VISIBLE);
					noVipTv.setVisibility(View.GONE);
				}
				else
				{
					vipIconImg.setVisibility(View.GONE);
					vipDescTv.setVisibility(View.GONE);
					noVipTv.setVisibility(View.VISIBLE);
				}
			}
			else
			{//不显示VIP信息
				vipIconImg.setVisibility(View.GONE);
				vipDescTv.setVisibility(View.GONE);
				noVipTv.setVisibility(View.GONE);
			}

			List<QuestionModel> qaList = userDetailModel.questionList;
			if(qaList != null)
			{
				// A null entry is skipped, so its text views keep whatever a previous refresh put
				// there.
				for(int q = 0; q < qaList.size(); q++)
				{
					QuestionModel questionModel = qaList.get(q);
					if(questionModel != null)
					{
						switch(q)
						{
							case 0:
								qaQ1Tv.setText(questionModel.title);
								setQAnswerContent(questionModel,qaA1Tv,user);
								break;
							case 1:
								qaQ2Tv.setText(questionModel.title);
								setQAnswerContent(questionModel,qaA2Tv,user);
								break;
							case 2:
								qaQ3Tv.setText(questionModel.title);
								setQAnswerContent(questionModel,qaA3Tv,user);
								break;
						}
					}
				}
			}

			qaEnterTv.setText(R.string.start_answer_arrow);
			qaEnterTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,AnswerQuActivity.class);
					startActivityForResult(intent,ANSWER_REQUEST_CODE);
				}
			});
			interestMatchDescTv.setVisibility(View.GONE);
			if(userDetailModel.interestSubjectList != null && userDetailModel.interestSubjectList.size() > 0)
			{
				try {
					List<InterestSubjectModel> ismList = userDetailModel.interestSubjectList;
					// Shows at most the first four interests: six interests show four, three show
					// three. subList returns a view backed by the parsed list.
					List<InterestSubjectModel> showISMList = ismList.subList(0, ismList.size()>4?4:ismList.size());
					if(showISMList != null && showISMList.size() > 0)
					{
						interestGridView.setVisibility(View.VISIBLE);
						UserInterestsGridAdapter usga = new UserInterestsGridAdapter(mContext, showISMList, null, false);
						interestGridView.setAdapter(usga);
						interestGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								UserInterestsGridAdapter adapter = (UserInterestsGridAdapter) interestGridView.getAdapter();
								List<InterestSubjectModel> dataList = adapter.getDataList();
								if(dataList != null && dataList.size() > position)
								{
									InterestSubjectModel ism = dataList.get(position);
									if(ism != null)
									{
										// Marks the shared model as interested before passing it,
										// which changes the object the grid adapter also holds.
										ism.interested = 1;
										Intent intent = new Intent(mContext, InterestDetailActivity.class);
										intent.putExtra("intentKeyInterestModel", ism);
										startActivity(intent);
									}
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				interestGridView.setVisibility(View.GONE);
				interestSplitLine.setVisibility(View.GONE);
			}
			seeMoreInterest.setText(R.string.choice_interest);
			seeMoreInterest.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ChoiceInterestActivity.class);
					startActivity(intent);
				}
			});

			if(userDetailModel.evaluations != null && userDetailModel.evaluations.size()>0)
			{
				// Only the first evaluation is shown here; MoreEvaluateActivity is opened for the
				// rest.
				Evaluation evaluation =  userDetailModel.evaluations.get(0);
				evaluationLy.setVisibility(View.VISIBLE);
				evaluationHeadTv.setVisibility(View.VISIBLE);
				dealCountTv.setText(""+userDetailModel.user.deal_count);
				evaluationUserNameTv.setText(evaluation.user.name);
				evaluationTimeTv.setText(DateFormatUtil.getNoticeString(evaluation.created_at));
				evaluationContentTv.setText(evaluation.content);
				// Integer division rounds down: points 5, 4 and 3 give 12/3 = 4 lit stars, and 4,
				// 4 and 3 give 11/3 = 3. Star n is lit when the count is greater than n-1.
				int count = (evaluation.look_point + evaluation.talk_point + evaluation.time_point) / 3;
				evaluationStarImg1.setImageResource(count>0? R.drawable.starlarge_25:R.drawable.stargray_25);
				evaluationStarImg2.setImageResource(count>1? R.drawable.starlarge_25:R.drawable.stargray_25);
				evaluationStarImg3.setImageResource(count>2? R.drawable.starlarge_25:R.drawable.stargray_25);
				evaluationStarImg4.setImageResource(count>3? R.drawable.starlarge_25:R.drawable.stargray_25);
				evaluationStarImg5.setImageResource(count>4? R.drawable.starlarge_25:R.drawable.stargray_25);
			}
			else
			{
				evaluationLy.setVisibility(View.GONE);
				evaluationHeadTv.setVisibility(View.GONE);
			}

//			photo
			if(userDetailModel.photos != null && userDetailModel.photos.size() > 0)
			{
				noPhotoLayout.setVisibility(View.GONE);
				photoGridView.setVisibility(View.VISIBLE);
				// An existing adapter is given the new list; one is created only on the first load
				// with photos.
				if(photoGridView.getAdapter() != null && photosGridAdapter != null)
				{
					photosGridAdapter.updateList(userDetailModel.photos);
				}
				else{
					photosGridAdapter = new PhotosGridAdapter(mContext,userDetailModel.photos,true,this);
					photoGridView.setAdapter(photosGridAdapter);
				}

			}
			else{
				noPhotoLayout.setVisibility(View.VISIBLE);
				photoGridView.setVisibility(View.GONE);
			}
			if(userDetailModel.activitys != null && userDetailModel.activitys.size() > 0)
			{
				datesListView.setVisibility(View.VISIBLE);
				datesListView.setSelector(R.drawable.f0_selector);
				noDatesLayout.setVisibility(View.GONE);
				if(datesListView.getAdapter() != null && datesListAdapter != null)
				{
					datesListAdapter.updateList(userDetailModel.activitys);

				}
				else
				{
					// The long-press listener is attached only when the adapter is first created,
					// since later refreshes reuse the same ListView and adapter.
					datesListAdapter = new UserPostsListAdapter(mContext, userDetailModel.activitys,mUserProfileModel.user,postsListCallback,true,dealOptionClick);
					datesListView.setAdapter(datesListAdapter);
					datesListView.setOnItemLongClickListener(dateItemLongClick);
				}
			}
			else
			{
				datesListView.setVisibility(View.GONE);
				noDatesLayout.setVisibility(View.VISIBLE);
				publishDatesNowTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mUserProfileModel != null && mUserProfileModel.user != null)
						{
							Intent intent = new Intent(mContext, PublishDateFirstNewActivity.class);
							startActivity(intent);
						}
					}
				});
			}

//          用户信息变更则保存进Preference
			if(user != mUserProfileModel.user)
			{
				mUserProfileModel.user = user;
				UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);
			}
		}
	}
	/*暂停播放 设置图标、标识为为未播放*/
	private void audioPause(ImageView imgV)
	{
		// Puts back the play icon and sets the tag to false, so the next tap resumes instead of
		// loading the file again.
		if(audioPlayer != null)
			audioPlayer.pause();
		setPlayImageViewSrc(imgV,true);
		imgV.setTag(false);
	}
	private void setQAnswerContent(QuestionModel questionModel ,TextView qaTv ,UserModel user)
	{
		// Looks for the answer whose answer_uid equals the given user's id, then for the option
		// whose id matches that answer. Found option: its title in the highlight colour. Answer
		// without a matching option: the answered text. No answer, or no answers at all: the
		// not-answered text. The colour is set only in the first case, so other cases keep the
		// view's current colour.
		Answer[] answers = questionModel.answers;
		if(answers != null && answers.length != 0)
		{
			boolean isAnswer = false;
			String answerContent = null;
			for(int a = 0; a < answers.length;a++)
			{
				Answer answer = answers[a];
				if(answer != null && answer.answer_uid != null && answer.answer_uid.intValue() == user.userId)
				{
					isAnswer = true;
					Integer option_id = answer.answer_option_id;
					if(option_id != null && questionModel.options != null)
					{
						Option[] options = questionModel.options;
						for(int p = 0; p < options.length;p++)
						{
							Option option = options[p];
							if(option != null && option.option_id != null && option.option_id.intValue() == option_id.intValue())
							{
								answerContent = option.option_title;
								break;
							}
						}
					}
					break;
				}
			}
			if(isAnswer)
			{
				if(answerContent != null)
				{
					qaTv.setTextColor(getResources().getColor(R.color.c_f042a8));
					qaTv.setText(answerContent);
				}
				else
				{
					qaTv.setText(R.string.answered);
				}
			}
			else
			{
				qaTv.setText(R.string.didnot_answer);
			}
		}
		else
		{
			qaTv.setText(R.string.didnot_answer);
		}
	}
	/**
	 * 删除约会，弹出错误提示
	 * @param postModel
	 */
	private void deletePost(final UserRentActivityModel postModel)
	{
		// The post is removed from the list before the request is sent. If the request fails, a
		// full reload brings it back. The complete callback hides the progress bar that
		// MoreDialogItemClickListener showed.
		Toast.makeText(mContext, R.string.deleting, Toast.LENGTH_SHORT).show();
		List<UserRentActivityModel> tempList = datesListAdapter.mDataList;
		if(tempList != null)
		{
			tempList.remove(postModel);
			datesListAdapter.updateList(tempList);
		}

		RentApi.delete(mContext, "activities/"+postModel.id, null, new RentApi.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();;
			}
		}, new RentApi.FailCallback() {
			@Override
			public void onFail(JSONObject object, String errorString) {
				Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();;
				getUserDetail();
			}
		}, new RentApi.CompleteCallback() {
			@Override
			public void onComplete() {
				hideProgressBar();
			}
		});

	}
	/**
	 * 删除照片，弹出错误提示
	 * @param photoModel
	 */
	private void deletePhoto(final PhotoModel photoModel)
	{
		// Same optimistic removal as deletePost; no progress bar is shown on this path, so the
		// complete callback has nothing to hide.
		Toast.makeText(mContext, R.string.deleting, Toast.LENGTH_SHORT).show();
		List<PhotoModel> photos =  photosGridAdapter.getPhotos();
		if(photos != null)
		{
			photos.remove(photoModel);
			photosGridAdapter.updateList(photos);
		}

		RentApi.delete(mContext, "photos/"+photoModel.id, null, new RentApi.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();;
			}
		}, new RentApi.FailCallback() {
			@Override
			public void onFail(JSONObject object, String errorString) {
				Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();;
				getUserDetail();
			}
		}, new RentApi.CompleteCallback() {
			@Override
			public void onComplete() {
			}
		});
	}
	@SuppressLint("NewApi")
	private void setVideoPreview()
	{
		// Two square tiles share a row: the screen width less 48 dp of spacing, halved. If dip2px
		// gives 144 for 48 on a 1080-pixel screen, each tile is (1080 - 144) / 2 = 468 pixels.
		if(videoPreviewImgWidth == 0)
		{
			WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

			Display display = wm.getDefaultDisplay();
			int screenWidth;
			// Display.getSize exists only from API level 13, so older devices use getWidth.
			if(Build.VERSION.SDK_INT < 13) {
				screenWidth = display.getWidth();
			} else {
				Point outSize = new Point();
				display.getSize(outSize);
				screenWidth = outSize.x;
			}
			videoPreviewImgWidth = (screenWidth - AppTools.dip2px(mContext, 48)) / 2;
		}

		LinearLayout.LayoutParams imgLP = (LinearLayout.LayoutParams) authPhotoImg.getLayoutParams();
		imgLP.width = videoPreviewImgWidth;
		imgLP.height = videoPreviewImgWidth;
		authPhotoImg.setLayoutParams(imgLP);
		authPhotoImg.setScaleType(ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams layoutLP = (LinearLayout.LayoutParams) videoPreviewLayout.getLayoutParams();
		layoutLP.width = videoPreviewImgWidth;
		layoutLP.height = videoPreviewImgWidth;
		videoPreviewLayout.setLayoutParams(layoutLP);
		ImageManager imageManager = ImageManager.from(mContext);

		if(userDetailModel.videoVerify != null && userDetailModel.videoVerify.video_fname != null && userDetailModel.videoVerify.video_fname.length() > 0)
		{//有视频
			final VerifyModel vm = userDetailModel.videoVerify;
			if(vm.cover_fname != null && vm.cover_fname.length() > 0)
			{
				// The first size suffix is used when a tile is 480 pixels or less, otherwise the
				// second; a 468-pixel tile takes the first.
				String url = "http://img.photos.example/photos/"+ vm.cover_fname+ (videoPreviewImgWidth<=480?"@!hs-webp":"@!m-webp");
				// Storing the cover name here is what makes authPhotoImg open the full-size
				// preview when tapped.
				authPhotoImg.setTag(tagImgKey, vm.cover_fname);
				imageManager.displayImage(authPhotoImg,url,0);
			}
			LogUtils.SystemOut("-- vm.fvideo = "+vm.video_fname);
			if(vm.video_fname != null && vm.video_fname.length() > 0)
			{
				final String videoPath = "http://media.cdn.example/videos/" + vm.video_fname;
				videoPreviewLayout.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						// Handed to any installed app that can view an mp4 stream.
						Uri uri = Uri.parse(videoPath);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(uri, "video/mp4");
						startActivity(intent);
					}
				});

				String url = "http://img.photos.example/photos/"+ vm.cover_fname + (videoPreviewImgWidth<=480?"@!hs-webp":"@!m-webp");
				imageManager.displayImage(videoPreviewImg,url,0);
			}
			else
			{
				videoPreviewLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext,UploadVideoAuthActivity.class);
						if(vm.cover_fname != null && vm.cover_fname.length() > 0){
							intent.putExtra("onlyVideoFlag", true);
							intent.putExtra("videoPhotoFanme", vm.cover_fname);
						}
						startActivity(intent);
					}
				});
			}
		}
	}
	/**
	 * Once CallbackImageView has its bitmap, the bitmap is blurred with radius 12 on a background
	 * thread and faded in on the mask layer. The blur is skipped when the activity is gone or
	 * finishing, and a null result leaves the mask unchanged.
	 */
	class MyImgCallback implements CallbackImageView.SetImageBitMapCallback
	{

		@Override
		public void setImageBitMapOver(Bitmap bm) {
			if(bm != null)
			{
				new AsyncTask<Bitmap, Void, Bitmap>()
				{
					@Override
					protected Bitmap doInBackground(Bitmap... params)
					{
						if(getActivity() != null && !getActivity().isFinishing())
						{
							// 对图片进行模糊处理
							Bitmap newBitmap =  RenderHelper.blurBitmap(params[0],getActivity().getApplicationContext(),12f);
							return newBitmap;
						}
						return null;
					}
					@Override
					protected void onPostExecute(Bitmap result)
					{
						if(result != null)
						{
							// Alpha is set to 0 before the image arrives so it does not flash at
							// full opacity; the animation's start listener raises it to 1.
							bgMaskImg.setAlpha(0f);
							bgMaskImg.setImageBitmap(result);
							bgMaskImg.startAnimation(showMaskAnim);
						}
					}
				}.execute(bm);
			}

		}
	}

	private void showFaceImg() 
	{
		// Shows the cropped image from its local URI right away, before the upload below finishes.
		avatorImg.setImageURI(Uri.parse(mUploadImgPath));
	}
	private void updateFaceImage()
	{

		// An empty path, or no upload type, ends with a failure toast and nothing is uploaded.
		if(mUploadImgPath == null || mUploadImgPath.length() < 1 || mUploadFileCode == null)
		{
			Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_LONG).show();
		}
		else
		{
			final UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
			final String tempImagePath =  Uri.parse(mUploadImgPath).getPath();

			if(!FileUtil.isFileExist(tempImagePath))
			{
				Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_LONG).show();
			}
			else
			{
				params.file = new File(tempImagePath);
				params.type = mUploadFileCode;
				new UploadFileToUpYunTask(getActivity(), new TaskOverCallback() 
				{
					@Override
					public <T> void onTaskOver(T... obj) 
					{
						// For an avatar, the uploaded id is posted as a photo of avatar type, and
						// the returned photo id is written to the user's avatar_id. Both callbacks
						// are empty, so the view keeps the local preview and no reload follows.
						mUploadId = obj[0] != null ? Integer.valueOf((String)obj[0]) : null;
						if(mUploadId != null && mUploadId > 0)
						{
							if(mUploadFileCode == EUploadFileCode.MODIFY_HEAD_PHOTO)
							{
								//上传个人头像获得头像ID
								Map<String,Object> params = new HashMap<String, Object>();
								params.put("upload_id",mUploadId);
								params.put("type",EPhotoTypeUtil.toInt(EPhotoType.TYPE_AVATAR));
								RentApi.post(mContext, "photos", params, null, new RentApi.SuccessCallback() {
									@Override
									public void onSuccess(JSONObject jsonObject) {
										if(jsonObject.has("data")){
											try {
												UpdateUserInfoHelper.upDateUser(mContext, "avatar_id", jsonObject.getJSONObject("data").getInt("id"), new UpdateUserInfoHelper.CompletedCallback() {
													@Override
													public void onCompleted(boolean success) {

													}
												});
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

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
							}
						}
						else
						{
							hideProgressBar();
						}
					}
				}).start(params); 
			}
		}
	}

	/**
	 * Reloads the profile when a photo task reports errorCode 0; other outcomes are ignored.
	 */
	TaskOverCallback optionPhotoOver = new TaskOverCallback() 
	{
		public <T> void onTaskOver(T... obj) 
		{
			ErrorInfo error = (ErrorInfo) obj[0];
			if(error!= null && error.errorCode == 0)
			{
				getUserDetail();
			}
		}
	};
	/**
	 * Expects an ErrorInfo in obj[0] and a UserDetailModel in obj[1], and renders in the same
	 * order as getUserDetail's success path. Results without a user are not rendered; an error
	 * message, if present, is shown as a toast.
	 */
	TaskOverCallback getDetailCallback = new TaskOverCallback() 
	{
		public <T> void onTaskOver(T... obj) 
		{
			loadingPB.setVisibility(View.GONE);
			ErrorInfo error = (ErrorInfo) obj[0];
			UserDetailModel detail = (UserDetailModel) obj[1];
			if(error!= null && error.errorCode == 0 && detail != null && detail.user != null)
			{
				UserModel fixedUser = UserModelPreferences.getInstance(mContext).getUserModel();
				if(fixedUser != null)
				{
					mUserProfileModel.user = fixedUser;
				}
				userDetailModel = detail;
				setDetail();
				setViewClick();
				usePhotoLongClick();
			}
			else if(error!= null && error.errorMsg != null)
			{
				Toast.makeText(mContext, error.errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/*上传返回的ID*/
	private Integer mUploadId = null;

	/**
	 * A successful update reloads the profile and shows the avatar toast only when fk_fname is
	 * set; a failure shows the server message and hides the progress bar.
	 */
	private void updateInfo(final SettingUpdateSingleMethodParams params)
	{
		SettingUpdateTask task = new SettingUpdateTask(getActivity(),new TaskOverCallback() 
		{
			public <T> void onTaskOver(T... obj) 
			{
				ErrorInfo errorInfo = (ErrorInfo) obj[0];
				if(errorInfo != null && errorInfo.errorCode == 0)
				{
					//重新获取详情
					getUserDetail();
					if(params.fk_fname != null)
					{
						Toast.makeText(mContext, R.string.avatar_update_success, Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					if(errorInfo != null)
					{
						Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_LONG).show();
					}
					hideProgressBar();
				}
			}
		});
		task.start(params);
	}

	/**
	 * Built once in initView's neighbour initAnim and reused for every header blur.
	 */
	Animation showMaskAnim;
	private void initAnim()
	{
		// The start listener raises the mask to full alpha because MyImgCallback lowers it to 0
		// just before starting the animation.
		showMaskAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
		showMaskAnim.setAnimationListener(new AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation) 
			{
				bgMaskImg.setAlpha(1f);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
	}
	
	
	/**选择照片弹出图片*/
	DialogFragment getPhotoDialog;
	
	/**
	 * Sets UPLOAD_PHOTO so that an image returned without cropping goes to uploadPhotoToUpYun; the
	 * path is reset so an earlier image is not sent again.
	 */
	public void startUploadPhoto()
	{ 
		mUploadFileCode = EUploadFileCode.UPLOAD_PHOTO;
		mUploadImgPath = new String();
		getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(getActivity(), false, MyTimeLineFragment.this);
	}
	
	/**
	 * 控制播放view的UI
	 * @param imgView ImageView
	 * @param isPlay Boolean 是否为播放状态
	 */
	private void setPlayImageViewSrc(ImageView imgView,boolean isPlay)
	{
		// An ImageView cannot report which resource it shows, so the drawable id is kept in a tag
		// for the audio click handler to read.
		if(isPlay)
		{
			imgView.setImageResource(R.drawable.play_audio_btn);
			imgView.setTag(R.id.playImageViewSrcKey,R.drawable.play_audio_btn);
		}
		else
		{
			imgView.setImageResource(R.drawable.stop_btn);
			imgView.setTag(R.id.playImageViewSrcKey,R.drawable.stop_btn);
		}

	}

	/**
	 * Called by the tab view through ViewContentSetter; reloads every section.
	 */
	@Override
	public void refreshContent() 
	{
		getUserDetail();
	}
	
	
	/** 播放语音相关变量*/
	AudioPlayUtil audioPlayer;
	
	/**
	 * Binds every field that setDetail, setViewClick and onPause use, from the header and the
	 * three tab pages. It must run before the first getUserDetail.
	 */
	@Override
	public void initView(View headView, View stuffView, View photoView,View datesView) 
	{
		/*公用 head部分*/
		headBgImg = (CallbackImageView) headView.findViewById(R.id.master_refresh_listview_head_imageview1);
		bgMaskImg = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_bg_mask_img);
		avatorImg = (CircularImage) headView.findViewById(R.id.master_refresh_listview_head_avator_image);
		editAvatorImg = (ImageView) headView.findViewById(R.id.aster_refresh_listview_head_avator_cameraimg);
		activeTimeTv = (TextView) headView.findViewById(R.id.master_refresh_listview_head_time_text);
		distanceIconImg = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_distance_img);
		distanceTv = (TextView) headView.findViewById(R.id.master_refresh_listview_head_distance_tv);
		loadingPB = (ProgressBar) headView.findViewById(R.id.master_refresh_listview_head_progressbar);

		headVipIcon = (LinearLayout) headView.findViewById(R.id.master_refresh_listview_head_vip_icon_layout);
		headRichCardIcon = (LinearLayout) headView.findViewById(R.id.master_refresh_listview_head_richcard_icon_layout);

		/*stuffView基本信息界面*/
		editProfileTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_edit_tv);
		userProfileTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_profile_tv);
		moreEvaluateButton = (Button)stuffView.findViewById(R.id.user_stuff_page_evaluate_more_btn);
		/*语音录制、播放的容器*/

		recordVoiceClickLayout = (LinearLayout) stuffView.findViewById(R.id.user_stuff_page_record_voice_click_layout);
		audioPBLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_have_audio_layout);
		audioProgressBar = (ProgressBar) stuffView.findViewById(R.id.user_stuff_page_audio_progressbar);
		audioPlayImgView = (ImageView)stuffView.findViewById(R.id.user_stuff_page_audio_oval_play_img);
		audioDuraionTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_audio_duration_tv);
		noAudioLayout = (ViewGroup) stuffView.findViewById(R.id.user_stuff_page_no_audio_layout);
		noAudioBigIcon = (ImageView) stuffView.findViewById(R.id.user_stuff_page_no_audio_bigicon);
		/*视频认证未上传的容器*/
		noVideoAuthLayout = (LinearLayout) stuffView.findViewById(R.id.user_stuff_page_video_no_auth_layout);
		noVideoBigIcon = (ImageView) stuffView.findViewById(R.id.user_stuff_page_no_video_bigicon);

		/*视频认证已上传的容器*/

		videoShowLayout = (LinearLayout) stuffView.findViewById(R.id.user_stuff_page_video_have_auth_layout);
		videoAuthNowTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_video_auth_now_tv);
		authPhotoImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_video_authphoto_img);
		videoPreviewLayout = (FrameLayout) stuffView.findViewById(R.id.user_stuff_page_video_play_layout);
		videoPreviewImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_video_authvideo_img);
		/*职业认证相关*/
		occupationAuthTitleLabel = (TextView) stuffView.findViewById(R.id.user_stuff_page_professionauth_label);
		occupationAuthImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_occupation_auth_img);
		occupationAuthTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_occupation_auth_tv);
		/*身份认证相关*/
		idauthIconImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_id_verify_icon_img);
		idauthStatusTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_id_verify_name_tv);
		/*VIP相关*/
		vipIconImg = (ImageView) stuffView.findViewById(R.id.user_stuff_page_vip_icon_img);
		vipDescTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_vipstatus_tv);
		noVipTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_no_vip_tv);

		idVerifylLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_id_verify_layout);
		professionAuthLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_professionauth_layout);
		vipLayout = (RelativeLayout) stuffView.findViewById(R.id.user_stuff_page_vip_layout);
		qaMatchDescTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_q_and_a_matchdesc_tv);
		qaQ1Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_1_question_tv);
		qaA1Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_1_answer_tv);
		qaQ2Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_2_question_tv);
		qaA2Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_2_answer_tv);
		qaQ3Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_3_question_tv);
		qaA3Tv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_3_answer_tv);
		qaEnterTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_qa_enter_tv);
		interestMatchDescTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_interest_matchdesc_tv);
		interestGridView =(GridView) stuffView.findViewById(R.id.user_stuff_page_interest_gridview);
		seeMoreInterest = (TextView) stuffView.findViewById(R.id.user_stuff_page_see_more_interests_tv);
		interestSplitLine = stuffView.findViewById(R.id.user_stuff_page_interest_splitline);
		/*评价*/
		evaluationLy = (LinearLayout) stuffView.findViewById(R.id.user_stuff_page_evaluate_layout);
		evaluationHeadTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_evaluate_label);
		evaluationPraiseTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_evaluate_praise_tv);
		dealCountTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_evaluate_rent_count_tv);
		evaluationUserNameTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_evaluate_nick_tv);
		evaluationTimeTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_evaluate_time_tv);
		evaluationContentTv = (TextView) stuffView.findViewById(R.id.user_stuff_page_evaluate_content_tv);
		evaluationStarImg1 = (ImageView) stuffView.findViewById(R.id.user_stuff_page_evaluate_star_img_1);
		evaluationStarImg2 = (ImageView) stuffView.findViewById(R.id.user_stuff_page_evaluate_star_img_2);
		evaluationStarImg3 = (ImageView) stuffView.findViewById(R.id.user_stuff_page_evaluate_star_img_3);
		evaluationStarImg4 = (ImageView) stuffView.findViewById(R.id.user_stuff_page_evaluate_star_img_4);
		evaluationStarImg5 = (ImageView) stuffView.findViewById(R.id.user_stuff_page_evaluate_star_img_5);
		
		/* 照片部分 */
		photoGridView = (GridView)photoView.findViewById(R.id.user_photo_page_gridview);
		noPhotoLayout = (LinearLayout) photoView.findViewById(R.id.user_photo_page_no_photo_layout);
		publishPhotoNowTv = (TextView) photoView.findViewById(R.id.user_photo_page_publish_now_tv);
		
		
	    /* 约会部分 */
		datesListView = (ListView) datesView.findViewById(R.id.user_dates_page_listview);
		noDatesLayout = (LinearLayout) datesView.findViewById(R.id.user_dates_page_no_dates_layout);
		publishDatesNowTv = (TextView) datesView.findViewById(R.id.user_dates_page_publish_now_tv);
	}

	/**
	 * coverId is the id of the first photo in the list, which is where setPhotoCover moves the
	 * chosen cover; photoList must not be empty.
	 */
	@Override
	public void onPhotoClick(ArrayList<PhotoModel> photoList,String suffix, int position) 
	{
		Intent intent = new Intent(mContext,PreviewPageImgActivity.class);
		intent.putExtra("intentKeyPosition", position);
		intent.putExtra("picSuffix", suffix);
		intent.putExtra("userId",userDetailModel.user.userId);
		intent.putExtra("coverId",photoList.get(0).id);
		startActivity(intent);
	}

	@Override
	public void onPlusPhotoClick() 
	{
		startUploadPhoto();
	}
	/**
	 * 照片长按提示
	 */
	RelativeLayout photoLongClickHint;


	/**
	 * A null photo is ignored; otherwise the photo options dialog opens.
	 */
	@Override
	public void onPhotoLongClick(PhotoModel photoModel) 
	{ if(photoModel != null)
	{
		openPhotoOperator(photoModel);

	}
	}

	/**
	 * Dialog positions follow the order of PhotoModel.photoOptions: 0 cover, 1 avatar, 2 banner, 3
	 * delete; any other position does nothing. Reordering that array means updating this switch.
	 */
	private void openPhotoOperator(final PhotoModel photoModel)
	{
		AlertDialogParams params = new AlertDialogParams();
		params.mTitleStr = getString(R.string.picture);
		params.mItems = PhotoModel.photoOptions;
		params.mSingleItemsClickListener = new DialogItemClickListener()
		{
			@Override
			public void onDialogItemClickListener(DialogFragment dialog,int position, Integer indexId, View view)
			{
				dialog.dismiss();
				switch (position)
				{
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
					default:
						break;
				}
			}
		};
		params.fragmentManager = getFragmentManager();
		params.fragmentTag = "moreDialogFragment";
		moreDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, -1);

	}
	/**
	 * With more than one photo, the chosen one is moved to the front at once, so [A, B, C] with C
	 * chosen becomes [C, A, B]. The server update then reloads on success; on failure the local
	 * order stays until the next reload.
	 */
	private void setPhotoCover(PhotoModel photo)
	{
		List<PhotoModel> photos = userDetailModel.photos;
		if(photos.size() > 1)
		{//需要更新，否则不变更
			photos.remove(photo);
			photos.add(0,photo);
			photosGridAdapter.updateList(photos);
		}
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("stick",1);

		RentApi.put(mContext, "photos/"+photo.id, params, null, new RentApi.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				getUserDetail();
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
	}
	private void setUserBanner(PhotoModel photoModel)
	{
		// The reload runs whether or not the update succeeded, so the view always shows the
		// server's current state.
		UpdateUserInfoHelper.upDateUser(mContext, "background_id", photoModel.id, new UpdateUserInfoHelper.CompletedCallback() {
			@Override
			public void onCompleted(boolean success) {
				getUserDetail();
			}
		});
	}
	private void setAvatar(PhotoModel photo)
	{
		// Like setUserBanner, this reloads regardless of the success flag.
		UpdateUserInfoHelper.upDateUser(mContext, "avatar_id", photo.id, new UpdateUserInfoHelper.CompletedCallback() {
			@Override
			public void onCompleted(boolean success) {
				getUserDetail();
			}
		});
	}

	/**
	 * 首次在照片页时显示照片长按提示
	 */
	private void usePhotoLongClick()
	{
		// The hint is shown only when the per-user flag is set, the photos tab (index 1) is
		// selected and there is at least one photo. The flag is cleared as soon as the hint
		// appears, so each user sees it once. The shadow consumes every touch so the content
		// beneath cannot be used. A long press on the hint opens the options for the first photo
		// and hides the hint.
		if(mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.userId != null)
		{
			AppPreference appP = AppPreference.getInstance(mContext);
			boolean showFlag = appP.getPhotoLongClickFlag(String.valueOf(mUserProfileModel.user.userId));

			if(showFlag && parentView != null
					&& parentView.getCurViewPageSelected() == 1 && userDetailModel != null && userDetailModel.photos != null && userDetailModel.photos.size() > 0)
			{
				appP.setPhotoLongClickHintFlag(false,String.valueOf(mUserProfileModel.user.userId));
				showHideLongClickHelper(true);
				shadowImg.setOnTouchListener(new OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						return true;
					}
				});
				shadowImg.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				});

				final PhotoModel photoModel = userDetailModel.photos.get(0);
				photoLongClickHint.setOnLongClickListener(new OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						openPhotoOperator(photoModel);
						showHideLongClickHelper(false);
						return true;
					}
				});
			}
			else
			{
				showHideLongClickHelper(false);
			}
		}
	}
	/**
	 * 显示或隐藏照片长按提示
	 */
	private void showHideLongClickHelper(boolean isShow)
	{
		// The shadow and the hint always change visibility together.
		if(isShow)
		{
			shadowImg.setVisibility(View.VISIBLE);
			photoLongClickHint.setVisibility(View.VISIBLE);
		}else
		{
			shadowImg.setVisibility(View.GONE);
			photoLongClickHint.setVisibility(View.GONE);
		}
	}

	/**滑动状态监听*/
	UserHomeThreeTabsView.ScrollStatusChangeCallback scrollStatusChangeCallback = new UserHomeThreeTabsView.ScrollStatusChangeCallback() {
		// At one scroll end the title and back icon switch to the white pair; at the other end, to
		// the main-text colour and the dark back icon.
		@Override
		public void onDone() 
		{
			LogUtils.SystemOut("滚动到底");
			titleTv.setTextColor(mContext.getResources().getColor(R.color.color_white));
			
			backImgV.setImageResource(R.drawable.nav_back_btn_w);
		}

		@Override
		public void onOver() 
		{
			LogUtils.SystemOut("滚动到顶");
			titleTv.setTextColor(mContext.getResources().getColor(R.color.color_main_text));
			
			backImgV.setImageResource(R.drawable.nav_back_btn_new);
		}
	};
	public UserDetailModel getUserDetailModel()
	{
		return userDetailModel;
	}

	public void setUserDetailModel(UserDetailModel userDetailModel)
	{
		this.userDetailModel = userDetailModel;
	}

	public UserProfileModel getmUserProfileModel() {
		return mUserProfileModel;
	}

	/**用户详情model*/
	UserDetailModel userDetailModel;
	/**
	 * Set from the fragment arguments in onCreateView; its user is replaced on every successful
	 * load, first from preferences and then by setDetail.
	 */
	private UserProfileModel mUserProfileModel = null;

	public void setmUserProfileModel(UserProfileModel mUserProfileModel)
	{
		this.mUserProfileModel = mUserProfileModel;
	}
	/**
	 * Serves the views in pages by position. getCount reads pages, so that list must be set before
	 * the adapter is used.
	 */
	class UserHomeViewPagerAdapter extends PagerAdapter implements Serializable
	{

		@Override
		public int getCount() 
		{

			return pages.size();
		}


		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view==object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{

			// A View can have only one parent, so a page still attached elsewhere is detached
			// before being added, or addView would throw.
			ViewGroup repeatRmoveView = (ViewGroup) pages.get(position).getParent();
			if(repeatRmoveView != null)
			{
				repeatRmoveView.removeView(pages.get(position));
			}
			((ViewPager)container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			((ViewPager)container).removeView(pages.get(position));
		}
	}
	
	/**
	 * The page views that UserHomeViewPagerAdapter serves, in position order.
	 */
	List<View> pages;


}
