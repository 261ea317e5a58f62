/*
 * Shows a confirmation dialog for applying to view a post, with an animated entrance when the
 * screen starts and an animated exit before it finishes. onCreate reads the post, list position
 * and tip text from the launching Intent, then builds the show and hide animations from the
 * measured screen height. onStart then posts showAnimRunnable to drop the card in and fade in the
 * background. Tapping confirm sends a sign request through DatesSignTask; its callback sets the
 * post's new sign status, stores the post and position as the activity result, and closes. Cancel,
 * confirm and the back key all close through closeWindow, so the exit animation runs before
 * finish().
 */
package co.tormefen.rent.controller.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.DatesSignTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.dto.DatesSignMethodParams;
import co.tormefen.rent.pojo.enums.EPostSignStatus;

/**
 * 申请约看确认框 <br>
 */
public class ApplyDateTipsActivity extends ParentActivity implements View.OnClickListener {

	public static final int REQUEST_CODE = 2126;
    Context mContext;
    // 帖子实体
    PostModel postModel;
    // 帖子在列表中的position
    int mPosition = -1;


    View rootLy;
    TextView tipsTv;
    TextView applyTv;
    ProgressBar loadingPb;
    TextView cancelTv;
    /**
     * HTML text from the "intentKeyTips" extra, rendered into tipsTv by initView.
     */
    String tips;

    Handler mHandler;
    View alphaBgView;//最底层背景
    View dialogLayout;

    // 出现和消失动画
    AnimatorSet showDialogAnimSet;
    AnimatorSet hideDialogAnimSet;
    Animation showAlphaBgAnim;
    Animation hideAlphaBgAnim;

    // 展示该弹出框 之前 先获取一下屏幕高度
    int screenHeight = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        mContext = this;
        rootLy = findViewById(R.id.apply_date_tips_root_ly);
        tipsTv = (TextView) findViewById(R.id.apply_date_tips_apply_tips_tv);
        applyTv = (TextView) findViewById(R.id.apply_date_tips_apply_tv);
        cancelTv = (TextView) findViewById(R.id.apply_date_tips_cancel_tv);
        loadingPb = (ProgressBar) findViewById(R.id.apply_date_tips_loading_pb);
        alphaBgView = findViewById(R.id.apply_date_tips_bg_view);
        dialogLayout = findViewById(R.id.apply_date_tips_dialog_layout);

        // 获取屏幕高度
        screenHeight = AppTools.getScreenHeight(mContext);
        // Runs before initAnim, so a missing post makes closeWindow find hideDialogAnimSet still
        // null and finish at once, without animating.
        initIntentParams();
        // The screen height must already be measured here, because both slide animations use it as
        // their travel distance.
        initAnim();
        initView();
        mHandler = new Handler();
    }
    /**
     * Posted from onStart. The visibility checks keep a later onStart from replaying the entrance
     * once the card or background is shown, and the isRunning check skips it while the entrance is
     * still playing.
     */
    Runnable showAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (!showDialogAnimSet.isRunning()) {
                if (dialogLayout.getVisibility() != View.VISIBLE) {
                    showDialogAnimSet.start();
                }
                if (alphaBgView.getVisibility() != View.VISIBLE) {
                    alphaBgView.startAnimation(showAlphaBgAnim);
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Schedules the entrance only while the card is hidden; posting through the Handler runs
        // it after the current lifecycle callback returns.
        if (dialogLayout.getVisibility() != View.VISIBLE) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.post(showAnimRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Removes a still-pending showAnimRunnable so it does not run against views after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initIntentParams() {
        Intent intent = getIntent();
        postModel = (PostModel) intent.getSerializableExtra("postModel");

        if (postModel == null) {
            Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
            closeWindow();
        }
        mPosition = intent.getIntExtra("intentKeyPosition", -1);
        tips = intent.getStringExtra("intentKeyTips");
    }
    private void initView() {
        tipsTv.setText(Html.fromHtml(tips));

        // The confirm button gets a listener only when the post carries a date activity; otherwise
        // tapping it does nothing.
        if (postModel != null && postModel.dateActivityModel != null) {
            applyTv.setOnClickListener(this);
        }
        cancelTv.setOnClickListener(this);
    }
    private void applyDate() {
        if (postModel.dateActivityModel == null || postModel.dateActivityModel.id == null || postModel.sign_status == null) {
            return;
        }
        // Only an UN_SIGNED post sends a request. Any other status counts as already applied, and
        // the model is still returned as the result so the caller can refresh its item.
        if (postModel.sign_status == EPostSignStatus.UN_SIGNED) {
            showProgressBar();
            DatesSignMethodParams params = new DatesSignMethodParams();
            params.act_id = postModel.dateActivityModel.id;
            // false means a sign-up, matching the callback built with false just below.
            params.is_cancel = false;
            new DatesSignTask(mContext, new DateSignsTaskOverCallback(false)).start(params);
        } else {
            Toast.makeText(mContext, R.string.already_applied_date, Toast.LENGTH_SHORT).show();
            updatePostModel();
            closeWindow();
        }
    }

    private void updatePostModel() {
        Intent intent = new Intent();
        // Uses the same keys that initIntentParams reads, so the result has the same shape as the
        // launch extras.
        intent.putExtra("postModel", postModel);
        intent.putExtra("intentKeyPosition", mPosition);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Handles the server reply to a sign or cancel request; isCancel picks the toast text and the
     * new sign status. applyDate only builds it with false.
     */
    class DateSignsTaskOverCallback implements TaskOverCallback {
        boolean isCancel;
        public DateSignsTaskOverCallback(boolean isCancel) {
            this.isCancel = isCancel;
        }
        @SuppressWarnings("unchecked")
        @Override
        public <T> void onTaskOver(T... obj) {
            hideMyProgressBar();
            // The first argument is taken as the ErrorInfo; errorCode 0 means success, and a null
            // ErrorInfo counts as failure.
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, isCancel ? R.string.canceled : R.string.apply_success, Toast.LENGTH_SHORT).show();
                if (isCancel) {
                    postModel.sign_status = EPostSignStatus.UN_SIGNED;
                } else {
                    postModel.sign_status = EPostSignStatus.SIGNED;
                }
                updatePostModel();
                closeWindow();
            } else {
                // A sign request that fails with code 30010 also opens a dialog about the post's
                // user, in addition to the toast below.
                if (!isCancel && errorInfo != null && errorInfo.errorCode == 30010) {
                    AlertDialogUtil.showFailDialog30010(mContext, postModel.user);
                }
                // Falls back to the generic message when the server gives none; the dialog stays
                // open so the user can try again.
                String msg = getString(R.string.submit_failed);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msg = errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.apply_date_tips_apply_tv:
                applyDate();
                break;
            case R.id.apply_date_tips_cancel_tv:
                closeWindow();
                break;
            default:
                break;
        }
    }
    private void showProgressBar() {
        // Clearing the label leaves room for the spinner on the button; hideMyProgressBar restores
        // the OK text.
        applyTv.setText(null);
        loadingPb.setVisibility(View.VISIBLE);
    }
    private void hideMyProgressBar() {
        applyTv.setText(R.string.ok);
        loadingPb.setVisibility(View.GONE);
    }
    private void closeWindow() {
        // 动画尚未初始化时直接关闭
        if (hideDialogAnimSet == null) {
            finish();
            return;
        }
        // Ignores repeated close requests while the exit is playing; the activity finishes from
        // exitAnim's end listener, not here.
        if(!hideDialogAnimSet.isRunning()) {
            hideDialogAnimSet.start();
            alphaBgView.startAnimation(hideAlphaBgAnim);
        }
    }
    private void initAnim() {
        showAlphaBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
        // The background fades in over 200 ms and becomes visible as soon as the fade starts.
        showAlphaBgAnim.setDuration(200);
        showAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                alphaBgView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        hideAlphaBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);
        // The fade-out lasts 400 ms and sets the background to GONE when it ends.
        hideAlphaBgAnim.setDuration(400);
        hideAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                alphaBgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 弹出框 出现动画
        PropertyValuesHolder rotateHolder02 = PropertyValuesHolder.ofFloat("Rotation", -5,0);
        // The card drops from half a screen above. With screenHeight 1920 it moves from -960 to 0
        // while turning from -5 to 0 degrees, and the overshoot interpolator carries it slightly
        // past 0 before it settles.
        PropertyValuesHolder translateHolder02 = PropertyValuesHolder.ofFloat("translationY", -screenHeight/2, 0);
        ObjectAnimator secondAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLayout, rotateHolder02, translateHolder02).setDuration(400);
        secondAnim.setInterpolator(new OvershootInterpolator(0.98f));
        secondAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The card becomes visible only when the animation actually starts, after the 100
                // ms start delay set below.
                dialogLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

        });
        showDialogAnimSet = new AnimatorSet();
        showDialogAnimSet.play(secondAnim);
        showDialogAnimSet.setStartDelay(100);

        // 收起弹出框
        PropertyValuesHolder rotateHolder03 = PropertyValuesHolder.ofFloat("Rotation", 0, -5);
        // The exit slides the card down one full screen height (0 to 1920 on a 1920 px screen) in
        // 300 ms, speeding up and tilting the reverse way.
        PropertyValuesHolder translateHolder03 = PropertyValuesHolder.ofFloat("translationY", 0, screenHeight);
        ObjectAnimator exitAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLayout, rotateHolder03, translateHolder03).setDuration(300);
        exitAnim.setInterpolator(new AccelerateInterpolator());
        exitAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishing here, after the slide, is what makes each animated closeWindow call
                // end the activity.
                dialogLayout.setVisibility(View.INVISIBLE);
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        hideDialogAnimSet = new AnimatorSet();
        hideDialogAnimSet.play(exitAnim);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        // Releasing the back key starts the animated close and is reported as handled; all other
        // key events go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeWindow();
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
	protected int getContentViewLayout() {
		return R.layout.apply_date_tips;
	}

}
