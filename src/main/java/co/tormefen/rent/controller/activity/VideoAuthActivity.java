/*
 * Shows the video verification screen: tip texts chosen by the user's gender, and a button whose
 * label and action follow the account's video verification status. The profile arrives in the
 * intent, and init fills the tips and, for an already verified user, shows the success label. On
 * each onResume, while the profile says unverified, reloadAuthStatus clears the button, shows the
 * progress bar and asks GetAccountFeatureTask for the video status. AuthStatusCallback passes a
 * successful result to setOperationBtn. FAILED and UN_VERIFYED open UploadVideoAuthActivity on
 * tap, while SUCCESS and AUDIT leave the button without an action.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.AuthBaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.GetAccountFeatureTask;
import co.tormefen.rent.model.business.StoreVideoTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.StoreVideoResultModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.AccountFeatureGetMethodParams;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.EVerifyStatus;
import co.tormefen.rent.pojo.enums.EVerifyTye;
import co.tormefen.rent.pojo.enums.utils.EVerifyTypeUtil;

import com.umeng.analytics.MobclickAgent;

public class VideoAuthActivity extends AuthBaseActivity {

    TaskOverCallback buyVideoCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            StoreVideoResultModel resultModel = (StoreVideoResultModel) obj[1];
            updateUserProfileModel(errorInfo, null, resultModel != null ? resultModel.user : null);
            if (errorInfo != null && errorInfo.errorCode == 0) {
                Intent intent = new Intent(mContext, UploadVideoAuthActivity.class);
                startActivity(intent);
            }
        }
    };

    /*
     * 用户主动去认证
     */
    View.OnClickListener operationBtnClickForBuy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mUserProfileModel.user.gender == EGender.FEMALE) {
                startPay();
            } else {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleResId = R.string.video_auth_pay_tip;
                params.mItems = new String[]{getString(R.string.yes), getString(R.string.no)};
                params.mSingleItemsClickListener = new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                        dialog.dismiss();
                        if (position == 0) {
                            startPay();
                        }
                    }
                };
                params.fragmentManager = getSupportFragmentManager();
                AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile must be read before init, which only picks texts for a non-null profile and
        // user.
        initIntentParams();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoAuthActivity");
        MobclickAgent.onResume(this);
        // Runs on every return to the screen, so coming back from the upload screen refreshes the
        // status. A verified profile, or no profile at all, sends no request.
        reloadAuthStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoAuthActivity");
        MobclickAgent.onPause(this);
    }

    private void initIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // There is no fallback to the stored user. Without the extra the model stays null,
            // init picks no gender tips or label, and reloadAuthStatus does nothing.
            mUserProfileModel = (UserProfileModel) intent.getSerializableExtra("userProfileModel");
        }
    }

    private void init() {
        String mButtonText = null;
        if (mUserProfileModel != null && mUserProfileModel.user != null) {
            // Only FEMALE and MALE pick tip texts; any other gender leaves the tip fields and the
            // fourth view as they were.
            if (mUserProfileModel.user.gender == EGender.FEMALE) {
                // Women see four tips, and the fourth view is made visible before its text is set
                // below.
                mMsgTips4Text.setVisibility(View.VISIBLE);
                /* 女生 */
                mMsgTips1 = getString(R.string.video_icon_tips);
                mMsgTips2 = getString(R.string.profession_auth_desc2);
                mMsgTips3 = getString(R.string.profession_auth_desc3);
                mMsgTips4 = getString(R.string.profession_auth_desc4);
            } else if (mUserProfileModel.user.gender == EGender.MALE) {
                /* 男生 */
                mMsgTips4Text.setVisibility(View.GONE);
                mMsgTips1 = getString(R.string.video_icon_tips);
                mMsgTips2 = getString(R.string.video_trusted_tips);
                mMsgTips3 = getString(R.string.dating_success_tips);
            }
        }

        // Only a verified profile sets a label here; otherwise the button text is left for the
        // status reload.
        if (mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.video_verify) {
            mHasUp = true;
            mButtonText = getString(R.string.auth_success);
        }

        // Each tip is written only when its text is set, so an unset tip keeps whatever its view
        // already shows.
        if (mMsgTips1 != null) {
            mMsgTips1Text.setText(mMsgTips1);
        }

        if (mMsgTips2 != null) {
            mMsgTips2Text.setText(mMsgTips2);
        }

        if (mMsgTips3 != null) {
            mMsgTips3Text.setText(mMsgTips3);
        }

        if (mMsgTips4 != null && mMsgTips4Text.getVisibility() == View.VISIBLE) {
            mMsgTips4Text.setText(mMsgTips4);
        }

        if (mButtonText != null) {
            mOperationButton.setText(mButtonText);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void reloadAuthStatus() {
        // Skipped once the profile is verified, so a user already marked verified keeps the
        // success label from init.
        if (mUserProfileModel != null && mUserProfileModel.user != null && !mUserProfileModel.user.video_verify) {
            // The label stays cleared and the progress bar visible until setOperationBtn replaces
            // them.
            mOperationButton.setText(null);
            mProgressBar.setVisibility(View.VISIBLE);
            AccountFeatureGetMethodParams params = new AccountFeatureGetMethodParams();
            // The video verification type is converted to the integer the request expects.
            params.type = EVerifyTypeUtil.toInt(EVerifyTye.TYPE_VIDEO);
            new GetAccountFeatureTask(mContext, new AuthStatusCallback()).start(params);
        }
    }

    private void setOperationBtn(EVerifyStatus verifyStatus) {
        // The progress bar is hidden for every status, including null.
        mProgressBar.setVisibility(View.GONE);
        if (verifyStatus == null) {
            // A null status keeps the blank label left by reloadAuthStatus and only shows a toast.
            // A status matching none of the branches below also leaves the label blank.
            Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_LONG).show();
        } else if (verifyStatus == EVerifyStatus.FAILED) {
            mOperationButton.setText(R.string.auth_fail);
            mOperationButton.setOnClickListener(new ToUploadAuthViewClick());
        } else if (verifyStatus == EVerifyStatus.SUCCESS) {
            // SUCCESS here does not set video_verify on the profile, so the next onResume queries
            // the status again.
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

    private void startPay() {
        showProgressBar(R.string.submiting);
        new StoreVideoTask(mContext, buyVideoCallback).start();
    }

    private void updateUserProfileModel(BaseAPI.ErrorInfo errorInfo, Integer leftCoins, UserModel user) {
        if (errorInfo != null && errorInfo.errorCode == 0) {
            if (leftCoins != null) {
                mUserProfileModel.user.coins = leftCoins;
            }
            // Only a user returned by the server replaces the in-memory and the stored one; without
            // one, the stored user is kept.
            if (user != null) {
                mUserProfileModel.user = user;
                UserModelPreferences.getInstance(mContext).setUserModel(user);
            }
            init();
            reloadAuthStatus();
        } else {
            StringBuilder msgStr = new StringBuilder();
            msgStr.append("开通失败:");
            if (errorInfo != null && errorInfo.errorMsg != null) {
                msgStr.append(errorInfo.errorMsg);
            }
            Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.video_auth;
    }

    /* 跳转到上传验证界面的监听类 */
    class ToUploadAuthViewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, UploadVideoAuthActivity.class);
            startActivity(intent);
        }
    }

    /* 获取授权状态的回调类 */
    class AuthStatusCallback implements TaskOverCallback {
        @Override
        public <T> void onTaskOver(T... obj) {
            // obj[0] is the error info and obj[1] the status. The status is used only when the
            // error code is 0, and a missing error info counts as a failure.
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                setOperationBtn(verifyStatus);
            } else {
                // The server's message is shown whenever it is non-null, even if empty; otherwise
                // the data-incomplete text is shown.
                Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null ? errorInfo.errorMsg : getString(R.string.data_incomplete), Toast.LENGTH_LONG).show();
            }
        }
    }
}
