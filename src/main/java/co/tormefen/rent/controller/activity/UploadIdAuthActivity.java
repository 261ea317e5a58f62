/*
 * Lets the user submit a photo of an identity document for verification and shows the state of any
 * earlier submission. On creation it fetches the user's ID verification record, and refreshButton
 * sets the button's text and whether a click opens the photo picker dialog. A picked or taken
 * photo returns through onActivityResult and is checked for existence. It is then uploaded with
 * UploadFileToUpYunTask, and uploadUpYunOver posts the resulting upload id to user-verifies. The
 * isUpload flag and the progress layout change together in changeUploadStatus and block opening
 * the picker until the upload and post are done.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.VerifyModel;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EUploadFileCode;
import co.tormefen.rent.pojo.enums.EVerifyStatus;
import co.tormefen.rent.pojo.enums.EVerifyTye;
import co.tormefen.rent.pojo.enums.utils.EVerifyTypeUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传身份认证
 * 
 */
public class UploadIdAuthActivity extends BaseActivity {

    Button nextBtn;

    LinearLayout progressLayout;
    
    String mUploadImagePath;
    
    DialogFragment getPhotoDialog;
    
    VerifyModel verifyModel;
    
    boolean isUpload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        initTitle(-1);

        nextBtn = (Button) findViewById(R.id.activity_upload_idauth_operate_button);
        progressLayout = (LinearLayout) findViewById(R.id.activity_upload_idauth_progress_layout);

        nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 若正在上传则不能再选照片
				 */
				if(!isUpload){
					// The dialog is kept in a field so that onPause can dismiss it.
					getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(UploadIdAuthActivity.this, false, null);
				}
			}
		});
        
        refreshVerifyStatus();
    }

	/**
	 * getVerifyInfo
	 */
	private void refreshVerifyStatus() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Queries the user's ID-type verification records; only the first element of the returned
		// data array is used.
		params.put("user_id", UserModelPreferences.getInstance(mContext).getUserModel().userId);
		params.put("type", EVerifyTypeUtil.toInt(EVerifyTye.TYPE_ID));
		RentApi.get(mContext, "user-verifies", params, new RentApi.SuccessCallback() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
		        try {
		        	if (jsonObject.has("data") && !jsonObject.isNull("data")) {
		        		JSONArray array = jsonObject.getJSONArray("data");
		        		// An empty array leaves verifyModel null, so the button offers a photo
		        		// upload; when data is missing or null, refreshButton is skipped and the
		        		// button keeps the listener set in onCreate.
		        		if (array.length() > 0) {
		        			verifyModel = VerifyModel.parse((JSONObject) array.get(0));
		        		}
		        		refreshButton();
	        		}
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
			}
		}, new RentApi.FailCallback() {
			
			// A failed query changes nothing, so the button keeps its layout text and the picker
			// listener from onCreate.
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
	 * 刷新按钮状态
	 */
	private void refreshButton() {
		// Null and FAILED keep the picker reachable for a new submission, SUCCESS and AUDIT remove
		// the listener so clicks do nothing, and any other status leaves the button as it was.
		if (verifyModel == null) { // 无认证信息
			nextBtn.setText(R.string.upload_take_photo_auth);
            nextBtn.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				/**
    				 * 若正在上传则不能再选照片
    				 */
    				if(!isUpload){
    					getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(UploadIdAuthActivity.this, false, null);
    				}
    			}
    		});
		} else if (verifyModel.status == EVerifyStatus.SUCCESS) { // 已认证成功
			nextBtn.setText(R.string.auth_success);
			nextBtn.setOnClickListener(null);
		} else if (verifyModel.status == EVerifyStatus.FAILED) { // 已认证失败
			nextBtn.setText(R.string.auth_fail);
			nextBtn.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				/**
	    				 * 若正在上传则不能再选照片
	    				 */
	    				if(!isUpload){
	    					getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(UploadIdAuthActivity.this, false, null);
	    				}
	    			}
	    		});
		} else if (verifyModel.status == EVerifyStatus.AUDIT) { // 等待审核
			nextBtn.setText(R.string.auth_waiting_verify);
			nextBtn.setOnClickListener(null);
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UploadIdAuthActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
    	// Dismissing here means that returning from the camera or gallery finds no picker dialog
    	// still open.
    	if(getPhotoDialog != null){
    		getPhotoDialog.dismiss();
    	}
        super.onPause();
        MobclickAgent.onPageEnd("UploadIdAuthActivity"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }
    
    /**
     * 通过根据请求码判断请求什么数据和返回码判断请求是否成功
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		
		// Any other request code, or a result that is not RESULT_OK, is ignored.
		if (requestCode == 4 && resultCode == RESULT_OK){
			//相册照片
			mUploadImagePath = GetPhotoUtil.getPhotoResultNoCrop(this,data);
			uploadAuth();
			
		}else if(requestCode==3&&resultCode==RESULT_OK){
			//拍照照片
			mUploadImagePath = GetPhotoUtil.takePhotoResultNoCrop(this);
			uploadAuth();
		}
		
	}
    
    /**
     * 上传文件
     */
    private void uploadAuth(){
		if(!checkParams()){//若参数有误
			Toast.makeText(mContext, R.string.file_update_failed, Toast.LENGTH_LONG).show();
			return;
		}
		
        UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
        // The stored value is parsed as a Uri and only its path is used, the same path checkParams
        // tested.
        params.file = new File(Uri.parse(mUploadImagePath).getPath());
        params.type = EUploadFileCode.VERIFY_IDENTITY;
        // The flag is set before the task starts, so a tap during the upload cannot open the
        // picker again.
        changeUploadStatus(true);
        new UploadFileToUpYunTask(mContext, uploadUpYunOver).start(params);
        
    }
    
	/**
	 * 检测路径是否正常
	 */
	private boolean checkParams(){
		boolean isAllOk = false;
		
        // A null or empty path fails at once; otherwise the Uri's path must name an existing file,
        // or uploadAuth shows file_update_failed and uploads nothing.
        if (mUploadImagePath != null && mUploadImagePath.length() != 0) {
			String tempImagePath = Uri.parse(mUploadImagePath).getPath();
			if(FileUtil.isFileExist(tempImagePath)){
				isAllOk = true;
			}
		}
		return isAllOk;
	}
    
    
    /**
     * 改变上传状态 true 为正在上传，false为上传完毕
     */
    private void changeUploadStatus(boolean needShowProgress){
    	if(needShowProgress){
    		progressLayout.setVisibility(View.VISIBLE);
    		isUpload = true;
    	}else{
    		progressLayout.setVisibility(View.GONE);
    		isUpload = false;
    	}
    }

    TaskOverCallback uploadFileOver = new TaskOverCallback() {

        @Override
        public <T> void onTaskOver(T... obj) {
            changeUploadStatus(false);
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && (errorInfo.errorCode == 0)) {
                Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(mContext, R.string.upload_failed_check, Toast.LENGTH_LONG).show();
            }

        }
    };

    TaskOverCallback uploadUpYunOver = new TaskOverCallback() {

        @Override
        public <T> void onTaskOver(T... obj) {
            String resultStr = (String) obj[0];
            // The result string is null when the upload failed; that and non-positive IDs are
            // reported as a failed submit.
            Integer mFileKey = resultStr != null ? Integer.valueOf(resultStr) : null;
            // For example "57" gives 57, which is posted as cover_upload_id; "0" or a negative id
            // shows submit_failed and sends no request.
            if (mFileKey != null && mFileKey > 0) {
            	Map<String, Object> params = new HashMap<String, Object>();
            	params.put("cover_upload_id", mFileKey);
            	params.put("type", EVerifyTypeUtil.toInt(EVerifyTye.TYPE_ID));
            	RentApi.post(mContext, "user-verifies", params, null, new RentApi.SuccessCallback() {
            		
            		@Override
            		public void onSuccess(JSONObject jsonObject) {
            			LogUtils.SystemOut("success == " + jsonObject);
            			Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_LONG).show();
            			// Success ends the screen; the fail callback only shows a message, so the
            			// user stays on it.
            			finish();
            		}
            	}, new RentApi.FailCallback() {
            		
            		@Override
            		public void onFail(JSONObject object, String errorString) {
            			LogUtils.SystemOut("error == " + object);
            			Toast.makeText(mContext, R.string.upload_failed_check, Toast.LENGTH_LONG).show();
            		}
            	}, new RentApi.CompleteCallback() {
            		
            		@Override
            		public void onComplete() {
            			// For the post, the upload state is reset only here, not in the success or
            			// fail callbacks.
            			changeUploadStatus(false);
            		}
            	});
            } else {
            	Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_LONG).show();
				// No post follows on this path, so the upload state is reset at once.
				changeUploadStatus(false);
            }
        }
    };
	
	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_upload_idauth;
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_upload_idauth_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.id_auth;
    }

}
