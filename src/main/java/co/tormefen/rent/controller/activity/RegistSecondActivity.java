/*
 * Drives one registration step: the user supplies a photo from the camera or the gallery, and a
 * crop result starts a chain of uploads that ends by opening the next registration screen. The
 * chain runs in a fixed order: uploadOriginalPhoto, then uploadMaskPhoto, then startNextActivity,
 * so each upload callback hands off to the next step. The fields mFileKeyOriginal and mFileKey
 * carry the upload keys from those callbacks into the intent. A gender extra is required to start
 * the screen, and a RESULT_OK from the next screen closes this one as well.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EUploadFileCode;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 注册的第二个页面
 */
@Deprecated
public class RegistSecondActivity extends FragmentActivity {

    /**
     * Request code for the next screen; it must stay distinct from 1 (camera), 2 (gallery) and 100
     * (crop), which onActivityResult also dispatches on.
     */
    private static final int REQUESTCODE_FROM_THIRD_ACTIVITY = 101;

    public static final String URL_PRIVACY = "http://m.sample-host.example/views/capp/html/agreement-page.html";

    /**
     * Read by uploadMaskPhoto as a URI string whose path is checked as a file; nothing in this
     * class assigns it, so that upload runs only if it is set from outside.
     */
    public String mCropImagePath = null;
    /**
     * Set from GetPhotoUtil.cropTempOutImgUriStr when a crop result arrives, then read by
     * uploadOriginalPhoto.
     */
    public String mCropImagePathOriginal = null;
    LinearLayout takePhotoLayout;
    LinearLayout fromAlbumLayout;
    TextView mUserAgreementTextView;// 用户协议文字
    ImageView backImgV;
    TextView nextTv;
    /**
     * Stays -1 until onCreate reads the "userGender" extra; any value of 0 or below makes the
     * activity finish at once.
     */
    private int mUserType = -1;
    /**
     * Upload keys filled by the upload callbacks; startNextActivity forwards each one only when it
     * is non-empty.
     */
    private String mFileKey = null;
    private String mFileKeyOriginal = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_second);
        // The default of 0 means a missing extra fails the check below, just like an explicit 0.
        mUserType = getIntent().getIntExtra("userGender", 0);
        takePhotoLayout = (LinearLayout) findViewById(R.id.activity_regist_second_take_photo_layout);
        fromAlbumLayout = (LinearLayout) findViewById(R.id.activity_regist_second_album_layout);
        mUserAgreementTextView = (TextView) findViewById(R.id.regist_second_user_agreement);
        backImgV = (ImageView) findViewById(R.id.activity_regist_second_back_img);
        nextTv = (TextView) findViewById(R.id.activity_regist_second_next_tv);
        LogUtils.SystemOut("+++ mUserType = " + mUserType);
        // On this path init is skipped, so no click listeners are attached before the activity
        // finishes.
        if (mUserType <= 0) {
            Toast.makeText(this, R.string.data_incomplete, Toast.LENGTH_LONG).show();
            finish();
        } else {
            init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking, paired with the matching end calls in onPause.
        MobclickAgent.onPageStart("RegistSecondActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegistSecondActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化–
     */
    private void init() {
        initPrivacyPoliceTextView();
        takePhotoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = GetPhotoUtil.getCameraIntent(RegistSecondActivity.this);
                // 1: 拍照
                startActivityForResult(intent, 1);
            }
        });
        fromAlbumLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = GetPhotoUtil.getGalleryIntent(RegistSecondActivity.this);
                // 2: 相册
                startActivityForResult(intent, 2);
            }
        });
        // Back reports RESULT_CANCELED, so the caller can tell it apart from a completed chain.
        backImgV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Tapping next without any upload passes no file-key extras, because both keys are still
        // null.
        nextTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startNextActivity();
            }
        });
    }

    private void initPrivacyPoliceTextView() {
        if (mUserAgreementTextView != null) {
            String privacy = getString(R.string.regist_user_agreement);
            if (privacy != null) {
                Spannable spannable = new SpannableString(privacy);
                // Both spans cover the whole string, from 0 to length, so the entire text acts as
                // one link.
                spannable.setSpan(new URLSpan(URL_PRIVACY), 0, privacy.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ColorStateList csllink = null, csl = null;

                // If parsing fails the exception is only printed, and csl stays null for the
                // appearance span.
                XmlResourceParser xppcolor = getResources().getXml(
                        R.drawable.spannable_color);
                try {
                    csl = ColorStateList.createFromXml(getResources(), xppcolor);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 重复了不好啊 一样的色值啊一样的色值
                XmlResourceParser xpplinkcolor = getResources().getXml(
                        R.drawable.spannable_color);
                try {
                    csllink = ColorStateList.createFromXml(getResources(), xpplinkcolor);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The same color state list is used for the text color and the link color, with a
                // 13sp size converted to pixels.
                spannable.setSpan(new TextAppearanceSpan("monospace", Typeface.NORMAL, AppTools
                        .sp2px(this, 13), csl, csllink), 0, privacy.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mUserAgreementTextView.setText(spannable);
                mUserAgreementTextView.setLinksClickable(true); // 让链接可用以响应单击事件
                // A tap anywhere on the view opens the agreement inside the app's WebViewActivity
                // rather than through the URL span.
                mUserAgreementTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goPrivacyWebPage();
                    }
                });
            }
        }
    }

    private void goPrivacyWebPage() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("Url", URL_PRIVACY);
        // The title is passed as an int resource id, not as resolved text.
        intent.putExtra("webview_title_id", R.string.regist_user_agreement);
        startActivity(intent);
    }

    private void startNextActivity() {
        // Every upload path ends here, so this is where the dialog shown before uploading gets
        // closed.
        hideProgressBar();
        // 跳转到下一个界面
        Intent intent = new Intent(RegistSecondActivity.this, RegistThirdActivity.class);
        intent.putExtra("userGender", mUserType);
        if (mFileKeyOriginal != null && mFileKeyOriginal.length() > 0) {
            intent.putExtra("original_file_key", mFileKeyOriginal);
        }

        if (mFileKey != null && mFileKey.length() > 0) {
            intent.putExtra("file_key", mFileKey);
        }
        // Started for a result so that a RESULT_OK from the next screen can also close this one.
        startActivityForResult(intent, REQUESTCODE_FROM_THIRD_ACTIVITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Gallery (2) and camera (1) results go to GetPhotoUtil with a null third argument;
        // request 100 is then handled as the crop output, read from a static field of
        // GetPhotoUtil.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            GetPhotoUtil.getPhotoResult(RegistSecondActivity.this, data, null);
        } else if (requestCode == 1
                && resultCode == RESULT_OK) {
            GetPhotoUtil.takePhotoResult(RegistSecondActivity.this, null);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // 100: 裁切结果
            if (GetPhotoUtil.cropTempOutImgUriStr != null) {

                // 图片裁切到的新的路径
                mCropImagePathOriginal = GetPhotoUtil.cropTempOutImgUriStr;

                // An empty path string, which is not null, ends up here and only shows a toast, so
                // no upload starts.
                if (mCropImagePathOriginal != null && mCropImagePathOriginal.length() > 0) {
                    uploadOriginalPhoto();
                } else {
                    Toast.makeText(RegistSecondActivity.this, "图片路径为空，请重新选择", Toast.LENGTH_LONG).show();
                }
            }

        } else if (requestCode == REQUESTCODE_FROM_THIRD_ACTIVITY && resultCode == RESULT_OK) {
            // 如果点击下一步后传回RESULT_OK，该页面也finish
            setResult(RESULT_OK);
            finish();
        }

        // The superclass is called after the dispatch so every request code is also passed on.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadOriginalPhoto() {
        if (mCropImagePathOriginal != null && mCropImagePathOriginal.length() > 0) {
            //上传服务器
            UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
            String tempSrcImagePath = Uri.parse(mCropImagePathOriginal).getPath();
            // When the file is missing, the original upload is skipped but the dialog is still
            // shown, and the chain moves on to the mask upload.
            if (!FileUtil.isFileExist(tempSrcImagePath)) {
                // 图片参考值为空
                showProgressBar(R.string.sending, false);
                uploadMaskPhoto();
            } else {
                params.file = new File(tempSrcImagePath);
                params.type = EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER;
                // 请稍等..
                showProgressBar(R.string.sending, false);
                // The upload runs asynchronously; only its callback continues the chain, so
                // uploadMaskPhoto runs after the first upload reports back.
                new UploadFileToUpYunTask(this, new TaskOverCallback() {

                    @Override
                    public <T> void onTaskOver(T... obj) {
                        // The callback's first argument is cast to String and kept as the key of
                        // the original image.
                        mFileKeyOriginal = (String) obj[0];
                        uploadMaskPhoto();
                    }

                }).start(params);
            }
        }
    }

    private void uploadMaskPhoto() {
        if (mCropImagePath != null && mCropImagePath.length() > 0) {
            //上传服务器
            UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
            String tempImagePath = Uri.parse(mCropImagePath).getPath();
            // A missing file does not stop registration: the next screen opens without a mask key.
            if (!FileUtil.isFileExist(tempImagePath)) {
                // 图片参考值为空
                startNextActivity();
            } else {
                params.file = new File(tempImagePath);
                params.type = EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER;
                new UploadFileToUpYunTask(this, new TaskOverCallback() {

                    @Override
                    public <T> void onTaskOver(T... obj) {
                        // The key is stored before startNextActivity reads it for the intent.
                        mFileKey = (String) obj[0];
                        startNextActivity();
                    }

                }).start(params);
            }
        } else {
            // An empty or null mask path skips the upload and goes straight to the next screen.
            startNextActivity();
        }
    }

    /**
     * 显示 ProgressDailog
     *
     * @param resId
     */
    protected void showProgressBar(int resId, boolean cancelable) {
        // A negative resource id shows no dialog at all.
        if (resId >= 0) {
            // 打开对话框
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mCancleable = cancelable;
            params.mMessageResId = resId;
            // The dialog is not shown on an activity that is already finishing, for example after
            // finish() in onCreate.
            if (!isFinishing()) {
                ProgressDialogUtil.showProgressDialog(this, params);

            }
        }
    }

    /**
     * 隐藏ProgressDailog
     */
    protected void hideProgressBar() {
        // The dialog is hidden through a static helper with no reference to this activity, so it
        // closes whatever dialog that utility currently holds.
        ProgressDialogUtil.hideProgressDialog();
    }

}
