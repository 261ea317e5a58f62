/*
 * Lets the user record a short verification video and, unless only-video mode is set, pick or take
 * a photo, uploading each file as soon as it is obtained and keeping the file key the upload
 * returns. Every onResume queries the account's video verification status, and AuthStatusCallback
 * sets the submit button's label and decides whether it gets a ToPostVideoVerifyClick listener.
 * That listener checks that no upload is running and that the needed keys exist, then shows a
 * progress bar and calls submitForm, which sends the keys and finishes the activity on success.
 * isUploadingFlag is shared by both upload flows, and the record, photo and submit handlers refuse
 * to act while it is set.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.GetAccountFeatureTask;
import co.tormefen.rent.model.business.StoreVideoUploadTask;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.StoreVideoResultModel;
import co.tormefen.rent.pojo.dto.AccountFeatureGetMethodParams;
import co.tormefen.rent.pojo.dto.StoreVideoUploadMethodParams;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EUploadFileCode;
import co.tormefen.rent.pojo.enums.EVerifyStatus;
import co.tormefen.rent.pojo.enums.EVerifyTye;
import co.tormefen.rent.pojo.enums.utils.EVerifyTypeUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 视频认证 ,上传界面
 *
 */
public class UploadVideoAuthActivity extends BaseActivity {
    /**
     * 相应视频认证为视频或者照片认证的字段
     */
    public static final String INTENT_KEY_ONLY_VIDEO_FLAG = "onlyVideoFlag";

    /**
     * 照片认证上传后的图片名称字段
     */
    public static final String INTENT_KEY_VIDEO_PHOTO_FNAME = "videoPhotoFanme";

    /**
     * Views looked up in onCreate; upload callbacks swap each icon between its default picture and
     * a check mark.
     */
    ImageView videoIconImgV;
    ImageView picIconImgV;
    Button submitBtn;
    TextView tipsTv;            // 底部提示
    View photoLayout;           // 摄影照片的布局(整个item)
    TextView videoUploadStatusTv;
    TextView photoUploadStatusTv;
    /**
     * Progress views shown in place of the matching icon while an upload is running.
     */
    View videoUploadPb;
    View picUploadPb;

    /**
     * Both dialog references are kept so onPause can dismiss whichever is showing.
     */
    DialogFragment getPhotoDialog;
    DialogFragment errorDialog;

    /**
     * Key returned by a successful video upload, sent as fk_fvideo; reset to null when an upload
     * fails.
     */
    String videoFileKey;
    /**
     * Path taken from the RecordVideoActivity result; a retry from the error dialog uploads this
     * same path again.
     */
    String videoFilePath;
    /**
     * Key returned by a successful photo upload, sent as fk_fname when onlyVideoFlag is false.
     */
    String photoFileKey;
    /**
     * Read from the intent and sent as fname only in only-video mode.
     */
    String photoFname;
    /**
     * Photo location as a URI string; uploadPhoto takes its path part, and a retry reuses it.
     */
    String mUploadPhotoPath;

    /**
     * When true, hides the photo row, skips the photo check on submit and sends fname instead of
     * fk_fname.
     */
    boolean onlyVideoFlag = false;
    /**
     * Set true when either upload starts and false in its callback, whether the upload succeeded
     * or failed.
     */
    boolean isUploadingFlag = false;
    /**
     * The submit check requires both the success flag and a non-empty key, so a stale key alone
     * never counts.
     */
    boolean isSuccessVideoUpload = false;
    boolean isSuccessPhotoUpload = false;

    static final String UPLOAD_SUCCESS = "上传成功";

    /**
     * Expects obj[0] to be an ErrorInfo and obj[1] a StoreVideoResultModel; errorCode 0 leads to
     * submitForm, anything else to a toast and a hidden progress bar.
     */
    TaskOverCallback buyVideoCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            StoreVideoResultModel model = (StoreVideoResultModel) obj[1];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                submitForm();
            } else {
                // A null or empty errorMsg is replaced by the fixed fallback text.
                Toast.makeText(mContext,
                        errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0
                        ? errorInfo.errorMsg : "未知错误，请稍后再试!", Toast.LENGTH_SHORT).show();
                hideProgressBar();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before the findViewById calls below, or they return null.
        initContentV();

        tipsTv = (TextView) findViewById(R.id.activity_upload_video_auth_tips);
        submitBtn = (Button) findViewById(R.id.activity_upload_video_auth_submit_btn);
        videoIconImgV = (ImageView) findViewById(R.id.activity_upload_video_auth_video_icon);
        picIconImgV = (ImageView) findViewById(R.id.activity_upload_video_auth_pic_icon);
        videoUploadStatusTv = (TextView) findViewById(R.id.activity_upload_video_auth_video_status_tv);
        photoUploadStatusTv = (TextView) findViewById(R.id.activity_upload_video_auth_pic_status_tv);
        photoLayout = findViewById(R.id.activity_upload_video_auth_photo_ly);
        videoUploadPb = findViewById(R.id.activity_upload_video_auth_start_record_video_pb);
        picUploadPb = findViewById(R.id.activity_upload_video_auth_start_take_photo_pb);

        // Must run before init, which reads onlyVideoFlag to decide whether the photo row is
        // shown.
        getIntentParams();

        initTitle(-1);

        init();
    }

    private void getIntentParams() {
        Intent intent = getIntent();
        // Missing extras leave onlyVideoFlag false and photoFname null.
        onlyVideoFlag = intent.getBooleanExtra(INTENT_KEY_ONLY_VIDEO_FLAG, false);
        photoFname = intent.getStringExtra(INTENT_KEY_VIDEO_PHOTO_FNAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UploadVideoAuthActivity");
        MobclickAgent.onResume(this);

        // Runs on every resume, including the return from the recorder or photo picker, so the
        // button always reflects the latest server status.
        checkVerifyStatus();
    }

    @Override
    protected void onPause() {
        // Dialogs are dismissed before super.onPause so none is left attached to a paused
        // activity.
        if (getPhotoDialog != null)
            getPhotoDialog.dismiss();

        if (errorDialog != null ) {
            errorDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd("UploadVideoAuthActivity");
        MobclickAgent.onPause(this);
    }

    private void init() {
        UserModelPreferences.getInstance(mContext).getUserModel();

        // The description string is parsed as HTML, so its markup shows as formatting.
        tipsTv.setText(Html.fromHtml(getString(R.string.video_auth_top_desc)));

        if (onlyVideoFlag) {
            photoLayout.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);
            View recordPhotoLayout = findViewById(R.id.activity_upload_video_auth_start_record_photo_layout);
            recordPhotoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUploadingFlag) {
                        Toast.makeText(mContext, R.string.not_finish_upload, Toast.LENGTH_SHORT).show();
                    } else {
                        // Kept in getPhotoDialog so onPause can dismiss it.
                        getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(UploadVideoAuthActivity.this, false, null);
                    }
                }
            });
        }

        // 录制视频
        View recordVideoLayout = findViewById(R.id.activity_upload_video_auth_start_record_video_layout);
        recordVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploadingFlag) {
                    Toast.makeText(mContext, R.string.not_finish_upload, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, RecordVideoActivity.class);
                    // The recorded file comes back in onActivityResult under this same request
                    // code.
                    startActivityForResult(intent, RecordVideoActivity.RECORD_FIVE_SECS_VIDEO);
                }
            }
        });
    }

    /**
     * 提交
     */
    private void submitForm() {
        // The progress bar shown by the submit click is hidden first, whatever the outcome; only
        // errorCode 0 finishes the activity.
        TaskOverCallback callback = new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();

                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];

                // 返回错误码 未知错误
                if (errorInfo == null || errorInfo.errorCode != 0) {
                    Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(UploadVideoAuthActivity.this.mContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };

        StoreVideoUploadTask buyTask = new StoreVideoUploadTask(mContext, callback);
        StoreVideoUploadMethodParams mParams = new StoreVideoUploadMethodParams();

        // Exactly one photo field is filled: the intent's file name in only-video mode, otherwise
        // the uploaded photo key.
        if (onlyVideoFlag) {
            mParams.fname = photoFname;
        } else {
            mParams.fk_fname = photoFileKey;
        }

        mParams.fk_fvideo = videoFileKey;
        buyTask.start(mParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 录制视频
        if (requestCode == RecordVideoActivity.RECORD_FIVE_SECS_VIDEO
                && resultCode == RESULT_OK) {

            // A missing intent or a missing "video_temp_file_path" extra is reported without
            // touching the stored path or starting an upload.
            if (data == null || data.getStringExtra("video_temp_file_path") == null) {
                Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_LONG).show();
            } else if (!FileUtil.isFileExist(data.getStringExtra("video_temp_file_path"))) {
                Toast.makeText(mContext, R.string.file_update_failed, Toast.LENGTH_LONG).show();
            } else {
                videoFilePath = data.getStringExtra("video_temp_file_path");
                uploadVideo();
            }
        }

        // Request code 4 resolves the photo path from data with getPhotoResultNoCrop, and code 3
        // with takePhotoResultNoCrop without data; a null path means nothing is uploaded.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            mUploadPhotoPath = GetPhotoUtil.getPhotoResultNoCrop(this, data);
            if (mUploadPhotoPath != null) {
                uploadPhoto();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            mUploadPhotoPath = GetPhotoUtil.takePhotoResultNoCrop(this);
            if (mUploadPhotoPath != null) {
                uploadPhoto();
            }
        }
    }

    /**
     * 上传视频
     */
    private void uploadVideo() {
        // Switches the row to its uploading state before the task starts, so the progress view
        // replaces the icon at once.
        videoUploadStatusTv.setText(R.string.uploading);

        videoIconImgV.setVisibility(View.GONE);
        videoUploadPb.setVisibility(View.VISIBLE);

        // Clearing the success flag first means a submit during a replacement upload is refused
        // even though the old videoFileKey is still set.
        isSuccessVideoUpload = false;
        isUploadingFlag = true;

        TaskOverCallback callback = new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                isUploadingFlag = false;

                String fileKey = (String) obj[0];
                // A null or empty key is treated as a failed upload.
                if (fileKey == null || fileKey.length() <= 0) { // 上传失败

                    videoUploadPb.setVisibility(View.GONE);
                    videoIconImgV.setImageResource(R.drawable.video_verify_camera);
                    videoIconImgV.setVisibility(View.VISIBLE);

                    // Clearing both means a later submit reports no_video until a new upload
                    // succeeds.
                    videoFileKey = null;
                    isSuccessVideoUpload = false;

                    Toast.makeText(UploadVideoAuthActivity.this.mContext, R.string.upload_failed_check, Toast.LENGTH_SHORT).show();

                    AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
                    dialogParams.mTitleStr = "视频上传有误，是否再试一次？";
                    dialogParams.mItems = new String[] { mContext.getString(R.string.yes), mContext.getString(R.string.no) };
                    dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                            dialog.dismiss();
                            if (position == 0) {
                                // Yes (position 0) retries with the same videoFilePath; any other
                                // item only closes the dialog.
                                uploadVideo();
                            }
                        }
                    };
                    dialogParams.fragmentManager = getSupportFragmentManager();
                    dialogParams.fragmentTag = "errorDialog";
                    // Stored in errorDialog so onPause can dismiss it.
                    errorDialog = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
                } else {
                    videoFileKey = fileKey;
                    isSuccessVideoUpload = true;
                    videoUploadStatusTv.setText(UPLOAD_SUCCESS);

                    videoUploadPb.setVisibility(View.GONE);
                    videoIconImgV.setImageResource(R.drawable.circle_checked);
                    videoIconImgV.setVisibility(View.VISIBLE);
                }
            }
        };

        // The task uploads the file tagged VIDEO_VERIFY_VIDEO and passes the resulting key, or
        // null/empty on failure, as obj[0].
        UploadFileToUpYunTask task = new UploadFileToUpYunTask(mContext, callback);
        UploadFileToUpYunMethodParams mParams = new UploadFileToUpYunMethodParams();
        mParams.type = EUploadFileCode.VIDEO_VERIFY_VIDEO;
        mParams.file = new File(videoFilePath);
        task.start(mParams);
    }

    /**
     * 上传照片
     */
    private void uploadPhoto() {

        String photoPath = Uri.parse(mUploadPhotoPath).getPath();
        if (!FileUtil.isFileExist(photoPath)) {
            AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
            // Returns before any flag or view changes, so a missing file never leaves
            // isUploadingFlag set.
            return;
        }

        photoUploadStatusTv.setText(R.string.uploading);

        picIconImgV.setVisibility(View.GONE);
        picUploadPb.setVisibility(View.VISIBLE);
        isSuccessPhotoUpload = false;
        isUploadingFlag = true;

        TaskOverCallback callback = new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // Mirrors the video callback: the flag is cleared first, then a null or empty key
                // resets the photo state and offers a retry.
                isUploadingFlag = false;

                String fileKey = (String) obj[0];
                if (fileKey == null || fileKey.length() <= 0) { // 上传失败
                    picUploadPb.setVisibility(View.GONE);
                    picIconImgV.setImageResource(R.drawable.video_verify_album);
                    picIconImgV.setVisibility(View.VISIBLE);

                    photoFileKey = null;
                    isSuccessPhotoUpload = false;

                    Toast.makeText(UploadVideoAuthActivity.this.mContext, R.string.upload_failed_check, Toast.LENGTH_SHORT).show();

                    AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
                    dialogParams.mTitleStr = "照片上传有误，是否再试一次？";
                    dialogParams.mItems = new String[] { mContext.getString(R.string.yes), mContext.getString(R.string.no) };
                    dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                            dialog.dismiss();
                            if (position == 0) {
                                // A retry parses the same mUploadPhotoPath again and re-checks
                                // that the file exists.
                                uploadPhoto();
                            }
                        }
                    };
                    dialogParams.fragmentManager = getSupportFragmentManager();
                    dialogParams.fragmentTag = "errorDialog";
                    errorDialog = AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
                } else {
                    photoFileKey = fileKey;
                    isSuccessPhotoUpload = true;
                    photoUploadStatusTv.setText(UPLOAD_SUCCESS);

                    picUploadPb.setVisibility(View.GONE);
                    picIconImgV.setImageResource(R.drawable.circle_checked);
                    picIconImgV.setVisibility(View.VISIBLE);
                }
            }
        };

        UploadFileToUpYunTask task = new UploadFileToUpYunTask(mContext, callback);
        UploadFileToUpYunMethodParams mParams = new UploadFileToUpYunMethodParams();
        // Same upload task as the video, tagged VIDEO_VERIFY_PHOTO.
        mParams.type = EUploadFileCode.VIDEO_VERIFY_PHOTO;
        mParams.file = new File(photoPath);
        task.start(mParams);
    }

    /**
     * 查询视频认证状态
     */
    private void checkVerifyStatus() {
        // The result arrives in AuthStatusCallback, which sets up the submit button.
        GetAccountFeatureTask task = new GetAccountFeatureTask(mContext, new AuthStatusCallback());
        AccountFeatureGetMethodParams mParams = new AccountFeatureGetMethodParams();
        // The feature type sent is the integer mapping of TYPE_VIDEO, for the user id stored in
        // preferences.
        mParams.type = EVerifyTypeUtil.toInt(EVerifyTye.TYPE_VIDEO);
        mParams.user_id = UserModelPreferences.getInstance(mContext).getUserModel().userId;
        task.start(mParams);
    }

    class ToPostVideoVerifyClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (isUploadingFlag) {
                Toast.makeText(mContext, R.string.cannot_submit_immediately, Toast.LENGTH_SHORT).show();
            } else {
                // Checks run in order: a running upload, then the video, then the photo only when
                // not in only-video mode; with onlyVideoFlag true and a video key of "abc", the
                // form is submitted without a photo.
                if (!isSuccessVideoUpload || videoFileKey == null || "".equals(videoFileKey)) {
                    Toast.makeText(mContext, R.string.no_video, Toast.LENGTH_LONG).show();
                } else if (!onlyVideoFlag && (!isSuccessPhotoUpload || photoFileKey == null || "".equals(photoFileKey))) {
                    Toast.makeText(mContext, R.string.miss_photo, Toast.LENGTH_LONG).show();
                } else {
                    // Not cancelable; submitForm's callback hides it.
                    showProgressBar(R.string.submiting, false);

                    submitForm();
                }
            }
        }
    }

    class AuthStatusCallback implements TaskOverCallback {
        @Override
        public <T> void onTaskOver(T... obj) {
            // Expects obj[0] to be an ErrorInfo and obj[1] an EVerifyStatus.
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            EVerifyStatus mStatus = (EVerifyStatus) obj[1];

            if (errorInfo != null && errorInfo.errorCode == 0) {
                // 未认证
                if (mStatus == EVerifyStatus.UN_VERIFYED) {
                    submitBtn.setText(R.string.auth_now);
                    submitBtn.setOnClickListener(new ToPostVideoVerifyClick());
                }
                // 认证成功
                else if (mStatus == EVerifyStatus.SUCCESS) {
                    submitBtn.setText(R.string.auth_success);
                    submitBtn.setOnClickListener(null);
                }
                // 认证失败
                else if (mStatus == EVerifyStatus.FAILED) {
                    submitBtn.setText(R.string.auth_fail);
                    submitBtn.setOnClickListener(new ToPostVideoVerifyClick());
                }
                // 已申请，审核中
                else if (mStatus == EVerifyStatus.AUDIT) {
                    submitBtn.setText(R.string.auth_waiting_verify);
                    submitBtn.setOnClickListener(null);
                }
            } else {
                // Only a null errorMsg falls back to data_incomplete; an empty message is shown as
                // it is.
                Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null ? errorInfo.errorMsg : getString(R.string.data_incomplete), Toast.LENGTH_LONG).show();
                hideProgressBar();
            }
        }
    }

    /**
     * BaseActivity calls these hooks to build the title bar and inflate the content layout.
     */
    @Override
    protected int getTitleViewResId() {
        return R.id.activity_upload_videoauth_title;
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
        return R.string.video_auth;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_upload_video_auth;
    }
}
