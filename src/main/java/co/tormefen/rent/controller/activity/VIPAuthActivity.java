/*
 * Lets the user buy a VIP membership, or shows that they already have one. The profile comes from
 * the intent; when it is absent, a profile is built around the user stored in preferences. init
 * then gives the button either an "already VIP" label with no click action or a buy action. Buying
 * opens a period dialog and posts the chosen period to the coin-orders endpoint. When the reply
 * holds data, the created order is handed to PayTypeChoiceActivity.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserProfileModel;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPAuthActivity extends BaseActivity {

    Button mOperationButton;
    ProgressBar mProgressBar;
    UserProfileModel mUserProfileModel;

    TaskOverCallback buyVipCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            updateUserProfileModel(errorInfo);
        }
    };

    /**
     * 主动去开通会员
     */
    View.OnClickListener operationBtnClickForBuy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dialog items and switch cases share one order: position 0 is monthly, 1 is quarterly
            // and 2 is yearly. Reordering one requires reordering the other.
            AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
            dialogParams.mTitleResId = R.string.buy_vip_choose_period;
            dialogParams.mItems = new String[]{getString(R.string.monthly_price_vip), getString(R.string.quarterly_price_vip), getString(R.string.yearly_price_vip)};
            dialogParams.fragmentManager = getSupportFragmentManager();
            dialogParams.fragmentTag = "vipPeriodDialog";

            dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
                @Override
                public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                    // The dialog is dismissed before any order is posted, and a position outside
                    // 0..2 does nothing.
                    dialog.dismiss();
                    switch (position) {
                        case 0:
                            buyAction("co.tormefen.rent.vip.monthly");
                            break;
                        case 1:
                            buyAction("co.tormefen.rent.vip.quarterly");
                            break;
                        case 2:
                            buyAction("co.tormefen.rent.vip.yearly");
                            break;
                        default:
                            break;
                    }
                }
            };
            AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the button and progress bar are looked up. The intent must be
        // read before init, which reads mUserProfileModel.
        initContentV();
        mOperationButton = (Button) findViewById(R.id.activity_vip_auth_buyaction_btn);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_vip_auth_loading_pb);

        initTitle(-1);

        initIntentParams();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking: the page name here must match the one passed to onPageEnd in
        // onPause.
        MobclickAgent.onPageStart("VIPAuthActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VIPAuthActivity");
        MobclickAgent.onPause(this);
    }

    private void initIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent the model stays null, and init then falls through to the buy button.
            mUserProfileModel = (UserProfileModel) intent.getSerializableExtra("userProfileModel");
            if (mUserProfileModel == null) {
                // Without the extra, the model wraps the user saved in preferences, so the VIP
                // flag shown is the locally stored one.
                mUserProfileModel = new UserProfileModel();
                mUserProfileModel.user = UserModelPreferences.getInstance(mContext).getUserModel();
            }
        }
    }

    private void init() {
        String mButtonText = null;
        // A missing model or user counts as not VIP and offers the purchase.
        if (mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.vip) {
            mButtonText = getString(R.string.already_vip);
            // Removing the listener stops an existing VIP from reopening the period dialog.
            mOperationButton.setOnClickListener(null);
        } else {
            mButtonText = getString(R.string.buy_it_now);
            mOperationButton.setOnClickListener(operationBtnClickForBuy);
        }

        // Both branches set a text, so on every call the label is applied and the loading bar
        // hidden.
        if (mButtonText != null) {
            mOperationButton.setText(mButtonText);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void buyAction(final String period) {
        // Progress is shown here and hidden only by the complete callback below.
        showProgressBar(R.string.submiting, false);
        Map<String, Object> params = new HashMap<>();
        // feature_id is the period string chosen in the dialog, for example
        // "co.tormefen.rent.vip.yearly" for item 2.
        params.put("feature_id", period);

        RentApi.post(mContext, "coin-orders", params, null, new RentApi.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Example: a reply whose data has id 42 gives the pay screen a "payOrder" extra
                // holding a one-element JSON array with id 42 and type CoinOrder. A reply without
                // data opens nothing.
                if (jsonObject.has("data")) {
                    Intent intent = new Intent(mContext, PayTypeChoiceActivity.class);
                    JSONObject orderObject = new JSONObject();
                    try {
                        orderObject.put("id", jsonObject.getJSONObject("data").getInt("id"));
                        orderObject.put("type", "CoinOrder");
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(orderObject);
                        intent.putExtra("payOrder", jsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            }
        }, new RentApi.FailCallback() {
            @Override
            public void onFail(JSONObject object, String errorString) {

            }
        }, new RentApi.CompleteCallback() {
            @Override
            public void onComplete() {
                hideProgressBar();
            }
        });
    }

    private void updateUserProfileModel(BaseAPI.ErrorInfo errorInfo) {
        if (errorInfo != null && errorInfo.errorCode == 0) {
            mUserProfileModel.user.vip = true;
            UserModelPreferences.getInstance(mContext).setUserModel(mUserProfileModel.user);
            init(); // reinit信息
        }
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_vip_auth_title;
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
        return R.string.up_vip;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_vip_auth;
    }

}
