/*
 * Shows the stealth card screen, labels the buy button with the remaining time when a card is
 * active, and buys a monthly, quarterly or yearly period. On create, getFeature requests a single
 * feature key. When the response has a non-empty expiry and stealth_card is not 0, the button text
 * becomes a renewal label with the days left. Tapping the button opens the period dialog;
 * periodItemClick maps the chosen row to a period name, and buyAction purchases "stealth_card."
 * plus that name, closing the screen on success. onResume and onPause report the page and session
 * to MobclickAgent.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.AssetPurchaseTask;
import co.tormefen.rent.model.business.GetFeatureTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.FeatureModel;
import co.tormefen.rent.pojo.dto.AssetPurchaseMethodParams;
import co.tormefen.rent.pojo.dto.FeatureGetMethodParams;

import com.umeng.analytics.MobclickAgent;

public class StealthCardActivity extends BaseActivity
{
    /**
     * Shows buy_it_now by default, or the renewal text with the days left once getFeature finds an
     * active card.
     */
    Button buyBtn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentV();

        buyBtn = (Button) findViewById(R.id.activity_stealth_card_buy_btn);

        initTitle(-1);
        initView();
    }

    @Override
    protected void onResume ()
    {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause for the page to be
        // counted.
        MobclickAgent.onPageStart("StealthCardActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("StealthCardActivity");
        MobclickAgent.onPause(this);
    }

    private void initView()
    {
        // buy_it_now is set as the default label, and getFeature's callback replaces it only for
        // an active card.
        getFeature();

        buyBtn.setText(R.string.buy_it_now);
        buyBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialogUtil.showStealthCardPeriod(StealthCardActivity.this, periodItemClick);
            }
        });
    }

    private void getFeature()
    {
        FeatureGetMethodParams params = new FeatureGetMethodParams();
        // Only one feature key is requested; the callback reads stealth_card and
        // stealth_card_expired_at from the result.
        params.keys = new int[]{18};

        new GetFeatureTask(mContext,
                new TaskOverCallback()
                {
                    @Override
                    public <T> void onTaskOver(T... obj)
                    {
                        FeatureModel featureModel = (FeatureModel) obj[1];
                        // When stealth_card is 0 nothing changes and the default label stays. The
                        // expiry branch is reached only when stealth_card is null or non-zero and
                        // an expiry string is present.
                        if (featureModel != null && featureModel.stealth_card != null
                                && featureModel.stealth_card == 0)
                        {
                            //隐身卡还没有穿上
                        }
                        else if (featureModel != null && featureModel.stealth_card_expired_at != null
                                    && featureModel.stealth_card_expired_at.length() > 0)
                        {
                            //隐身卡已经穿上
                            long endTime = DateFormatUtil.strToTimeStamp(featureModel.stealth_card_expired_at);

                            // Only a positive timestamp is formatted, and a null description from
                            // lastDays also leaves the label as it is.
                            if(endTime > 0)
                            {
                                String des = DateFormatUtil.lastDays(endTime);
                                if (des != null)
                                {
                                    buyBtn.setText("续期购买 ［" + des + "］");
                                }
                            }
                        }
                    }
                }).start(params);
    }

    /**
     * Maps dialog rows to periods: 0 to monthly, 1 to quarterly, 2 to yearly. Any other position
     * starts no purchase.
     */
    DialogItemClickListener periodItemClick = new DialogItemClickListener()
    {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view)
        {
            dialog.dismiss();
            showProgressBar(R.string.submiting, false);

            switch (position)
            {
                case 0 :
                    buyAction("monthly");
                    break;
                case 1:
                    buyAction("quarterly");
                    break;
                case 2:
                    buyAction("yearly");
                    break;
                default:
                    break;
            }
        }
    };

    private void buyAction(String period)
    {
        showProgressBar(R.string.submiting, false);
        AssetPurchaseMethodParams apmParams = new AssetPurchaseMethodParams();
        // For example, row 1 gives asset_id "stealth_card.quarterly".
        apmParams.asset_id = "stealth_card." + period;
        new AssetPurchaseTask(mContext,
                new TaskOverCallback()
                {
                    @Override
                    public <T> void onTaskOver(T... obj)
                    {
                        hideProgressBar();

                        BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                        // A purchase counts as successful only when error info is present and its
                        // code is 0. Failure shows the server message, or nothing_response when
                        // the message is empty, and keeps the screen open.
                        if (errorInfo != null && errorInfo.errorCode == 0)
                        {
                            //购买隐身卡成功
                            Toast.makeText(mContext, R.string.buy_stealth_card_success, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        else
                        {
                            Toast.makeText(mContext,
                                    (errorInfo != null && errorInfo.errorMsg != null
                                            && errorInfo.errorMsg.length()> 0)
                                            ? errorInfo.errorMsg:getString(R.string.nothing_response),
                                            Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start(apmParams);
    }

    @Override
    protected int getTitleViewResId()
    {
        return R.id.activity_stealth_card_title;
    }

    @Override
    protected void initTitleLeftButton()
    {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton()
    {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId()
    {
        return R.string.stealth_card;
    }

    @Override
    protected int getContentViewLayout()
    {
        return R.layout.activity_stealth_card;
    }
}
