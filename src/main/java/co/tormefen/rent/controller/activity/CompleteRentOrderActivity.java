/*
 * Collects three star scores plus an optional text review for a deal, shown as a dialog that
 * slides in over a fading background, and hands them back to the calling screen. onCreate reads
 * the deal id, connects each rating bar to its integer score field, and builds the show and hide
 * animations in initAnim. onStart posts showAnimRunnable so the dialog slides in. Both buttons end
 * in closeWindow, whose exit animation finishes the activity. Only the confirm path with all three
 * scores nonzero sets RESULT_OK, with a JSON string under "evaluation" and the deal id.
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
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.ParentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteRentOrderActivity extends ParentActivity implements View.OnClickListener {
    /**
     * Not read inside this class; it is exposed for callers that start this activity for a result.
     */
    public static final int REQUEST_CODE = 11601;
    Context mContext;

    RelativeLayout dialogLayout;
    View alphaBgView;
    EditText evaluationEt;
    Button cancelBtn;
    Button ensureBtn;
    RatingBar onTimeRatingBar;
    RatingBar deportmentRatingBar;
    RatingBar conversationRatingBar;

    Animation showAlphaBgAnim;
    Animation hideAlphaBgAnim;
    AnimatorSet showDialogAnimSet;
    AnimatorSet hideDialogAnimSet;
    Handler mHandler;

    /**
     * Fallback height, replaced in onCreate by the real screen height before initAnim reads it to
     * compute both slide distances.
     */
    int screenHeight = 1500;
    int deal_id;  //deal_id参数
    int deal_status;
    /**
     * Each of the three scores stays 0 until its rating bar reports a change, and onClick treats 0
     * as not yet rated.
     */
    int time_point; //准点
    int look_point; //外貌
    int talk_point; //交谈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        this.mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves deal_id at 0, and that value is passed back unchanged in the
            // result.
            deal_id = intent.getIntExtra("intentKeyDealId", 0);

            dialogLayout = (RelativeLayout) findViewById(R.id.activity_complete_rent_order_dialog_layout);
            alphaBgView = findViewById(R.id.activity_complete_rent_order_bg_view);
            evaluationEt = (EditText) findViewById(R.id.activity_complete_rent_order_evaluation_et);
            cancelBtn = (Button) findViewById(R.id.activity_complete_rent_order_cancle_btn);
            ensureBtn = (Button) findViewById(R.id.activity_complete_rent_order_ensure_btn);
            onTimeRatingBar = (RatingBar) findViewById(R.id.activity_complete_rent_order_ontime_rating_bar);
            deportmentRatingBar = (RatingBar) findViewById(R.id.activity_complete_rent_order_deportment_rating_bar);
            conversationRatingBar = (RatingBar) findViewById(R.id.activity_complete_rent_order_onverdation_bar);

            onTimeRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // Math.round turns the float star value into an int, so 3.5 stars is stored as
                    // 4 and 3.0 as 3.
                    time_point = Math.round(v);
                }
            });

            deportmentRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    look_point = Math.round(v);
                }
            });

            conversationRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    talk_point = Math.round(v);
                }
            });

            cancelBtn.setOnClickListener(this);
            ensureBtn.setOnClickListener(this);
            // Must run before initAnim, because the translation holders copy screenHeight when
            // they are built and never read it again.
            screenHeight = AppTools.getScreenHeight(mContext);

            initAnim();
            // Created on the main thread, so posted runnables run on the UI thread, where the
            // views may be touched.
            mHandler = new Handler();

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when the screen comes back to the foreground; the dialog is already
        // VISIBLE by then, so the slide-in is not replayed.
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
            // Drops a showAnimRunnable that is still pending, so it cannot start animations on
            // views of a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_complete_rent_order_cancle_btn:
                closeWindow();
                break;

            case R.id.activity_complete_rent_order_ensure_btn:
                // If any score is still 0, a toast asks for stars and the dialog stays open with
                // nothing returned.
                if ((time_point == 0 || look_point == 0 || talk_point == 0)) {
                    Toast.makeText(mContext, "请选择评价星数", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("time_point", time_point);
                        jsonObject.put("look_point", look_point);
                        jsonObject.put("talk_point", talk_point);
                        // The content key is added only for non-blank text, so the JSON holds
                        // three or four keys, e.g. {"time_point":4,"look_point":5,"talk_point":3}.
                        if (evaluationEt.getText().toString().trim().length() > 0) {
                            jsonObject.put("content", evaluationEt.getText().toString().trim());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // String.valueOf calls the object's toString, so the caller receives JSON text
                    // rather than a JSONObject.
                    intent.putExtra("evaluation", String.valueOf(jsonObject));
                    LogUtils.SystemOut("deal_status2 = " + deal_status);
                    intent.putExtra("intentKeyDealId", deal_status);
                    // Both puts use the same key, so this second put replaces the first and the
                    // result carries deal_id under "intentKeyDealId".
                    intent.putExtra("intentKeyDealId", deal_id);
                    // The result is set before the exit animation; the caller only receives it
                    // once finish runs at the end of that animation.
                    setResult(RESULT_OK, intent);
                    closeWindow();
                }
                break;
        }

    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_complete_rent_order;
    }

    Runnable showAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the whole step while a slide-in is already running, and each part starts only
            // if its view is not yet visible.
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

    private void closeWindow() {
        // Repeated taps during the exit animation are ignored, so the exit animation starts once
        // and finish is reached once.
        if (!hideDialogAnimSet.isRunning()) {
            hideDialogAnimSet.start();
            alphaBgView.startAnimation(hideAlphaBgAnim);
        }
    }

    private void initAnim() {
        showAlphaBgAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.my_alpha_show);
        // These setDuration calls replace the durations from the XML resources: 200 ms to fade in,
        // 400 ms to fade out.
        showAlphaBgAnim.setDuration(200);
        showAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The background is made visible when the fade begins, and the hide listener sets
                // it to GONE only after the fade-out ends.
                alphaBgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        hideAlphaBgAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.my_alpha_hidden);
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


        /*
        *  显示dialog动画
        */
        //旋转动画 -5 -> 0
        PropertyValuesHolder rotateHolder02 = PropertyValuesHolder.ofFloat("Rotation", -5, 0);//旋转动画
        //平移动画 -1/2height -> 0
        PropertyValuesHolder translateHolder02 = PropertyValuesHolder.ofFloat("translationY", -screenHeight / 2, 0);//平移动画
        // The dialog starts half a screen above its place and tilted by -5 degrees. With a 1920 px
        // screen it moves from -960 to 0 in 400 ms, and the overshoot interpolator lets it pass 0
        // slightly before settling.
        ObjectAnimator secondAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLayout, rotateHolder02, translateHolder02).setDuration(400);
        secondAnim.setInterpolator(new OvershootInterpolator(0.98f));
        secondAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                //显示对话框
                dialogLayout.setVisibility(View.VISIBLE);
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

        //动画集，并设置开始前的延时时间
        showDialogAnimSet = new AnimatorSet();

        showDialogAnimSet.play(secondAnim);
        // The slide-in waits 100 ms after start; the dialog becomes VISIBLE only when its animator
        // actually starts.
        showDialogAnimSet.setStartDelay(100);


        /*
        * 关闭dialog动画
        */

        PropertyValuesHolder rotateHolder03 = PropertyValuesHolder.ofFloat("Rotation", 0, -5);//旋转动画
        // The exit moves the dialog down a full screen height, e.g. 0 to 1920 px, and tilts it to
        // -5 degrees over 300 ms, speeding up as it goes.
        PropertyValuesHolder translateHolder03 = PropertyValuesHolder.ofFloat("translationY", 0, screenHeight);//平移动画
        ObjectAnimator exitAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLayout, rotateHolder03, translateHolder03).setDuration(300);
        exitAnim.setInterpolator(new AccelerateInterpolator());
        exitAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //隐藏对话框
                dialogLayout.setVisibility(View.INVISIBLE);
                // This is the only finish call in the class, so both buttons close the screen only
                // after the dialog has left view.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        //动画集
        hideDialogAnimSet = new AnimatorSet();
        hideDialogAnimSet.play(exitAnim);

    }

}
