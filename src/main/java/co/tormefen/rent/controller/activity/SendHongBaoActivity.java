/*
 * Lets the user enter a hongbao count and total amount, checks them, and creates the hongbao
 * activity once their free fund balance covers the total. A click on submit runs checkParams, then
 * submitSendHongBao fetches the fund detail. If the free balance is enough it calls submit, and if
 * not, openPay starts a payment screen for the shortfall and onActivityResult re-checks the
 * balance when that screen returns. submit asks the user to pick a title line, then sends a
 * HongBaoActivitiesCreateTask with the amount, count and title index. Each callback re-reads the
 * two EditText fields rather than keeping parsed values.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.FundDetailTask;
import co.tormefen.rent.model.business.HongBaoActivitiesCreateTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.FundDetailModel;
import co.tormefen.rent.pojo.dto.HongBaoActivitiesCreateParams;

public class SendHongBaoActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Holds the number of hongbao; parsed as a positive int in checkParams and again when the
     * create request is built.
     */
    EditText countEdt;
    /**
     * Holds the total amount, read as an int for validation and the request, and as a Float for
     * the balance comparisons.
     */
    EditText sumEdt;
    View submitV;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentV();
        initTitle(-1);

        countEdt = (EditText)findViewById(R.id.activity_send_hongbao_count_edt);
        sumEdt = (EditText)findViewById(R.id.activity_send_hongbao_sum_edt);
        submitV = findViewById(R.id.activity_send_hongbao_submit);
        // The activity itself is the listener, so every submit click goes through onClick.
        submitV.setOnClickListener(this);
    }

    @Override
    protected int getTitleViewResId()
    {
        return R.id.activity_send_hongbao_title;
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
        return R.string.hand_out_hongbao;
    }

    @Override
    protected int getContentViewLayout()
    {
        return R.layout.activity_send_hongbao;
    }

    @Override
    public void onClick(View v)
    {
        // checkParams runs only for submitV, and it reports its own errors, so a failed check just
        // leaves the user on the form.
        if(v == submitV && checkParams())
        {
            submitSendHongBao();
        }
    }

    /**
     * Returns true only when both fields are non-empty, the count parses as an int above zero, the
     * sum parses as an int, and the integer average is at least 10. It stops at the first failed
     * rule, setting an error on that field and focusing it, or showing a toast for the average
     * rule.
     */
    private boolean checkParams()
    {
        boolean isParamsEnough = false;
        String countStr = countEdt.getText().toString().trim();
        String sumStr = sumEdt.getText().toString().trim();

        // Blank input is caught before parsing, so an empty field gets its own prompt instead of
        // the not-an-integer message.
        if (countStr.length() <= 0)
        {
            countEdt.setError(Html.fromHtml("<font color=#000000>请输入个数</font>"));
            countEdt.requestFocus();
        }
        else if (sumStr.length() <= 0)
        {
            sumEdt.setError(Html.fromHtml("<font color=#000000>请输入金额</font>"));
            sumEdt.requestFocus();
        }
        else
        {
            Integer count;
            try
            {
                // Integer.valueOf throws on input like "2.5" or a value past int range. The
                // explicit throw sends zero and negative counts to the same catch, which also
                // keeps the later division from dividing by zero.
                count = Integer.valueOf(countStr);

                if(count <= 0)
                {
                    throw new Exception();
                }
            }
            catch (Exception e)
            {
                countEdt.setError(Html.fromHtml("<font color=#000000>请输入整数</font>"));
                countEdt.requestFocus();
                return isParamsEnough;
            }

            Integer sum;
            try
            {
                // The sum's sign is not checked here, but zero or negative sums still fail the
                // average rule: 0 / 5 gives 0, which is below 10.
                sum = Integer.valueOf(sumStr);
            }
            catch (Exception e)
            {
                sumEdt.setError(Html.fromHtml("<font color=#000000>请输入整数金额</font>"));
                sumEdt.requestFocus();
                return isParamsEnough;
            }

            if (count == null || sum == null)
            {
                Toast.makeText(mContext, "请输入正确的个数和金额", Toast.LENGTH_SHORT).show();
            }
            else if ((sum / count) < 10f)
            {
                Toast.makeText(mContext, "每个红包的平均金额不能低于10元！", Toast.LENGTH_LONG).show();
            }
            else
            {
                isParamsEnough = true;
            }
        }

        return isParamsEnough;
    }

    /**
     * Fetches the current fund detail, then either goes straight to the title dialog or opens
     * payment for the shortfall. The progress bar stays up on both of those paths and is hidden
     * by submit(), the error branch, or an unpaid return from payment (onActivityResult).
     */
    private void submitSendHongBao()
    {
        showProgressBar(R.string.submiting, false);

        new FundDetailTask(mContext,
                new TaskOverCallback()
                {
                    @Override
                    public <T> void onTaskOver(T... obj)
                    {
                        // The task's callback carries the error info at index 0 and the fund model
                        // at index 1; the model is null when there is nothing to compare.
                        BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
                        FundDetailModel fundDetailModel = (FundDetailModel)obj[1];
                        Float sumPrice = Float.valueOf(sumEdt.getText().toString().trim());

                        // There are three outcomes. A model whose free balance covers the amount
                        // goes to submit. A model with a missing or smaller balance goes to
                        // payment. No model hides the progress bar and shows the server message,
                        // or a fallback text when that message is empty.
                        if (fundDetailModel != null && fundDetailModel.free!= null
                                && fundDetailModel.free >= sumPrice)
                        {
                            //足够支付，直接提交任务
                            submit();
                        }
                        else if (fundDetailModel != null && (fundDetailModel.free == null
                                        || fundDetailModel.free < sumPrice))
                        {
                            //不足支付，跳转支付
                            if(fundDetailModel.free == null)
                            {
                                // A missing balance counts as zero, so the whole amount is paid.
                                // With free null and amount 100, openPay gets "100.0"; with free
                                // 30.5, it gets "69.5".
                                fundDetailModel.free = 0f;
                            }

                            openPay(String.valueOf(sumPrice - fundDetailModel.free));
                        }
                        else
                        {
                            hideProgressBar();
                            Toast.makeText(mContext,
                                    (errorInfo != null && errorInfo.errorMsg !=null
                                            && errorInfo.errorMsg.length() > 0)
                                            ?errorInfo.errorMsg:"出了点小问题，请再次尝试",
                                            Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start();
    }

    /**
     * Hides the progress bar and shows a single-choice dialog of the title lines from
     * HongBaoActivitiesCreateParams.titleStrs. Picking one builds and sends the create request;
     * the request itself is sent only from that pick.
     */
    private void submit()
    {
        hideProgressBar();
        AlertDialogUtil.AlertDialogParams alertParams;
        alertParams = new AlertDialogUtil.AlertDialogParams();
        alertParams.mTitleStr = "选一句话吧：";
        alertParams.mItems = HongBaoActivitiesCreateParams.titleStrs;
        alertParams.fragmentManager = getSupportFragmentManager();
        alertParams.mSingleItemsClickListener = new DialogItemClickListener()
        {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog,
                                                  int position,
                                                  Integer indexId,
                                                  View view)
            {
                dialog.dismiss();
                HongBaoActivitiesCreateParams params = new HongBaoActivitiesCreateParams();
                // Both fields were already parsed as ints by checkParams before this point; the
                // amount is parsed explicitly in base 10.
                params.money = Integer.valueOf(sumEdt.getText().toString().trim(), 10);
                params.totalCount = Integer.valueOf(countEdt.getText().toString().trim());
                // Titles are numbered from 1, so the first dialog row (position 0) sends titleId
                // 1.
                params.titleId = position + 1;

                new HongBaoActivitiesCreateTask(mContext,
                        new TaskOverCallback()
                        {
                            @Override
                            public <T> void onTaskOver(T... obj)
                            {
                                hideProgressBar();
                                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];

                                // errorCode 0 means the hongbao was created. The success dialog
                                // cannot be cancelled or dismissed from outside, so the only way
                                // out is its single OK item, which also finishes the activity.
                                if (errorInfo.errorCode == 0)
                                {
                                    //成功
                                    AlertDialogUtil.AlertDialogParams alertParams
                                            = new AlertDialogUtil.AlertDialogParams();
                                    alertParams.mTitleResId = R.string.send_hongbao_success;
                                    alertParams.mItems = new String[]{getString(R.string.okay)};
                                    alertParams.fragmentManager = getSupportFragmentManager();
                                    alertParams.isCancelable = false;
                                    alertParams.isCancelOnTouchOutside = false;
                                    alertParams.mSingleItemsClickListener = new DialogItemClickListener()
                                    {
                                        @Override
                                        public void onDialogItemClickListener(DialogFragment dialog,
                                                                              int position,
                                                                              Integer indexId,
                                                                              View view)
                                        {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    };
                                    AlertDialogUtil.singleChoseAlert(mContext, alertParams, -1);
                                }
                                else
                                {
                                    // A failed create leaves the form in place so the user can try
                                    // again.
                                    Toast.makeText(mContext,
                                            (errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0)
                                                    ?errorInfo.errorMsg:"未知错误，请稍后再试。",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }).start(params);
            }
        };

        AlertDialogUtil.singleChoseAlert(mContext, alertParams, -1);
    }

    /**
     * Passes the shortfall as text under "fundNumKey", and marks the payment screen with the
     * SEND_HONGBAO view type. Its result comes back to onActivityResult under request code 1146.
     */
    private void openPay(String fundNum)
    {
        Intent intent = new Intent(mContext, ThunderDateGuaranteeGiftActivity.class);
        intent.putExtra("fundNumKey", fundNum);
        intent.putExtra("view_type",
                ThunderDateGuaranteeGiftActivity.SEND_HONGBAO);
        startActivityForResult(intent, 1146);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // After a successful payment the balance is fetched again rather than assumed, because the
        // paid funds may not be credited yet. If the balance still falls short, a toast asks the
        // user to submit later and the screen stays open; otherwise submit continues.
        if(requestCode == 1146
                && resultCode == RESULT_OK)
        {
            //支付金币后，展示进度,查看金额
            showProgressBar(R.string.loading, false);

            new FundDetailTask(mContext,
                    new TaskOverCallback()
                    {
                        @Override
                        public <T> void onTaskOver(T... obj)
                        {
                            hideProgressBar();
                            FundDetailModel fdm = (FundDetailModel) obj[1];
                            Float sum = Float.valueOf(sumEdt.getText().toString().trim());

                            // A missing model or missing balance is handled the same as a balance
                            // that is still too low.
                            if (fdm == null || fdm.free == null || fdm.free < sum)
                            {
                                //如果还是不够，则提示页面等待
                                Toast.makeText(mContext, "托管金额需要几分钟到账，请您稍后再提交。", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                //不然提交任务
                                submit();
                            }
                        }
                    }).start();
        }
        else if (requestCode == 1146)
        {
            // Payment was cancelled or failed, so the progress bar left up by submitSendHongBao is
            // hidden here.
            hideProgressBar();
        }
        // super runs for every request code, so results for other requests still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
