/*
 * Shows a tips dialog whose five text lines are chosen by the stored user's gender; the dialog
 * slides in over a fading backdrop and slides out when closed. onCreate binds views, reads the
 * screen height, builds the animations and fills the texts; onStart posts the enter animation
 * through a Handler. The close button, the back key and a missing user all go through closeWindow,
 * whose exit animation finishes the activity when it ends.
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
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;

public class ThunderDateTipsActivity extends ParentActivity {
    Context mContext;

    View bgV, dialogLy, closeV;

    TextView aTv, bTv, cTv, dTv, eTv;

    AnimatorSet showDialogAnimSet, hideDialogAnimSet;

    Animation showAlphaBgAnim, hideAlphaBgAnim;

    Handler mHandler;

    /**
     * Replaced in onCreate with the real screen height before the animations read it.
     */
    int screenHeight = 1500; //默认一个安全的高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentV();

        mContext = this;

        bgV = findViewById(R.id.activity_thunder_date_tips_bg_v);
        dialogLy = findViewById(R.id.activity_thunder_date_tips_dialog_ly);
        aTv = (TextView) findViewById(R.id.activity_thunder_date_tips_a_desc_tv);
        bTv = (TextView) findViewById(R.id.activity_thunder_date_tips_b_desc_tv);
        cTv = (TextView) findViewById(R.id.activity_thunder_date_tips_c_desc_tv);
        dTv = (TextView) findViewById(R.id.activity_thunder_date_tips_d_desc_tv);
        eTv = (TextView) findViewById(R.id.activity_thunder_date_tips_e_desc_tv);
        closeV = findViewById(R.id.activity_thunder_date_tips_close_btn);

        // Must run before initAnim, because the translation holders copy screenHeight when they
        // are built; on a 1920-pixel-high screen, the dialog enters from -1920 and leaves toward
        // +1920.
        screenHeight = AppTools.getScreenHeight(mContext);

        // initAnim must come before setView, because setView may call closeWindow, which needs
        // hideDialogAnimSet.
        initAnim();
        setView();

        // Because the Handler is created here, the null check in onStart is only a fallback.
        mHandler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the activity restarts with the dialog already shown, the enter animation is not
        // replayed.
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
            // Removes a pending showAnimRunnable so no animation starts after the activity is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    Runnable showAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // A repeated post while the enter set is running does nothing.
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

    /**
     * 根据性别设置提示文字，没有用户或性别时关闭页面
     */
    private void setView() {
        UserModel user = UserModelPreferences.getInstance(mContext).getUserModel();
        // Without a stored user or gender, the exit animation starts right away inside onCreate
        // and the activity finishes when it ends.
        if (user != null && user.gender != null) {

            // Only MALE and FEMALE set texts; any other gender value keeps the layout's texts.
            switch (user.gender) {
                case MALE:
                    aTv.setText(R.string.thunder_tips_01);
                    bTv.setText(R.string.thunder_tips_02_male);
                    cTv.setText(R.string.thunder_tips_03_male);
                    dTv.setText(R.string.thunder_tips_04_male);
                    eTv.setText(R.string.thunder_tips_05_male);
                    break;
                case FEMALE:
                    aTv.setText(R.string.thunder_tips_01);
                    bTv.setText(R.string.thunder_tips_02_female);
                    cTv.setText(R.string.thunder_tips_03_female);
                    dTv.setText(R.string.thunder_tips_04_female);
                    eTv.setText(R.string.thunder_tips_05_female);
                    break;

            }

        } else {
            closeWindow();
        }

        // The listener is attached even when the window is already closing.
        closeV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        });
    }

    private void initAnim() {

        showAlphaBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
        // The backdrop fades in over 200 ms and out over 400 ms; it is made visible when the
        // fade-in starts and set GONE only after the fade-out ends.
        showAlphaBgAnim.setDuration(200L);
        showAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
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

        // On entry, the dialog runs for 600 ms after a 100 ms start delay, moving from one screen
        // height above and -5 degrees to its resting position and overshooting slightly before it
        // settles.
        PropertyValuesHolder rotateHolder02 = PropertyValuesHolder.ofFloat("Rotation", -5, 0);
        PropertyValuesHolder translateHolder02 = PropertyValuesHolder.ofFloat("translationY", -screenHeight, 0);

        ObjectAnimator secondAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLy, rotateHolder02,
                translateHolder02)
                .setDuration(600);


        secondAnim.setInterpolator(new OvershootInterpolator(0.98f));

        secondAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The dialog is shown only once the slide begins, from its off-screen starting
                // position.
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
        showDialogAnimSet
                .play(secondAnim);
        showDialogAnimSet.setStartDelay(100L);


        // On exit, the dialog drops one screen height over 300 ms with acceleration while tilting
        // to -5 degrees.
        PropertyValuesHolder rotateHolder03 = PropertyValuesHolder.ofFloat("Rotation", 0, -5);
        PropertyValuesHolder translateHolder03 = PropertyValuesHolder.ofFloat("translationY", 0, screenHeight);

        ObjectAnimator exitAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLy, rotateHolder03,
                translateHolder03)
                .setDuration(300);


        exitAnim.setInterpolator(new AccelerateInterpolator());

        exitAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dialogLy.setVisibility(View.INVISIBLE);
                // finish runs here at 300 ms, before the 400 ms backdrop fade is over.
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
        // Prevents a second exit when the close button and the back key are pressed in quick
        // succession.
        if (!hideDialogAnimSet.isRunning()) {
            hideDialogAnimSet.start();
            bgV.startAnimation(hideAlphaBgAnim);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Only the release of the back key is consumed and closes the dialog; the key press and
        // every other key go through the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeWindow();
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;

    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_thunder_date_tips;
    }
}
