/*
 * Lets the user pick or take a photo for white-collar verification and submits it through two
 * chained tasks. The upload button opens a photo dialog from GetPhotoUtil, and the chosen image
 * returns through onActivityResult as a path string. uploadAuth checks that the file exists
 * locally and sends it with UploadFileToUpYunTask. That task's callback turns the returned key
 * into cover_upload_id for UploadIdentifyFileTask, whose callback finishes the screen on success.
 * isUploading stays true across both tasks and blocks reopening the dialog.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.UploadIdentifyFileTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.StoreIdentifyUploadMethodParams;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EUploadFileCode;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 上传白领认证资料
 *
 */
public class ProfessionAuthThirdOfficeLadyActivity extends BaseActivity {

	TextView progressTv; 
	Button uploadBtn;
	DialogFragment getPhotoDialog;// 获取照片选择dialog
	String mUploadImgPath;
	/**
	 * Set true just before the first task starts. It is cleared on either failure path or when the
	 * final callback runs, so the dialog cannot reopen midway through the chain.
	 */
	boolean isUploading = false;//是否正在上传

	/*------------------- 监听器 -------------------*/
	View.OnClickListener uploadPicBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isUploading) {
				Toast.makeText(mContext, R.string.not_finish_upload, Toast.LENGTH_SHORT).show();
			} else {
				getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(ProfessionAuthThirdOfficeLadyActivity.this, false, null);
			}
		}
	};

	TaskOverCallback uploadFileOver = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			// Cleared first, so after a failed registration the user can pick a new photo and
			// retry from the first step.
			changeUploadStatus(false);
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			if (errorInfo != null && errorInfo.errorCode == 0) {
				Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(mContext, R.string.upload_failed_check, Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * This is the first step. obj[0] is the file key as a string (null when the upload failed), and
	 * only a positive key moves on to registration. A non-numeric string makes Integer.valueOf throw.
	 */
	TaskOverCallback uploadUpYunOver = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			// file key 上传图片访问的关键
			Integer mFileKey = obj[0] != null ? Integer.valueOf((String) obj[0]) : null;
			if(mFileKey != null && mFileKey > 0){
				StoreIdentifyUploadMethodParams params = new StoreIdentifyUploadMethodParams();
				// Only the key and the type are set on these params.
				params.cover_upload_id = mFileKey;
				params.type = StoreIdentifyUploadMethodParams.TYPE_OCCUPATION;
				new UploadIdentifyFileTask(mContext, uploadFileOver).start(params);
			} else {
				Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_LONG).show();
				// This path must clear isUploading itself, since uploadFileOver never runs when
				// the first step fails.
				changeUploadStatus(false);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initContentV();
		((TextView) findViewById(R.id.activity_profession_auth_third_pic_desc1_tv)).setText(R.string.profession_auth_for_office_lady_desc);
		this.uploadBtn = (Button) findViewById(R.id.activity_profession_auth_third_pic_operate_btn);
		this.uploadBtn.setOnClickListener(this.uploadPicBtnClickListener);
		this.progressTv = (TextView) findViewById(R.id.activity_profession_auth_third_pic_uploading);
		((ImageView) findViewById(R.id.activity_profession_auth_third_pic_demopic)).setImageResource(R.drawable.pv_white_collar);
		this.initTitle(-1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProfessionAuthThirdOfficeLadyActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProfessionAuthThirdOfficeLadyActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 4: 从相册选取, 3: 拍照
		if (requestCode == 4 && resultCode == RESULT_OK) {
			// Both branches replace mUploadImgPath and upload right away. A cancelled pick
			// (resultCode not RESULT_OK) or any other request code keeps the previous path and
			// starts nothing.
			mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(this, data);
			uploadAuth();
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(this);
			uploadAuth();

		}
	}

	private void uploadAuth(){
		if (!checkParams()) {
			// An empty path or a file that does not exist only shows a toast. isUploading stays
			// false, so the user can pick again.
			Toast.makeText(mContext, R.string.file_update_failed, Toast.LENGTH_LONG).show();
		} else {
			UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
			params.file = new File(Uri.parse(mUploadImgPath).getPath());
			params.type = EUploadFileCode.VERIFY_IDENTITY;
			
			// The screen is marked as uploading only after validation passes, right before the
			// task starts.
			changeUploadStatus(true);
			new UploadFileToUpYunTask(mContext, uploadUpYunOver).start(params);
		}
	}
	
	private boolean checkParams() {
		boolean isCanUpload = false;
		if (mUploadImgPath != null && mUploadImgPath.length() != 0) {
			// Uses the same Uri-to-path conversion as uploadAuth, so the file checked here is the
			// file that gets sent.
			String tempImgPath = Uri.parse(mUploadImgPath).getPath();
			// 检查本地是否存在需要上传的文件
			boolean isExist = FileUtil.isFileExist(tempImgPath);
			if (true == isExist) {
				isCanUpload = true;
			}
		}
		return isCanUpload;
	}
	/**
	 * 更改上傳狀態
	 * @param needShowProgress true：显示上传进度 （ 此时不能重复上传，isUploading=true ） false：隐藏上传进度 （此时可以继续上传, isUploading=false）
	 */
	private void changeUploadStatus(boolean needShowProgress) {
		// The progress text and the isUploading flag always change together, so what the user sees
		// matches whether the button is blocked.
		if (needShowProgress) {
			this.progressTv.setVisibility(View.VISIBLE);
			isUploading = true;
		} else {
			this.progressTv.setVisibility(View.GONE);
			isUploading = false;
		}
	}

	/***************************** extend function ****************************/

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_profession_auth_third_pic_title;
	}

	@Override
	protected void initTitleLeftButton() {
		this.setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		this.setTitleButton(false, false, -1, -1, null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.upload_auth_stuff;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_profession_auth_third_pic;
	}

}
