/*
 * Feedback form screen whose behaviour depends on a feedback type read from the launching intent.
 * For DATE_SUIT the user also picks a contact (returned from FeedbackContactActivity) and a reason
 * (from a list built locally); other types hide those rows. An optional photo is uploaded through
 * UploadFileToUpYunTask, and the returned file key is kept. Submitting checks the input and sends
 * everything through FeedbackAddTask. The selections live in fields shared by the listeners, the
 * result callbacks and the submit path: refId, reasonType, mFileKey and isUploadingPhoto.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.FeedbackAddTask;
import co.tormefen.rent.model.business.SearchContactsTask;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.ContactsSearchResultModel;
import co.tormefen.rent.pojo.FeedbackReasonModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.ContactsSearchMethodParams;
import co.tormefen.rent.pojo.dto.FeedbackAddMethodParams;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EUploadFileCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackDetailActivity extends BaseActivity {
	
	/**
	 * Feedback type values: read from the "feedbackType" extra, used to pick the title and layout,
	 * and sent unchanged as params.type.
	 */
	public static final int DATE_SUIT = 2;
	public static final int USE_HELP = 3;
	public static final int BUG_FB = 4;
	public static final int PRODUCT_ADVICE = 5;
	
	int fbType;
	
	/*
	 * 主题相关
	 */
	LinearLayout suitWhoLayout;
	TextView suitWhoTv;
	LinearLayout suitReasonLayout;
	TextView suitReasonTv;
	
	EditText moreInfoEt;
	
	ImageView uploadPhotoImg;
	TextView uploadingTv;
	ImageView previewPhotoImg;
	ImageView deletePhotoImg;
	
	/**
	 * Stays null until a contact id arrives from the intent or the picker; checkParams rejects
	 * DATE_SUIT while it is null.
	 */
	Integer refId = null;
	Integer reasonType = null;
	EUploadFileCode mUploadFileCode;
	String mUploadImgPath;
	/**
	 * Set only by a successful upload and cleared by the delete button; addFB sends it only when
	 * non-empty.
	 */
	String mFileKey = null;
	
	/**
	 * Filled in the background by initContacts and passed to the contact picker, so it may still
	 * be null if the picker opens before the search returns.
	 */
	ContactsSearchResultModel firstPageContacts;
	List<FeedbackReasonModel> fbReasonList = null;
	String[] reasonItems;
	
	/**
	 * Toggled only through setUploadPhotoStatus; it blocks submission while an upload is running.
	 */
	boolean isUploadingPhoto = false;

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_feedback_detail;
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_feedback_detail_title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentV();
		
		suitWhoLayout = (LinearLayout) findViewById(R.id.activity_feedback_detail_suit_who_layout);
		suitWhoTv = (TextView) findViewById(R.id.activity_feedback_detail_suit_who_tv);
		
		suitReasonLayout = (LinearLayout) findViewById(R.id.activity_feedback_detail_suit_reason_layout);
		suitReasonTv = (TextView) findViewById(R.id.activity_feedback_detail_suit_reason_tv);
		
		moreInfoEt = (EditText) findViewById(R.id.activity_feedback_detail_moreinfo_et);
		
		uploadPhotoImg = (ImageView) findViewById(R.id.activity_feedback_detail_uploadphoto_img);
		uploadingTv = (TextView) findViewById(R.id.activity_feedback_detail_uploading_tv);
		
		previewPhotoImg = (ImageView) findViewById(R.id.activity_feedback_detail_previewphoto_img);
		deletePhotoImg = (ImageView) findViewById(R.id.activity_feedback_detail_deletephoto_img);
		
		// Runs after every view is bound, because getIntentParams may write the preset contact
		// name into suitWhoTv.
		init();
	}
	
	private void init(){
		// Must run first: fbType is read by the switch below and by initClickListener.
		getIntentParams();
		initTitle(-1);
		switch (fbType){
		case FeedbackDetailActivity.DATE_SUIT:
			// Only DATE_SUIT keeps the contact and reason rows and preloads contacts; each other
			// type hides both rows.
			initContacts();
			break;
		case FeedbackDetailActivity.USE_HELP:
			suitWhoLayout.setVisibility(View.GONE);
			suitReasonLayout.setVisibility(View.GONE);
			break;
		case FeedbackDetailActivity.BUG_FB:
			suitWhoLayout.setVisibility(View.GONE);
			suitReasonLayout.setVisibility(View.GONE);
			break;
		case FeedbackDetailActivity.PRODUCT_ADVICE:
			suitWhoLayout.setVisibility(View.GONE);
			suitReasonLayout.setVisibility(View.GONE);
			break;		
		}
		initClickListener();
	}
	
	private void initClickListener(){
		if(fbType == FeedbackDetailActivity.DATE_SUIT){
			suitWhoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,FeedbackContactActivity.class);
					intent.putExtra("firstPageContacts", firstPageContacts);
					startActivityForResult(intent, FeedbackContactActivity.REQUEST_CODE);
				}
			});
			
			suitReasonLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The reason list and its labels are built on the first tap only; later taps
					// reuse them.
					if(fbReasonList == null || fbReasonList.size() == 0){
						fbReasonList = getFBReasonLocal();
						buildReasonItems();
					}
					openReason();
				}
			});
		}
		
		uploadPhotoImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the pending pick as a feedback photo, so onActivityResult uploads it once
				// the photo result comes back.
				mUploadFileCode = EUploadFileCode.FEEDBACK_PHOTO;
				GetPhotoUtil.showGetPhotoDialog(FeedbackDetailActivity.this, false, null);
			}
		});
		
	}
	
	private void getIntentParams(){
		Intent intent = getIntent();
		// A missing extra defaults to DATE_SUIT.
		fbType = intent.getIntExtra("feedbackType", FeedbackDetailActivity.DATE_SUIT);
		
		int uid = intent.getIntExtra("userId", -1);
		// Only positive ids are kept; with 0 or the -1 default, refId stays null and the user must
		// pick a contact.
		if(uid > 0){
			refId = uid;
		}
		
		String userName = intent.getStringExtra("userName");
		if(userName != null){
			suitWhoTv.setText(userName);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The picker's user replaces both the stored id and the shown name; a cancelled or empty
		// result changes nothing.
		if(requestCode == FeedbackContactActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null){
			UserModel user = (UserModel) data.getSerializableExtra("userModel");
			if(user != null){
				refId = user.userId;
				suitWhoTv.setText(user.name);
			}
		}
		
		// Request code 4 reads the path from the returned intent, while code 3 reads it without
		// the intent. In both cases the path is uploaded only when mUploadFileCode marks a
		// feedback photo.
		if (requestCode == 4 && resultCode == RESULT_OK) {
			mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(this, data);
			if (mUploadImgPath != null) {
				if (mUploadFileCode == EUploadFileCode.FEEDBACK_PHOTO) {
					uploadPhotoToUpYun();
				}
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(this);
			if (mUploadImgPath != null) {
				if (mUploadFileCode == EUploadFileCode.FEEDBACK_PHOTO) {
					uploadPhotoToUpYun();
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传图片
	 */
	private void uploadPhotoToUpYun() {

		UploadFileToUpYunMethodParams uploadFileToUpYunMethodParams = new UploadFileToUpYunMethodParams();

		Uri imgUri = Uri.parse(mUploadImgPath);
		String tempImagePath = imgUri.getPath();
		if (!FileUtil.isFileExist(tempImagePath)) {
			AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips),
					getString(R.string.pic_not_exist));
			// Returns before setUploadPhotoStatus, so a missing file never leaves the uploading
			// flag set.
			return;
		}

		File file = new File(tempImagePath);
		uploadFileToUpYunMethodParams.file = file;
		uploadFileToUpYunMethodParams.type = mUploadFileCode;

		setUploadPhotoStatus(true);

		new UploadFileToUpYunTask(mContext,
				new TaskOverCallback() {
					@SuppressWarnings("unchecked")
					public <T> void onTaskOver(T... obj) {
						// Cleared before the key is checked, so a failed upload also unblocks
						// submission.
						setUploadPhotoStatus(false);
						// The task's first result is the file key; null or empty counts as a
						// failure.
						mFileKey = (String) obj[0];
						if (mFileKey == null || mFileKey.length() <= 0) {
							hideProgressBar();
							AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
							dialogParams.mTitleStr = "图片上传有误，是否再试一次？";
							dialogParams.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
							dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
								public void onDialogItemClickListener(DialogFragment dialog, int position,
										Integer indexId, View view) {
									dialog.dismiss();
									if(position == 0){
										// Choosing the first item retries with the same
										// mUploadImgPath; any other choice leaves no key, and the
										// form can still be submitted without a photo.
										uploadPhotoToUpYun();
									}
								}
							};
							dialogParams.fragmentManager = getSupportFragmentManager();
							dialogParams.fragmentTag = "errorDialog";
							AlertDialogUtil.singleChoseAlert(mContext, dialogParams , -1);
							return;
						}
						
						showPreviewImg();
					}
				}).start(uploadFileToUpYunMethodParams);
	}

	/**
	 * 显示图片预览
	 */
	private void showPreviewImg() {
		// Swaps the upload button for the preview and a delete button.
		uploadPhotoImg.setVisibility(View.GONE);
		previewPhotoImg.setVisibility(View.VISIBLE);
		// Clearing the drawable first resets the stored image, so setting the same path again
		// still reloads the picture.
		previewPhotoImg.setImageDrawable(null);
		previewPhotoImg.setImageURI(Uri.parse(mUploadImgPath
				.toString()));
		deletePhotoImg.setVisibility(View.VISIBLE);

		deletePhotoImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing both the path and the key means a later submit sends no file_key.
				mUploadImgPath = null;
				mFileKey = null;
				uploadPhotoImg.setVisibility(View.VISIBLE);
				previewPhotoImg.setImageURI(null);
				previewPhotoImg.setVisibility(View.GONE);
				deletePhotoImg.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 设置图片是否在上传中
	 * @param isUploading
	 */
	private void setUploadPhotoStatus(boolean isUploading){
		if(isUploading){
			isUploadingPhoto = true;
			uploadingTv.setVisibility(View.VISIBLE);
		}else{
			isUploadingPhoto = false;
			uploadingTv.setVisibility(View.GONE);
		}
	}
	
	
	private void initContacts(){
		ContactsSearchMethodParams contactsSearchParams = new ContactsSearchMethodParams();
		contactsSearchParams.kw = "";
		contactsSearchParams.user_only = 1;
		contactsSearchParams.page_size = 0;
		// Searches with an empty keyword, user_only 1 and page_size 0. The callback reads the
		// result from the second slot and stores it only if it is non-null, so an earlier value is
		// never overwritten with null.
		new SearchContactsTask(mContext, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				@SuppressWarnings("unchecked")
				ContactsSearchResultModel contactsSearchResult = (ContactsSearchResultModel) obj[1];
				if(contactsSearchResult != null){
					firstPageContacts = contactsSearchResult;
				}
			}
		}).start(contactsSearchParams);
	}
	
	private void openReason(){
		AlertDialogUtil.AlertDialogParams adp = new AlertDialogUtil.AlertDialogParams();
		adp.mTitleResId = R.string.choice_suit_reason;
	
		adp.mItems = reasonItems;
		adp.mSingleItemsClickListener = new DialogItemClickListener() {
			public void onDialogItemClickListener(DialogFragment dialog,
					int position, Integer indexId, View view) {
				dialog.dismiss();
				
				// Guards against a position outside the label array before indexing.
				if(position >= 0 && reasonItems.length > position){
					String reasonStr = reasonItems[position];
					suitReasonTv.setText(reasonStr);
					if(fbReasonList != null){
						// Maps the chosen label back to its code by matching titles, and the first
						// match wins. If nothing matches, reasonType keeps its previous value.
						for(FeedbackReasonModel fbr : fbReasonList){
							if(fbr != null && fbr.title != null && fbr.title.equals(reasonStr)){
								reasonType = fbr.reasonType;
								break;
							}
						}
					}
				}
			}
		};
	
		adp.fragmentManager = getSupportFragmentManager();
		adp.fragmentTag = "fbReasonDialog";
		AlertDialogUtil.singleChoseAlert(mContext, adp , -1);
	}
	
	private void buildReasonItems(){
		if(fbReasonList != null){
			// One label per list entry; a null entry leaves a null label at that index.
			reasonItems = new String[fbReasonList.size()];
			for(int i = 0; i < reasonItems.length ; i++){
				FeedbackReasonModel fbr = fbReasonList.get(i);
				if(fbr != null){
					reasonItems[i] = fbr.title;
				}
			}
		}
		
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		// The submit button in the title bar starts addFB.
		setTitleButton(false, true, -1, R.string.submit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFB();
			}
		});
	}
	
	/**
	 * Checks the input in order and shows a toast for the first failure only. For DATE_SUIT, both
	 * the shown text must differ from the "choice_please" placeholder and the matching id must be
	 * set.
	 */
	private boolean checkParams(){
		boolean ok = false;
		
		if(fbType == DATE_SUIT){
			if(getString(R.string.choice_please).equals(suitWhoTv.getText().toString()) || refId == null){
				Toast.makeText(mContext, R.string.suit_who_cannot_empty, Toast.LENGTH_SHORT).show();
				return ok;
			}
			
			if(getString(R.string.choice_please).equals(suitReasonTv.getText().toString()) || reasonType == null){
				Toast.makeText(mContext, R.string.suit_reason_cannot_empty, Toast.LENGTH_SHORT).show();
				return ok;
			}
		}
		
		// The detail is trimmed, so "   " becomes "" and is rejected.
		if(moreInfoEt.getText() == null || "".equals(moreInfoEt.getText().toString().trim())){
			Toast.makeText(mContext, R.string.detail_explain_cannot_empty, Toast.LENGTH_SHORT).show();
			return ok;
		}else{
			// With valid text, a running upload still blocks submission until its callback clears
			// the flag.
			if(isUploadingPhoto){
				Toast.makeText(mContext, R.string.photo_uploading_please_wait, Toast.LENGTH_SHORT).show();
			}else{
				ok = true;
			}
		}
		return ok;
	}
	
	private void addFB(){
		if(checkParams()){
			FeedbackAddMethodParams params = new FeedbackAddMethodParams();
			params.type = fbType;
			// Sends the same trimmed text that checkParams validated.
			params.detail = moreInfoEt.getText().toString().trim();
			if(fbType == DATE_SUIT){
				// Contact and reason fields are sent only for DATE_SUIT, with ref_type fixed at 1.
				params.ref_type = 1;
				params.ref_id = refId;
				params.reason_type = reasonType;
			}
			
			if(mFileKey != null && mFileKey.length() > 0){
				params.file_key = mFileKey;
			}
			
			// The progress bar is hidden again in feedbackOver.
			showProgressBar(R.string.submiting);
			new FeedbackAddTask(mContext, feedbackOver).start(params);
		}
	}
	
	TaskOverCallback feedbackOver = new TaskOverCallback() {
		@SuppressWarnings("unchecked")
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			// The first result is an ErrorInfo, and success means errorCode 0. Otherwise the
			// server's message is shown, or the generic failure text if there is none.
			BaseAPI.ErrorInfo e = (BaseAPI.ErrorInfo) obj[0];
			if (e != null && e.errorCode == 0) {
				Toast.makeText(mContext, R.string.submit_success,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						mContext,
						(e != null && e.errorMsg != null)?e.errorMsg:getString(R.string.submit_failed),
						Toast.LENGTH_SHORT).show();
			}
			// Closes the screen after failure as well as success, so the typed input is not kept
			// for a retry.
			finish();
		}
	};

	@Override
	protected int getTitleNameResId() {
		// Starts with the DATE_SUIT title so that an unknown type still gets a title.
		int resId = R.string.date_suit;
		switch(fbType){
		case DATE_SUIT:
			resId = R.string.date_suit;
			break;
		case USE_HELP:
			resId = R.string.use_help;
			break;
		case BUG_FB:
			resId = R.string.bug_feedback;
			break;
		case PRODUCT_ADVICE:
			resId = R.string.product_advice;
			break;
		}
		return resId;
	}
	
	public List<FeedbackReasonModel> getFBReasonLocal(){
		// Builds a fixed reason list. Each reasonType becomes reason_type in the request, and the
		// order of the add calls below sets the order shown in the dialog.
		List<FeedbackReasonModel> localReason = new ArrayList<FeedbackReasonModel>();
		
		FeedbackReasonModel fbr20 = new FeedbackReasonModel();
		fbr20.title = "其他";
		fbr20.reasonType = 1;
		
		FeedbackReasonModel fbr21 = new FeedbackReasonModel();
		fbr21.title = "手机号停机、关机、空号";
		fbr21.reasonType = 6;
		
		FeedbackReasonModel fbr22 = new FeedbackReasonModel();
		fbr22.title = "长时间无应答";
		fbr22.reasonType = 7;
		
		FeedbackReasonModel fbr23 = new FeedbackReasonModel();
		fbr23.title = "索要定金";
		fbr23.reasonType = 8;
		
		FeedbackReasonModel fbr24 = new FeedbackReasonModel();
		fbr24.title = "非本人";
		fbr24.reasonType = 9;
		
		FeedbackReasonModel fbr25 = new FeedbackReasonModel();
		fbr25.title = "爽约";
		fbr25.reasonType = 10;
		
		FeedbackReasonModel fbr26 = new FeedbackReasonModel();
		fbr26.title = "非法行为";
		fbr26.reasonType = 11;
		
		FeedbackReasonModel fbr27 = new FeedbackReasonModel();
		fbr27.title = "骚扰";
		fbr27.reasonType = 12;
		
		localReason.add(fbr20);
		localReason.add(fbr22);
		localReason.add(fbr23);
		localReason.add(fbr24);
		localReason.add(fbr25);
		localReason.add(fbr26);
		localReason.add(fbr27);
				
		return localReason;
	}


}
