/*
 * Shows the current user's identity-verification status and lets them start an upload when
 * verification is needed. On create, three tip strings are loaded into the inherited text views.
 * Each onResume records analytics and calls reloadAuthStatus, which clears the button, shows the
 * progress bar and starts a GetAccountFeatureTask for the ID verification type. AuthStatusCallback
 * then hands a successful status to setOperationBtn, or shows a toast on error. Failed or
 * unverified states make the button open UploadIdAuthActivity. Because the status is fetched again
 * on every resume, coming back from the upload screen refreshes the button.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.AuthBaseActivity;
import co.tormefen.rent.model.business.GetAccountFeatureTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.AccountFeatureGetMethodParams;
import co.tormefen.rent.pojo.enums.EVerifyStatus;
import co.tormefen.rent.pojo.enums.EVerifyTye;
import co.tormefen.rent.pojo.enums.utils.EVerifyTypeUtil;

import com.umeng.analytics.MobclickAgent;

public class IdentityAuthActivity extends AuthBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The status is reloaded here rather than in onCreate so it is fetched each time the screen
     * becomes visible again, including after returning from the upload screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("IdentityAuthActivity");   //页面统计
        MobclickAgent.onResume(this);                        //session统计
        reloadAuthStatus();
    }

    /**
     * Ends the page and session opened in onResume; the onPageStart/onPageEnd and onResume/onPause
     * calls must stay paired and use the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("IdentityAuthActivity");    //页面统计
        MobclickAgent.onPause(this);                        //session统计
    }

    private void initIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mUserProfileModel = (UserProfileModel) intent.getSerializableExtra("userProfileModel");
        }
    }

    /**
     * Fills the inherited tip fields and their text views from string resources.
     */
    private void init() {
        int showButton = 0;
        String mButtonText = null;
        mMsgTips1 = getString(R.string.auth_icon_tips);
        mMsgTips2 = getString(R.string.auth_trusted_tips);
        mMsgTips3 = getString(R.string.dating_success_tips);

        if (mMsgTips1 != null) {
            mMsgTips1Text.setText(mMsgTips1);
        }

        if (mMsgTips2 != null) {
            mMsgTips2Text.setText(mMsgTips2);
        }

        if (mMsgTips3 != null) {
            mMsgTips3Text.setText(mMsgTips3);
        }



        if (showButton != 0) {
            mOperationButton.setText(mButtonText);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the button text and showing progress first keeps a stale status from being shown
     * while the request runs. The verification type is sent as its int code, and the user id comes
     * from the stored user model.
     */
    private void reloadAuthStatus() {
        mOperationButton.setText(null);
        mProgressBar.setVisibility(View.VISIBLE);

        AccountFeatureGetMethodParams pjp = new AccountFeatureGetMethodParams();
        pjp.type = EVerifyTypeUtil.toInt(EVerifyTye.TYPE_ID);
        pjp.user_id = UserModelPreferences.getInstance(mContext).getUserModel().userId;

        GetAccountFeatureTask task = new GetAccountFeatureTask(mContext, new AuthStatusCallback());
        task.start(pjp);
    }


    /**
     * Maps a status to the button. SUCCESS and AUDIT clear the click listener so one attached by
     * an earlier reload does not stay active. A null status only shows a toast, leaving the button
     * text empty from reloadAuthStatus. Any other enum value leaves the button as it was.
     */
    private void setOperationBtn(EVerifyStatus verifyStatus) {
        mProgressBar.setVisibility(View.GONE);

        if (verifyStatus == null) {
            Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_LONG).show();

        } else if (verifyStatus == EVerifyStatus.FAILED) {
            mOperationButton.setText(R.string.auth_fail);
            mOperationButton.setOnClickListener(new ToUploadAuthViewClick());

        } else if (verifyStatus == EVerifyStatus.SUCCESS) {
            mOperationButton.setText(R.string.auth_success);
            mOperationButton.setOnClickListener(null);

        } else if (verifyStatus == EVerifyStatus.AUDIT) {
            mOperationButton.setText(R.string.auth_waiting_verify);
            mOperationButton.setOnClickListener(null);

        } else if (verifyStatus == EVerifyStatus.UN_VERIFYED) {
            mOperationButton.setText(R.string.auth_now);
            mOperationButton.setOnClickListener(new ToUploadAuthViewClick());
        }
    }




    private void toUploadIdAuthView() {
        Intent intent = new Intent(mContext, UploadIdAuthActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.id_auth;
    }

    /**
     * The task passes the error info in obj[0] and the status in obj[1]. An errorCode of 0 counts
     * as success. Otherwise the server's message is shown, or a fallback string if there is none.
     */
    class AuthStatusCallback implements TaskOverCallback {
        @Override
        public <T> void onTaskOver(T... obj) {
            BaseAPI.ErrorInfo errInfo = (BaseAPI.ErrorInfo) obj[0];
            EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];

            if (errInfo != null && errInfo.errorCode == 0) {
                setOperationBtn(verifyStatus);

            } else {
                String tipsMsg = null;

                if (errInfo != null && errInfo.errorMsg != null) {
                    tipsMsg = errInfo.errorMsg;
                } else {
                    tipsMsg = getString(R.string.data_incomplete);
                }

                Toast.makeText(mContext, tipsMsg, Toast.LENGTH_LONG).show();
            }
        }
    }


    class ToUploadAuthViewClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toUploadIdAuthView();
        }
    }
}
