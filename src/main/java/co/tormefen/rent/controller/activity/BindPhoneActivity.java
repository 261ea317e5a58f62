/*
 * Binds a phone number to the account. The user picks an area code, requests an SMS verification
 * code, then submits the number, code and area code through SettingUpdateTask; the screen finishes
 * on success. The chosen code is kept in mAreaCode, which the area dialog sets and setAreaType
 * turns into the region AccountEditText validates against. Both buttons share checkParams, and
 * only the final submit also requires a captcha. Once a code is requested, the request button is
 * disabled and counts down through timerCaptchaRun on mHandler.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.tools.UiWidgetUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.SettingUpdateTask;
import co.tormefen.rent.model.business.SmsSendCodeTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;
import co.tormefen.rent.pojo.dto.SmsSendCodeParams;
import co.tormefen.rent.view.customview.AccountEditText;

import com.umeng.analytics.MobclickAgent;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends BaseActivity {

    TextView areaCodeTv;
    AccountEditText newPhoneNumEt;
    EditText captchaEt;
    TextView getCaptchaTv;
    Button confirmBtn;
    ProgressBar progressBar;

    Context mContext;

    /**
     * setAreaType compares this against fixed strings; it starts as the mainland code.
     */
    String mAreaCode = "+86";
    // 点击“获取验证码后”倒计时
    int waitSeconds = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initContentV();
        areaCodeTv = (TextView) findViewById(R.id.activity_change_phone_mobile_area_code_tv);
        newPhoneNumEt = (AccountEditText) findViewById(R.id.activity_change_phone_new_phone_et);
        captchaEt = (EditText) findViewById(
                R.id.activity_change_phone_input_captcha_et);
        getCaptchaTv = (TextView) findViewById(R.id.activity_change_phone_get_captcha_tv);
        confirmBtn = (Button) findViewById(R.id.activity_change_phone_confirm_edit_btn);
        progressBar = (ProgressBar) findViewById(R.id.activity_change_phone_pb);

        initTitle(-1);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BindPhoneActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BindPhoneActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        progressBar.setVisibility(View.GONE);
        areaCodeTv.setOnClickListener(areaCodeClick);
        getCaptchaTv.setOnClickListener(getCapchaClick);
        confirmBtn.setText(R.string.bind_phone);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBind();
            }
        });
    }

    private void doBind() {
        // Nothing is sent unless the number is valid for the chosen region and a captcha has been
        // typed.
        if (checkParams(true)) {
            showProgressBar(R.string.submiting, false);
            SettingUpdateSingleMethodParams susParams = new SettingUpdateSingleMethodParams();
            susParams.mp = newPhoneNumEt.getText().toString().trim();
            susParams.verify_code = captchaEt.getText().toString().trim();
            // The area code comes from the label text, which setAreaCode rewrites after each pick
            // in the dialog.
            susParams.areacode = areaCodeTv.getText().toString().trim();
            new SettingUpdateTask(mContext, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    // The progress bar is hidden before the result is checked, so both outcomes
                    // leave the form usable; only success finishes the screen.
                    hideProgressBar();
                    BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                    if (errorInfo != null && errorInfo.errorCode == 0) {
                        Toast.makeText(mContext, R.string.phone_change_success,
                                Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // Used when the server returns no message or an empty one.
                        String errMsg = "绑定手机出了点问题";
                        if (errorInfo != null && errorInfo.errorMsg != null
                                && errorInfo.errorMsg.length() > 0) {
                            errMsg = errorInfo.errorMsg;
                        }
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }

                }
            }).start(susParams);
        }
    }

    private boolean checkParams(boolean isCheckCapcha) {
        // The checks run in order and stop at the first failure, marking that field with an error
        // message in black.
        CharSequence newPhone = newPhoneNumEt.getText();
        if (newPhone == null || newPhone.toString().length() == 0) {
            UiWidgetUtil.setEditTextErrorWithColor(newPhoneNumEt, Color.BLACK, getString(R.string.input_new_phone_num));
            newPhoneNumEt.requestFocus();
            return false;
        }
        // The region must be set before check() so the number is validated against the area code
        // currently selected.
        setAreaType();
        if (!newPhoneNumEt.check()) {// 新手机号不合法
            UiWidgetUtil.setEditTextErrorWithColor(newPhoneNumEt, Color.BLACK, getString(R.string.mobile_input_tips));
            return false;
        }
        // The SMS request passes false, because no captcha can exist before the code is sent.
        if (isCheckCapcha) {// 确认按钮
            CharSequence captchaCS = captchaEt.getText();
            if (captchaCS == null || captchaCS.toString().length() == 0) {
                UiWidgetUtil.setEditTextErrorWithColor(captchaEt, Color.BLACK, getString(R.string.input_captcha));
                captchaEt.requestFocus();
                return false;
            }
        }
        return true;
    }

    private void setAreaType() {
        // Each comparison stands alone; a code that matches none of the four leaves areaType at 0,
        // the same as mainland.
        int areaType = 0;
        if (mAreaCode.equals("+86")) { // 中国大陆
            areaType = 0;
        }
        if (mAreaCode.equals("+852")) {// 香港地区
            areaType = 1;
        }
        if (mAreaCode.equals("+853")) {// 澳门地区
            areaType = 2;
        }
        if (mAreaCode.equals("+886")) {// 台湾地区
            areaType = 3;
        }
        newPhoneNumEt.setAreaType(areaType);
    }

    private void startTimerCaptcha() {
        waitSeconds = 30;
        // Removing the listener is what blocks repeat requests until the countdown ends.
        getCaptchaTv.setOnClickListener(null);
        getCaptchaTv.setText(String.valueOf(waitSeconds));
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(timerCaptchaRun, 1000);
    }

    Runnable timerCaptchaRun = new Runnable() {
        @Override
        public void run() {
            // Starting from startTimerCaptcha, 30 is shown at once and each tick lowers it by one,
            // so 0 shows after 30 s. The tick after that, at about 31 s, restores the label and
            // the click listener.
            if (waitSeconds > 0) {
                waitSeconds--;
                getCaptchaTv.setText(String.valueOf(waitSeconds));
                mHandler.postDelayed(timerCaptchaRun, 1000);
            } else {
                getCaptchaTv.setText(R.string.get_captcha);
                getCaptchaTv.setOnClickListener(getCapchaClick);
            }
        }
    };
    View.OnClickListener areaCodeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
            params.mTitleStr = getString(R.string.choice_area_code);
            // The dialog items come from COUNTRY_CODES; AreaCodeDialogItemLis maps the chosen
            // position back to an area-code string.
            params.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
            params.mSingleItemsClickListener = new AreaCodeDialogItemLis();
            params.fragmentManager = getSupportFragmentManager();
            params.fragmentTag = "areaCodeDialog";
            AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        }
    };

    View.OnClickListener getCapchaClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkParams(false)) {
                SmsSendCodeParams sscParams = new SmsSendCodeParams();
                sscParams.areacode = mAreaCode;
                sscParams.mobile = newPhoneNumEt.getText().toString().trim();
                sscParams.check_exist = true;
                new SmsSendCodeTask(mContext, new TaskOverCallback() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onTaskOver(T... obj) {
                        BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                        if (errorInfo != null && errorInfo.errorCode == 0) {
                            Toast.makeText(mContext, R.string.send_code_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext,
                                    (errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0)
                                            ? errorInfo.errorMsg : getString(R.string.send_code_error)
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start(sscParams);
                // The countdown starts right after the request is sent, before its result arrives.
                startTimerCaptcha();
            }
        }
    };

    class AreaCodeDialogItemLis extends DialogItemClickListener {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog,
                                                 int position, Integer indexId, View view) {
            // Positions 0 to 3 select the four area-code strings and update the label; any other
            // position only closes the dialog.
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
                default:
                    break;
            }
        }
    }

    private void setAreaCode() {
        areaCodeTv.setText(mAreaCode);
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
        return R.string.bind_phone;
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_change_phone_title;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_change_phone;
    }
}
