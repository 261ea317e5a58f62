/*
 * Shows a tips card with three title and description pairs over a fading background, closed by its
 * button or the back key. onCreate measures the screen, builds the enter and exit animations, then
 * fills the texts; onStart posts the enter animation. Every close goes through closeWindow, which
 * finishes the activity only when the exit animation ends. The stored user only decides whether
 * the card is filled or closed at once; the texts themselves are fixed string resources.
 */
package co.tormefen.rent.controller.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;

public class DateTipsActivity extends ParentActivity implements View.OnClickListener {
    Context mContext;
    TextView aTitleTv, aDescTv;
    TextView bTitleTv, bDescTv;
    TextView cTitleTv, cDescTv;
    Button closeBtn;

    View bgV;
    View dialogLy;
    Animation showAlphaBgAnim;
    Animation hideAlphaBgAnim;
    AnimatorSet showDialogAnimSet;
    AnimatorSet hideDialogAnimSet;
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        mContext = this;
        aTitleTv = (TextView) findViewById(R.id.activity_date_tips_a_title_tv);
        aDescTv = (TextView) findViewById(R.id.activity_date_tips_a_desc_tv);
        bTitleTv = (TextView) findViewById(R.id.activity_date_tips_b_title_tv);
        bDescTv = (TextView) findViewById(R.id.activity_date_tips_b_desc_tv);
        cTitleTv = (TextView) findViewById(R.id.activity_date_tips_c_title_tv);
        cDescTv = (TextView) findViewById(R.id.activity_date_tips_c_desc_tv);
        closeBtn = (Button) findViewById(R.id.activity_date_tips_close_btn);
        bgV = findViewById(R.id.activity_date_tips_bg_v);
        dialogLy = findViewById(R.id.activity_date_tips_dialog_ly);
        // screenHeight must be set before initAnim(), which uses it for the translation ranges;
        // otherwise the 1500 default would apply.
        screenHeight = AppTools.getScreenHeight(mContext);
        // initAnim() must run before initView(), because initView() can call closeWindow(), which
        // uses hideDialogAnimSet directly.
        initAnim();
        initView();
        mHandler = new Handler();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The card becomes VISIBLE when its enter animation starts, so a later onStart does not
        // replay it; posting runs the start after this callback has returned.
        if (dialogLy.getVisibility() != View.VISIBLE) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.post(showAnimRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops a still-pending showAnimRunnable so it cannot start animations on a destroyed
            // activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initView() {
        closeBtn.setOnClickListener(this);
        UserModel user = UserModelPreferences.getInstance(mContext).getUserModel();
        // A stored user with a known gender gets the same six texts, the c pair always in its _man
        // form; no user or no gender closes the card straight away.
        if (user != null && user.gender != null) {
            aTitleTv.setText(R.string.chat_tips_a_title);
            aDescTv.setText(R.string.chat_tips_a_desc);
            bTitleTv.setText(R.string.chat_tips_b_title);
            bDescTv.setText(R.string.chat_tips_b_desc);
            cTitleTv.setText(R.string.chat_tips_c_title_man);
            cDescTv.setText(R.string.chat_tips_c_desc_man);
        } else {
            closeWindow();
        }
    }

    private void closeWindow() {
        // A second close while the exit animation runs is ignored, so finish() happens once, at
        // that animation's end.
        if (!hideDialogAnimSet.isRunning()) {
            hideDialogAnimSet.start();
            bgV.startAnimation(hideAlphaBgAnim);
        }
    }

    private void initAnim() {
        // 淡入淡出的背景变换
        showAlphaBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
        // 设置动画持续时长
        showAlphaBgAnim.setDuration(200);
        // 为动画设置监听
        showAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bgV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
        hideAlphaBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);
        // 设置动画持续时长
        hideAlphaBgAnim.setDuration(400);
        // 为动画设置监听
        hideAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bgV.setVisibility(View.GONE);
            }

        });
        // to center
        PropertyValuesHolder rotateHolder02 = PropertyValuesHolder.ofFloat("Rotation", -5.0f, 0f);
        // Enter starts a full screen above, not half: for screenHeight 1920 the card moves from
        // -1920 to 0 px over 600 ms after a 100 ms delay, tilting from -5 to 0 degrees with a
        // slight overshoot.
        PropertyValuesHolder translateHolder02 = PropertyValuesHolder.ofFloat("translationY", -screenHeight, 0);
        ObjectAnimator showOverShootAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLy, rotateHolder02,
                translateHolder02).setDuration(600);
        showOverShootAnim.setInterpolator(new OvershootInterpolator(0.98f));
        showOverShootAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                dialogLy.setVisibility(View.VISIBLE);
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
        showDialogAnimSet.play(showOverShootAnim);
        showDialogAnimSet.setStartDelay(100);

        // exit
        PropertyValuesHolder rotateHolder03 = PropertyValuesHolder.ofFloat("Rotation", 0.0f, -5.0f);
        // Exit: the card tilts to -5 degrees and falls a full screen over 300 ms, speeding up as
        // it goes.
        PropertyValuesHolder translateHolder03 = PropertyValuesHolder.ofFloat("translationY", 0, screenHeight);
        ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLy, rotateHolder03, translateHolder03).setDuration(300);
        objAnim.setInterpolator(new AccelerateInterpolator());
        objAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dialogLy.setVisibility(View.INVISIBLE);
                // finish() is tied to the card animation's end, so the activity closes at 300 ms
                // whatever point the 400 ms background fade has reached.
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
        hideDialogAnimSet.play(objAnim);
    }

    /**
     * Replaced by the measured height in onCreate before initAnim() reads it.
     */
    int screenHeight = 1500;

    Runnable showAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // Each part starts only if its view is not yet visible, so a repeated post neither
            // restarts a running enter animation nor replays a finished one.
            if (!showDialogAnimSet.isRunning()) {
                if (dialogLy.getVisibility() != View.VISIBLE) {
                    showDialogAnimSet.start();
                }
                if (bgV.getVisibility() != View.VISIBLE) {
                    bgV.startAnimation(showAlphaBgAnim);
                }
            }
        }
    };
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Only the close button registers this listener; any other id is ignored.
        switch (vId) {
            case R.id.activity_date_tips_close_btn:
                closeWindow();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isNext = true;
        // A back release is consumed here and returns true, so the close always plays the exit
        // animation; other events, including the back press itself, go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeWindow();
        } else {
            isNext = super.dispatchKeyEvent(event);
        }
        return isNext;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_date_tips;
    }
}
