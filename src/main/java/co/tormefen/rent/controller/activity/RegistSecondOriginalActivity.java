/*
 * Drives the registration screen, where a user picks an avatar, enters a mobile number with an
 * area code, a password, an SMS verification code and a gender, then submits. Choosing a photo
 * goes through GetPhotoUtil and comes back through onActivityResult; a crop result marks the
 * avatar as chosen, shows it and hands the file to UploadAvatarHelper. Leaving the phone field or
 * tapping the resend view requests a code and starts a countdown driven by mHandler. Submitting,
 * from the title button or the Enter key, runs prepareRegist and then a PUT of the form to the
 * stored user's record; on success the parsed user replaces the stored one and RegistThirdActivity
 * opens, and when it returns this screen finishes with RESULT_OK. Phone and code text are kept in
 * AppPreference across onPause and onResume, and cleared once the next screen starts.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.helper.UploadAvatarHelper;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.common.tools.MD5Util;
import co.tormefen.rent.common.tools.UiWidgetUtil;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EUploadFileCode;
import co.tormefen.rent.view.customview.AccountEditText;
import co.tormefen.rent.view.customview.CircularImage;
import co.tormefen.rent.view.customview.NotNullEditText;
import co.tormefen.rent.view.customview.PwdEditText;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 该activity用于显示注册界面（初始化页面）
 */
public class RegistSecondOriginalActivity extends FragmentActivity {
    /**
     * Request code for RegistThirdActivity. It differs from 1, 2 and 100, which onActivityResult
     * treats as photo results. Any result under this code, whatever its result code, finishes this
     * screen with RESULT_OK.
     */
    private static final int REQUESTCODE_FROM_THIRD_ACTIVITY = 101;

    // 头像图片地址
    public String mCropImagePath = null;

    // 头像图标上传图片
    CircularImage mUploadAvatarImage;
    // 上传头像布局
    RelativeLayout mUploadAvatarLayout;
    // 头像彩色图标上传图片
    ImageView mAvatarIcon;
    //隐私协议文本
    TextView mUserAgreementTextView;
    // 用户名输入框
    AccountEditText mAccountEdit;
    // 密码输入框
    PwdEditText mPWDEdit;
    // 验证码输入
    NotNullEditText mCaptchaEdit;
    // 重新获取验证码
    TextView mResendButton;
    // 上传头像对话框
    DialogFragment getPhotoDialog;
    // 未选择头像时头像区域的提示动画
    Animation blinkAnim;
    // 上下文
    Context mContext;
    /**
     * Becomes true only when onActivityResult gets a crop result with a non-null output URI.
     * prepareRegist refuses to submit while it is false, whether or not the upload itself went
     * through.
     */
    boolean isUploadAvatar = false;
    //是否可以返回
    boolean isCanBack = true;
    /**********验证码获取**********/
    int waitSeconds = 60;
    /**
     * Created lazily by startTimerCaptcha on the first code request, so it is null until then;
     * onDestroy and the send-failure callback check for null before using it.
     */
    Handler mHandler;
    /**
     * One countdown tick. While seconds remain, it decrements, shows the number and reschedules
     * itself one second later; at zero it restores the label and the click listener that
     * startTimerCaptcha removed. Starting from 60, the label shows 59 after the first second and 0
     * after the sixtieth, and the next tick restores the button, so the wait lasts about 61
     * seconds.
     */
    Runnable timerCaptchaRun = new Runnable() {
        @Override
        public void run() {
            if (waitSeconds > 0) {
                waitSeconds--;
                mResendButton.setText(String.valueOf(waitSeconds));
                mHandler.postDelayed(timerCaptchaRun, 1000);
            } else {
                mResendButton.setText(R.string.get_captcha);
                mResendButton.setOnClickListener(getCaptchaListener);
            }
        }
    };
    /**
     * Shared click handler for the resend view. It is detached during a countdown and reattached
     * when the countdown ends or sending fails. The area type is set first so the phone check runs
     * with the selected region.
     */
    View.OnClickListener getCaptchaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setAreaType();
            if (mAccountEdit.check()) {
                smsSendCodeAPI();
            } else {
                AlertDialogUtil.showAlertDialog(mContext, R.string.tips, R.string.mobile_input_tips);
            }
        }
    };
    //地区选择码
    String mAreaCode;
    TextView mAreaCodeTv;
    /**
     * Kept so that opening the picker again first dismisses the earlier dialog, and so onPause can
     * dismiss it.
     */
    DialogFragment areaCodeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_second_original);
        this.mContext = this;
        // Read before initTitle runs, because initTitle uses it to decide whether the back arrow
        // is shown; it defaults to true when the extra is absent.
        isCanBack = getIntent().getBooleanExtra("isCanBack", true);
        mUploadAvatarImage = (CircularImage) findViewById(R.id.regist_second_original_upload_avator_image);
        mUploadAvatarLayout = (RelativeLayout) findViewById(R.id.regist_second_original_upload_avator_layout);
        mAvatarIcon = (ImageView) findViewById(R.id.regist_second_original_upload_avator_icon);
        mUserAgreementTextView = (TextView) findViewById(R.id.regist_second_original_user_agreement);
        mAreaCodeTv = (TextView) findViewById(R.id.regist_second_original_edit_mobile_area_code);
        mAccountEdit = (AccountEditText) findViewById(R.id.regist_second_original_edit_user);
        mPWDEdit = (PwdEditText) findViewById(R.id.regist_second_original_edit_pwd);
        mCaptchaEdit = (NotNullEditText) findViewById(R.id.regist_second_original_edit_captcha);
        mResendButton = (TextView) findViewById(R.id.regist_second_original_resend);
        genderLaout = (RelativeLayout) findViewById(R.id.activity_regist_second_original_gender_layout);
        genderChoiceRG = (RadioGroup) findViewById(R.id.activity_regist_second_original_gender_content_rg);

        // Both calls rely on the views found above; init also needs mAreaCodeTv for setAreaCode.
        initTitle();
        init();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegistSecondActivity"); // 统计页面
        MobclickAgent.onResume(this);

        // 使用临时数据
        useTempData();
    }
    @Override
    protected void onPause() {
        // Open dialogs are dismissed before the pause, so none are still attached when the
        // activity comes back.
        if (areaCodeDialog != null) {
            areaCodeDialog.dismiss();
        }
        if (getPhotoDialog != null) {
            getPhotoDialog.dismiss();
        }
        // 保存临时数据，留至下次登陆使用
        saveTempData();

        super.onPause();
        MobclickAgent.onPageEnd("RegistSecondActivity"); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops any pending countdown tick, so timerCaptchaRun no longer touches mResendButton
            // after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void init() {
        // 初始化头像图标
        mUploadAvatarImage.setImageResource(R.drawable.rent_avatar_defalut);

        //初始化区号
        mAreaCode = getString(R.string.plus_86);
        // The default is the plus_86 string; setAreaCode only copies mAreaCode into the label, and
        // setAreaType maps it when a check runs.
        setAreaCode();

        //初始化上传头像区域
        mUploadAvatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropImagePath = new String();

                // 隐藏键盘
                UiWidgetUtil.hideSoftInput(RegistSecondOriginalActivity.this, v);
                // 开始上传图片流程
                getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(RegistSecondOriginalActivity.this, true, null);
            }
        });

        // 隐私协议政策链接
        initPrivacyPoliceTextView();


        // 手机号输入控件失去焦点时候，确认是否发送验证码
        mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus triggers this. A valid number opens a confirmation dialog
                // before any code is sent, and an invalid one shows a tip. Cancelling that dialog
                // refocuses this field, so the check runs again the next time focus leaves.
                if (!hasFocus) {
                    setAreaType();
                    if (mAccountEdit.check()) {
                        showSendMobileDialog();
                    } else {
                        AlertDialogUtil.showAlertDialog(mContext, R.string.tips, R.string.mobile_input_tips);
                    }
                }
            }
        });

        // 重发验证码
        mResendButton.setOnClickListener(getCaptchaListener);

        // 地区码
        mAreaCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = getString(R.string.choice_area_code);
                params.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
                params.mSingleItemsClickListener = new AreaCodeDialogItemLis();
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "areaCodeDialog";
                // Any earlier dialog is dismissed first, so areaCodeDialog always tracks the
                // single one on screen.
                if (areaCodeDialog != null) {
                    areaCodeDialog.dismiss();
                }
                areaCodeDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            }
        });
    }

    //设置区域码
    private void setAreaCode(){
        mAreaCodeTv.setText(mAreaCode);
    }

    private void setAreaType() {
        // Maps the selected code to the numeric type handed to mAccountEdit before its check: +86
        // gives 0, +852 gives 1, +853 gives 2, +886 gives 3, and any other text falls back to 0.
        // Each line keeps the previous value unless its literal matches, so for "+853" only the
        // third line changes it, giving 2.
        int areaType = 0;
        areaType = mAreaCode.equals("+86") ? 0 : areaType;
        areaType = mAreaCode.equals("+852") ? 1 : areaType;
        areaType = mAreaCode.equals("+853") ? 2 : areaType;
        areaType = mAreaCode.equals("+886") ? 3 : areaType;

        mAccountEdit.setAreaType(areaType);
    }

    // 初始化用户协议链接
    private void initPrivacyPoliceTextView() {
        // The listener is attached only when the layout provides the agreement view.
        if (mUserAgreementTextView != null) {
            mUserAgreementTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goPrivacyWebPage();
                }
            });
        }
    }

    public static final String URL_PRIVACY = "http://m.lease-app.example/pages/agreement";

    // 显示网页
    private void goPrivacyWebPage() {
        // Opens the agreement in WebViewActivity, passing the page address under "Url" and a title
        // string resource id under "webview_title_id".
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("Url", URL_PRIVACY);
        intent.putExtra("webview_title_id", R.string.regist_user_agreement);
        startActivity(intent);
    }

    private void startNextActivity() {
        Intent intent = new Intent(this, RegistThirdActivity.class);
        intent.putExtra("isCanBack", false);
        startActivityForResult(intent, REQUESTCODE_FROM_THIRD_ACTIVITY);
        // Clearing after the launch also empties the phone and code fields. The saveTempData in
        // the following onPause therefore finds them empty and writes nothing back.
        releaseTempData();
    }

    private void jumpToNext() {
        // The form reaches the server only when every check in prepareRegist passes.
        if (prepareRegist()) {
            registUserAPI();
        }
    }

    TaskOverCallback updateLoginOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();

            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            UserModel userModel = (UserModel) obj[1];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                if (userModel != null) {
                    // 设置用户数据
                    UserModelPreferences.getInstance(mContext).setUserModel(userModel);
                }

                // 跳下一页面
                startNextActivity();

            } else {
                String errorMsg = "提交出错，请稍后再试, 或者您可以清除后台缓存后重新打开app";
                if(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0){
                    errorMsg = errorInfo.errorMsg;
                }
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void registUserAPI() {
        // The progress dialog cannot be cancelled by the user; the CompleteCallback below hides
        // it.
        showProgressBar(R.string.submiting, false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("area_code", mAreaCode);
        params.put("mobile", mAccountEdit.getText().toString().trim());
        // The password is trimmed and sent only as the MD5 digest from MD5Util. prepareRegist
        // checks the same trimmed length, so both agree on what counts.
        params.put("password", MD5Util.getStringMD5(mPWDEdit.getText().toString().trim()));
        params.put("verify_code", mCaptchaEdit.getText().toString().trim());

        // 处理性别，1 -> 男，2 -> 女
        params.put("gender", genderChoiceRG.getCheckedRadioButtonId() == R.id.radiobtn_gender_male ? 1 : 2);
        LogUtils.SystemOut("genderChoiceRG = " + genderChoiceRG.getCheckedRadioButtonId());

        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put("X-Scope", "credential");

        // Updates the record of the user already held in UserModelPreferences, so a stored user
        // model with its userId must exist before this screen submits.
        RentApi.put(mContext, "users/" + UserModelPreferences.getInstance(mContext).getUserModel().userId, params, headers, new RentApi.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // 解析用户信息，保存本地
                    UserModel userModel = UserModelParserUtil.parse(jsonObject.getJSONObject("data"));

                    // 设置用户数据
                    UserModelPreferences.getInstance(mContext).setUserModel(userModel);
                    LogUtils.SystemOut("update success +++ " + UserModelPreferences.getInstance(mContext).getUserModel().toString());
                    startNextActivity();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new RentApi.FailCallback() {
            @Override
            public void onFail(JSONObject object, String errorString) {
                LogUtils.SystemOut("error===" + object + "+++" + errorString);
                // The server's error text is shown when present; a null or empty errorString falls
                // back to the generic message.
                String errorMsg = "提交出错，请稍后再试, 或者您可以清除后台缓存后重新打开app";
                if (errorString != null && errorString.length() > 0) {
                    errorMsg = errorString;
                }
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }, new RentApi.CompleteCallback() {
            @Override
            public void onComplete() {
                hideProgressBar();
            }
        });
    }

    private boolean prepareRegist() {
        setAreaType();
        // Checks run in a fixed order, and only the first failure is reported, so the avatar
        // prompt comes before any field error. Example: with an avatar chosen, a valid phone and
        // "abc12" as password, the length check fails (5 < 6) and the captcha is never examined.
        boolean recoder = false;
        if (!isUploadAvatar) {
            Toast.makeText(mContext, "请先选择头像", Toast.LENGTH_SHORT).show();
            if (blinkAnim != null) {
                mUploadAvatarLayout.startAnimation(blinkAnim);
            }
        } else if (!mAccountEdit.check()) {
            // The error message is wrapped in a black font tag, so setError shows the text in
            // black.
            mAccountEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.mobile_input_tips) + "</font>"));
        } else if (!mPWDEdit.check()) {
            mPWDEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.pwd_input_tips) + "</font>"));
        } else if (mPWDEdit.getText().toString().trim().length() < 6) {
            mPWDEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.pwd_input_length_tips) + "</font>"));
        } else if (!mCaptchaEdit.check()) {
            mCaptchaEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.capcha_input_tips) + "</font>"));
        } else if (genderChoiceRG.getCheckedRadioButtonId() == -1) {
            Toast.makeText(mContext, getString(R.string.gender_select_tips), Toast.LENGTH_SHORT).show();
        } else {
            recoder = true;
        }
        return recoder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 2 and 1 pass the result to GetPhotoUtil's getPhotoResult and takePhotoResult. Code
        // 100 reads the cropped image URI that GetPhotoUtil left in cropTempOutImgUriStr.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            GetPhotoUtil.getPhotoResult(this, data, null);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            GetPhotoUtil.takePhotoResult(this, null);
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            if (GetPhotoUtil.cropTempOutImgUriStr != null) {
                isUploadAvatar = true;
                mCropImagePath = GetPhotoUtil.cropTempOutImgUriStr;
                showImage();
                uploadImage();
            }
        } else if (requestCode == REQUESTCODE_FROM_THIRD_ACTIVITY) {
            // Whatever RegistThirdActivity returns, this screen reports success to its own caller
            // and closes.
            setResult(RESULT_OK);
            finish();
        }
        // super still runs, so FragmentActivity can route the result to its fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showImage() {
        // The loading drawable is set first, then replaced by the image at the crop URI.
        mUploadAvatarImage.setImageResource(R.drawable.pic_loading);
        mUploadAvatarImage.setImageURI(Uri.parse(mCropImagePath.toString()));
    }

    private void uploadImage() {
        UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
        // The stored value is a URI string, so only its path part is checked on disk and uploaded.
        String tempImagePath = Uri.parse(mCropImagePath).getPath();

        if (!FileUtil.isFileExist(tempImagePath)) {
            AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
        } else {
            params.file = new File(tempImagePath);
            params.type = EUploadFileCode.UPLOAD_PHOTO_ON_REGISTER;
            // The helper gets the application context rather than this activity, so the upload is
            // not tied to this screen's lifetime.
            UploadAvatarHelper.UploadAvatar(getApplicationContext(), params);
        }
    }

    //单选按钮
    RadioGroup genderChoiceRG;
    RelativeLayout genderLaout;

    // 显示确认发送验证码的对话框
    protected void showSendMobileDialog() {
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();

        params.mTitleResId = R.string.mobile_send_tips;
        // The message shows the area code and the trimmed number, separated by a space, for the
        // user to confirm.
        params.mMessageString = mAreaCode + " " + mAccountEdit.getText().toString().trim();
        params.mPositiveButtonResId = R.string.send;
        params.mPositiveButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming makes mResendButton visible and starts the same request and countdown
                // as the resend view.
                if (dialog != null) {
                    dialog.dismiss();
                    mResendButton.setVisibility(View.VISIBLE);
                    smsSendCodeAPI();
                }
            }
        };
        params.mNegativeButtonResId = android.R.string.cancel;
        params.mNegativeButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                    // Declining returns focus to the phone field so the number can be corrected;
                    // losing focus again repeats the confirmation.
                    mAccountEdit.requestFocus();
                }
            }
        };
        params.mOnCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                    mAccountEdit.requestFocus();
                }
            }
        };

        AlertDialogUtil.showSendMobileDialog(this, params);
    }

    // 调用接口，发送验证码
    private void smsSendCodeAPI() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("area_code", mAreaCode);
        params.put("mobile", mAccountEdit.getText().toString().trim());
        params.put("check_exist", true);

        // The countdown starts before the request is sent, so the resend view is already
        // unclickable while the request is in flight.
        mResendButton.setText(R.string.sending);
        startTimerCaptcha();

        RentApi.post(mContext, "verify-codes", params, null, new RentApi.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Toast.makeText(RegistSecondOriginalActivity.this, R.string.send_success, Toast.LENGTH_LONG).show();
                LogUtils.SystemOut("verify-codes success" + jsonObject);
            }
        }, new RentApi.FailCallback() {
            @Override
            public void onFail(JSONObject object, String errorString) {
                LogUtils.SystemOut("verify-codes 1--" + object + "2--" + errorString);
                // On failure the countdown stops and the button is restored at once, so the user
                // can retry without waiting out the full count.
                if (mHandler != null) {
                    mHandler.removeCallbacks(timerCaptchaRun);
                }
                waitSeconds = 0;
                mResendButton.setText(R.string.get_captcha);
                mResendButton.setOnClickListener(getCaptchaListener);
                String errorMsg = "验证码发送失败，请稍后再试";
                if (errorString != null && errorString.length() > 0) {
                    errorMsg = errorString;
                }
                Toast.makeText(RegistSecondOriginalActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        }, new RentApi.CompleteCallback() {
            @Override
            public void onComplete() {

            }
        });
    }

    private void startTimerCaptcha() {
        // Resets to 60 even if a countdown is running. The removeCallbacksAndMessages below drops
        // the old tick, so only one chain of timerCaptchaRun runs at a time.
        waitSeconds = 60;
        // Removing the listener blocks repeat requests until timerCaptchaRun or the failure
        // callback reattaches it.
        mResendButton.setOnClickListener(null);
        mResendButton.setText(String.valueOf(waitSeconds));
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(timerCaptchaRun, 1000);
    }



    /**
     * 临时数据保存
     */
    private void saveTempData() {
        AppPreference ap = AppPreference.getInstance(mContext);

        // Only non-empty fields are written, so an empty field leaves the earlier saved value in
        // place.
        if (mAccountEdit.getText().length() > 0) {
            ap.setPhoneSaved(mAccountEdit.getText().toString());
        }
        if (mCaptchaEdit.getText().length() > 0) {
            ap.setVerifyCodeSaved(mCaptchaEdit.getText().toString());
        }

    }

    private void useTempData() {
        AppPreference ap = AppPreference.getInstance(mContext);

        // Saved values are restored first; a stored user model with a mobile then overwrites the
        // phone field.
        if (ap.getPhoneSaved() != null && ap.getPhoneSaved().length() > 0) {
            mAccountEdit.setText(ap.getPhoneSaved());
        }
        if (ap.getVerifyCodeSaved() != null && ap.getVerifyCodeSaved().length() > 0) {
            mCaptchaEdit.setText(ap.getVerifyCodeSaved());
        }

        UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
        if (userModel != null && userModel.mobile != null && userModel.mobile.length() > 0) {
            String mp = userModel.mobile;
            // 去掉手机号前的地区码
            if (mp.startsWith(getString(R.string.plus_86))) {
                mp = mp.substring(3, mp.length());
            } else if (mp.startsWith(getString(R.string.plus_852))
                    || mp.startsWith(getString(R.string.plus_853))
                    || mp.startsWith(getString(R.string.plus_886))) {
                mp = mp.substring(4, mp.length());
            }
            mAccountEdit.setText(mp);
        }
    }

    private void releaseTempData() {
        AppPreference ap = AppPreference.getInstance(mContext);

        // Clears the saved nickname along with the phone and code, so none of them refill a later
        // visit.
        ap.setPhoneSaved(null);
        ap.setNickNameSaved(null);
        ap.setVerifyCodeSaved(null);

        mAccountEdit.setText(null);
        mCaptchaEdit.setText(null);
    }

    // 输入完整时按回车键直接提交
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-up of Enter submits directly, but only when phone, password and code are all
        // non-empty. Other keys, key-down, or an incomplete form go through normal dispatch.
        if (!(event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP
                && mAccountEdit.getText().toString().length() > 0
                && mPWDEdit.getText().toString().length() > 0
                && mCaptchaEdit.getText().toString().length() > 0)) {

            return super.dispatchKeyEvent(event);
        } else {
            jumpToNext();
            // The event never reaches super, so the focused field gets no Enter for it.
            return false;
        }
    }

    private void initTitle() {
        TextView titleTv = (TextView) findViewById(R.id.module_activity_title_textView);
        ImageView backImgV = (ImageView) findViewById(R.id.module_activity_title_image_left);
        Button rightBtn = (Button) findViewById(R.id.module_activity_title_button_right);

        titleTv.setText(R.string.chongai_account_regist);
        // With isCanBack set, the arrow cancels with RESULT_CANCELED and the left text button is
        // hidden. Without it, the arrow is made invisible and gets no listener.
        if (isCanBack) {
            backImgV.setImageResource(R.drawable.nav_back_btn_new);
            backImgV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            findViewById(R.id.module_activity_title_button_left).setVisibility(View.GONE);
        } else {
            backImgV.setVisibility(View.INVISIBLE);
        }
        rightBtn.setText(R.string.submit);
        // The title-bar submit takes the same validation path as the Enter key.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToNext();
            }
        });
    }

    /******************************************配置dialog
     * start******************************************/
    protected void showProgressBar(int resId, boolean cancelable) {
        // Negative ids are ignored, and no dialog is shown once the activity is finishing.
        if (resId >= 0) {
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mCancleable = cancelable;
            params.mMessageResId = resId;
            if (!isFinishing()) {
                ProgressDialogUtil.showProgressDialog(this, params);
            }
        }
    }

    protected void hideProgressBar() {
        ProgressDialogUtil.hideProgressDialog();
    }

    /******************************************配置dialog
     * end******************************************/


    //为区号选择设置监听
    class AreaCodeDialogItemLis extends DialogItemClickListener {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            // The dialog is dismissed for every position. Positions 0 to 3 each set an area code
            // and refresh the label; any other position leaves mAreaCode unchanged.
            dialog.dismiss();
            switch (position) {
                case 0:
                    mAreaCode = getString(R.string.plus_86);
                    setAreaCode();
                    break;
                case 1:
                    mAreaCode = getString(R.string.plus_852);
                    setAreaCode();
                    break;
                case 2:
                    mAreaCode = getString(R.string.plus_853);
                    setAreaCode();
                    break;
                case 3:
                    mAreaCode = getString(R.string.plus_886);
                    setAreaCode();
                    break;
            }
        }
    }
}
