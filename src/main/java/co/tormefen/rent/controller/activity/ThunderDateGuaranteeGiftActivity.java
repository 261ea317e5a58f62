/*
 * Shows a dialog-style screen that asks the user to pay either a guarantee deposit or a
 * red-envelope amount, picked by the VIEW_TYPE extra, and runs the payment flow. onCreate binds
 * the views, builds the slide-in and slide-out animations and reads the amount and mode from the
 * intent, and onStart posts the entrance animation. The confirm button creates an order through
 * StoreOrderAndUnionPayTask, which stores the returned TN. onActivityResult reads the "pay_result"
 * extra, reports it, notifies the server on success, sets the result and plays the exit animation,
 * whose end calls finish(). Cancel and back also go through closeWindow.
 */
package co.tormefen.rent.controller.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.business.StoreOrderAndUnionPayTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.UnionPayReturnAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.StoreOrderMethodParams;
import co.tormefen.rent.pojo.dto.UnionPayReturnMethodParams;
import co.tormefen.rent.pojo.enums.EPayGateway;

/**
 * 交纳担保金或红包金额的对话框，通过银联移动支付
 */
public class ThunderDateGuaranteeGiftActivity extends ParentActivity implements View.OnClickListener {

    /**
     * 支付中心接口交互码
     */
    public final static int REQUEST_CODE = 1146;

    Context mContext;

    /**
     * bgV is the dimmed backdrop faded by the alpha animations; contentLy is the dialog body that
     * the animator sets rotate and translate.
     */
    View bgV, contentLy;

    View cancelBtn; //取消按钮

    TextView okBtn; //确认支付按钮

    TextView tipsTv; //提示文字

    /**
     * The show set drops contentLy in from above; the hide set pushes it down and finishes the
     * activity when it ends.
     */
    AnimatorSet showDialogAnimSet, hideDialogAnimSet;

    Animation showAlphaBgAnim, hideAlphaBgAnim;

    Handler mHandler;

    /**
     * Read only once, in initAnim, as the slide distance, so changing it later has no effect on
     * the animations.
     */
    int screenHeight = 1500; //默认一个安全的高度

    /**
     * Values for the VIEW_TYPE extra; the comparisons with the int viewType unbox them.
     */
    public static final Integer THUNDER_DATE = 0, SEND_HONGBAO = 1;

    public static final String FUND_NUM_KEY = "fundNumKey"; //保证金的 自定义订单流水号

    public static final String VIEW_TYPE = "view_type"; //THUNDER_DATE or SEND_HONGBAO

    /**
     * Set only by the order task callback; onActivityResult ignores results while it is null, and
     * it is sent to the server as chongai_order_no.
     */
    String TN; // 银联移动支付的交易流水

    /**
     * Parsed with Float.valueOf as the payment amount, so a missing or non-numeric extra throws
     * when the user confirms.
     */
    String fundNum = null; //自定义订单流水号

    int viewType = THUNDER_DATE; //view的类型  THUNDER_DATE = 0, SEND_HONGBAO = 1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentV();

        mContext = this;

        bgV = findViewById(R.id.activity_thunder_date_guarantee_gift_bgv);
        contentLy = findViewById(R.id.activity_thunder_date_guarantee_gift_content_ly);
        okBtn = (TextView) findViewById(R.id.activity_thunder_date_guarantee_gift_btn01_tv);
        cancelBtn = findViewById(R.id.activity_thunder_date_guarantee_gift_btn02_tv);
        tipsTv = (TextView) findViewById(R.id.activity_thunder_date_guarantee_gift_name_tv);

        // Must run after mContext and contentLy are assigned, since loadAnimation uses mContext
        // and the animators target contentLy.
        initAnim();

        getIntentParams();

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);


        // Any other viewType leaves the layout's default texts.
        if (viewType == THUNDER_DATE) {
            tipsTv.setText(R.string.please_trustee_gift);
            okBtn.setText(R.string.pay_guarantee_money); //交纳担保金
        } else if (viewType == SEND_HONGBAO) {
            tipsTv.setText(R.string.guarantee_hongbao_please);
            okBtn.setText(R.string.pay_hongbao_money); //交付红包金额
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning from the payment screen calls onStart again; the visibility check keeps the
        // entrance from replaying once the content is shown.
        if (contentLy.getVisibility() != View.VISIBLE) {
            if (mHandler == null) {
                mHandler = new Handler();
            }

            mHandler.post(showAnimRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops a still-pending showAnimRunnable so it cannot touch views after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    Runnable showAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against a second post starting the set again while it is still playing.
            if (!showDialogAnimSet.isRunning()) {

                if (contentLy.getVisibility() != View.VISIBLE) {
                    showDialogAnimSet.start();
                }

                if (bgV.getVisibility() != View.VISIBLE) {
                    bgV.startAnimation(showAlphaBgAnim);
                }

            }
        }
    };

    /**
     * 获取intent中的参数
     */
    private void getIntentParams() {
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent; a missing VIEW_TYPE falls back to
        // THUNDER_DATE.
        fundNum = intent.getStringExtra(FUND_NUM_KEY);
        viewType = intent.getIntExtra(VIEW_TYPE, THUNDER_DATE);
    }

    /**
     * 创建自定义订单并进行银联支付
     */
    private void createOrderAndPay() {
        showProgressBar(R.string.loading, false);
        // Cleared so that onActivityResult ignores results until this order's TN arrives.
        TN = null;
        StoreOrderMethodParams params = new StoreOrderMethodParams();
        params.action_type = EPayGateway.UNION_MOBILE;
        params.payment_amount = Float.valueOf(fundNum);
        new StoreOrderAndUnionPayTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // The callback hands over ErrorInfo first and the TN string second; a different
                // shape would fail these casts.
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                String tm = (String) obj[1];
                // errorCode 0 means the order was created; the progress dialog stays up and is
                // dismissed in onActivityResult.
                if (errorInfo != null && errorInfo.errorCode == 0) {//创建自定义订单成功时


                    if (tm != null) {//获取到TN

                        TN = tm;

                    }//获取到TN


                } else if (errorInfo != null && errorInfo.errorMsg != null) {
                    // The isFinishing check keeps the failure alert from being shown on a closing
                    // activity.
                    hideProgressBar();
                    if (ThunderDateGuaranteeGiftActivity.this != null
                            && !ThunderDateGuaranteeGiftActivity.this.isFinishing()) {
                        AlertDialogUtil.simpleTextAlert(mContext, mContext.getString(R.string.store_order_get_failed),
                                errorInfo.errorMsg); //获取订单失败
                    }

                } else {

                    // No ErrorInfo, or one without a message, gets only the generic failure toast.
                    hideProgressBar();
                    Toast.makeText(mContext, R.string.store_order_get_failed,
                            Toast.LENGTH_LONG).show();
                }

            }
        }).start(params);

    }

    /**
     * 银联支付接口的回调
     *
     * @param requestCode 支付接口的类型
     * @param resultCode  支付的结果
     * @param data        备注，成功："success"，失败：fail，取消：cancel
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dismisses the progress dialog from createOrderAndPay whenever any result arrives.
        hideProgressBar();

        // Only the "pay_result" extra decides the outcome, not requestCode or resultCode:
        // "success" gives a toast, a server notice and RESULT_OK; "fail" or "cancel" give a toast
        // and RESULT_CANCELED; any other value gives RESULT_OK with no toast.
        if (TN != null && data != null && data.getExtras() != null) {
            String msg = null;
            boolean isNeedReturn = false;
            String payResult = data.getExtras().getString("pay_result"); //成功："success"，失败：fail，取消：cancel
            if ("success".equalsIgnoreCase(payResult)) {
                msg = "支付成功！";
                isNeedReturn = true;
            } else if ("fail".equalsIgnoreCase(payResult)) {
                msg = "支付失败！";
            } else if ("cancel".equalsIgnoreCase(payResult)) {
                msg = "您取消了支付";
            }

            if (msg != null) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                if (isNeedReturn){ //成功 回调之前的页面
                    //通知服务器支付完成
                    new Thread(){
                        @Override
                        public void run() {
                            UnionPayReturnMethodParams params = new UnionPayReturnMethodParams();
                            params.chongai_order_no = TN;
                            new UnionPayReturnAPI(mContext).send(params);
                        }
                    }.start();
                    // The result must be set before closeWindow, because the exit animation's end
                    // calls finish().
                    setResult(RESULT_OK);
                    closeWindow();


                }else { //不再回调
                    setResult(RESULT_CANCELED);
                    closeWindow();
                }

            }else {
                setResult(RESULT_OK);
                closeWindow();
            }
        }

        // Runs for every result, including those ignored above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initAnim() {

        showAlphaBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
        // The backdrop fades in over 200 ms but fades out over 400 ms, longer than the 300 ms
        // content exit.
        showAlphaBgAnim.setDuration(200L);
        showAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the fade is seen; the runnable checks this
                // visibility before replaying.
                bgV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideAlphaBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);
        hideAlphaBgAnim.setDuration(400L);
        hideAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bgV.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Entrance: from -5 degrees and translationY -1500 (with the default height) to 0 and 0
        // over 600 ms, after a 100 ms start delay, with a slight overshoot.
        PropertyValuesHolder rotateHolder02 = PropertyValuesHolder.ofFloat("Rotation", -5, 0);
        PropertyValuesHolder translateHolder02 = PropertyValuesHolder.ofFloat("translationY", -screenHeight, 0);

        ObjectAnimator secondAnim = ObjectAnimator.ofPropertyValuesHolder(contentLy, rotateHolder02,
                translateHolder02)
                .setDuration(600);


        secondAnim.setInterpolator(new OvershootInterpolator(0.98f));

        secondAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // This visibility is what onStart and showAnimRunnable check to avoid replaying
                // the entrance.
                contentLy.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        showDialogAnimSet = new AnimatorSet();
        showDialogAnimSet
                .play(secondAnim);
        showDialogAnimSet.setStartDelay(100L);


        // Exit: from 0 to -5 degrees while moving down by screenHeight over 300 ms, speeding up.
        PropertyValuesHolder rotateHolder03 = PropertyValuesHolder.ofFloat("Rotation", 0, -5);
        PropertyValuesHolder translateHolder03 = PropertyValuesHolder.ofFloat("translationY", 0, screenHeight);

        ObjectAnimator exitAnim = ObjectAnimator.ofPropertyValuesHolder(contentLy, rotateHolder03,
                translateHolder03)
                .setDuration(300);


        exitAnim.setInterpolator(new AccelerateInterpolator());

        exitAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Closing happens only here, so every path that calls closeWindow ends in finish()
                // once the animation ends.
                contentLy.setVisibility(View.INVISIBLE);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        hideDialogAnimSet = new AnimatorSet();
        hideDialogAnimSet
                .play(exitAnim);

    }

    /**
     * 播放退出动画并关闭页面
     */
    private void closeWindow() {
        // The isRunning guard keeps repeated taps or back presses from restarting the exit and the
        // backdrop fade.
        if (!hideDialogAnimSet.isRunning()) {
            hideDialogAnimSet.start();
            bgV.startAnimation(hideAlphaBgAnim);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Only the back key's ACTION_UP is consumed and turned into an animated close; its
        // ACTION_DOWN goes to super. No result is set here, so the caller gets whatever was set
        // last, RESULT_CANCELED by default.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeWindow();
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;

    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the two bound buttons.
        if (v == okBtn) {

            //创建自定义订单 然后调起银联 并含有维护的回调
            createOrderAndPay();


        } else if (v == cancelBtn) {

            setResult(RESULT_CANCELED);
            closeWindow();

        }
    }

    @Override
    protected void showProgressBar(int msgResId, boolean isCancelAble) {
        // A negative resource id shows no dialog, and none is shown on a finishing activity.
        if (msgResId >= 0) {

            ProgressDialogUtil.ProgressDialogParams progressDialogParams = new ProgressDialogUtil.ProgressDialogParams();
            progressDialogParams.mCancleable = isCancelAble;
            progressDialogParams.mMessageResId = msgResId;
            if (!isFinishing()) {
                ProgressDialogUtil.showProgressDialog(this, progressDialogParams);
            }
        }
    }

    @Override
    protected void hideProgressBar() {
        // Hidden through the static ProgressDialogUtil rather than a reference held here.
        ProgressDialogUtil.hideProgressDialog();
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_thunder_date_guarantee_gift;
    }

}
