/*
 * Shows a price picker as an animated dialog over a dimmed background, where the user toggles any
 * of five fixed amounts (58, 98, 198, 298, 598) and submits them. Each tap on a price row flips
 * that amount's membership in checkedRentPrices and restyles the row. Submit returns the list in a
 * RESULT_OK intent, and the back key sets RESULT_CANCELED. Both paths go through closeWindow,
 * which plays the exit animation and finishes the activity only when that animator ends. Views and
 * animators are built in onCreate, and the entry animation is posted from onStart.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.activity.sup.ParentActivity;

import java.util.ArrayList;

/**
 * 接自己的单时 选择接单的金额
 */
public class AcceptRentPriceActivity extends ParentActivity implements View.OnClickListener {

    /**
     * Request code for starting this screen for a result; nothing in this class reads it.
     */
    public static final int REQUEST_CODE = 1066;

    LinearLayout price58Ly;
    TextView price58Tv;
    ImageView price58Img;
    LinearLayout price98Ly;
    TextView price98Tv;
    ImageView price98Img;
    LinearLayout price198Ly;
    TextView price198Tv;
    ImageView price198Img;
    LinearLayout price298Ly;
    TextView price298Tv;
    ImageView price298Img;
    LinearLayout price598Ly;
    TextView price598Tv;
    ImageView price598Img;
    Button submitBtn;

    Context mContext;
    View bgV;
    View dialogLayout;
    Animation showAlphaBgAnim, hideAlphaBgAnim;
    AnimatorSet showDialogAnimSet, hideDialogAnimSet;

    int screenWidth = 0;
    int screenHeight;
    /**
     * Selected amounts in the order they were tapped. Each value appears at most once, because
     * changeTagChecked removes an amount that is already present. The list is sent back as the
     * result extra.
     */
    ArrayList<Integer> checkedRentPrices = new ArrayList<>();
    Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        mContext = this;
        bgV = findViewById(R.id.activity_accept_rent_price_bgv);
        dialogLayout = findViewById(R.id.activity_accept_rent_price_dialog_ly);
        price58Ly = (LinearLayout) findViewById(R.id.activity_accept_rent_price_58_layout);
        price58Tv = (TextView) findViewById(R.id.activity_accept_rent_price_58_tv);
        price58Img = (ImageView) findViewById(R.id.activity_accept_rent_price_58_check);

        price98Ly = (LinearLayout) findViewById(R.id.activity_accept_rent_price_98_layout);
        price98Tv = (TextView) findViewById(R.id.activity_accept_rent_price_98_tv);
        price98Img = (ImageView) findViewById(R.id.activity_accept_rent_price_98_check);

        price198Ly = (LinearLayout) findViewById(R.id.activity_accept_rent_price_198_layout);
        price198Tv = (TextView) findViewById(R.id.activity_accept_rent_price_198_tv);
        price198Img = (ImageView) findViewById(R.id.activity_accept_rent_price_198_check);

        price298Ly = (LinearLayout) findViewById(R.id.activity_accept_rent_price_298_layout);
        price298Tv = (TextView) findViewById(R.id.activity_accept_rent_price_298_tv);
        price298Img = (ImageView) findViewById(R.id.activity_accept_rent_price_298_check);


        price598Ly = (LinearLayout) findViewById(R.id.activity_accept_rent_price_598_layout);
        price598Tv = (TextView) findViewById(R.id.activity_accept_rent_price_598_tv);
        price598Img = (ImageView) findViewById(R.id.activity_accept_rent_price_598_check);
        submitBtn = (Button) findViewById(R.id.activity_accept_rent_price_submit_btn);
        // The screen height must be read before initAnim. The dialog animators capture
        // -screenHeight and screenHeight as fixed start and end values when they are built, so
        // with the default 0 the dialog would not slide.
        screenWidth = AppTools.getScreenWidth(mContext);
        screenHeight = AppTools.getScreenHeight(mContext);
        initAnim();
        initView();

        mHandler = new Handler();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skips the entry animation when the dialog is already visible, so a repeated onStart,
        // such as after returning to the app, does not replay it.
        if (dialogLayout.getVisibility() != View.VISIBLE) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // The runnable itself re-checks whether the set is running and whether each view is
            // visible before starting anything.
            mHandler.post(showAnimRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops a still-pending showAnimRunnable so it cannot start animations on the views of
            // a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_accept_rent_price;
    }

    /**
     * 初始化事件监听
     */
    private void initView() {
        price58Ly.setOnClickListener(this);
        price98Ly.setOnClickListener(this);
        price198Ly.setOnClickListener(this);
        price298Ly.setOnClickListener(this);
        price598Ly.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    /**
     * Only the text color and icon depend on checked; the background is whatever the caller
     * passes. When unchecking, changeTagChecked passes date_type_normal_bg.
     */
    private void setTagView(LinearLayout tagLy, TextView tagTv, ImageView tagImgV, boolean checked, int tagBgResource) {
        if (checked) {
            tagLy.setBackgroundResource(tagBgResource);
            tagTv.setTextColor(getResources().getColor(R.color.color_white));
            tagImgV.setImageResource(R.drawable.submit);
        } else {
            tagLy.setBackgroundResource(tagBgResource);
            tagTv.setTextColor(getResources().getColor(R.color.c_a8a8a8));
            tagImgV.setImageResource(R.drawable.gift_cat_add);
        }
    }

    /**
     * 让每行的标签均分 上下两行 3-2
     */
    private void setTagWidth() {
        int margin = AppTools.dip2px(mContext, 25);// 左右边距

        int padding = AppTools.dip2px(mContext, 20);// 内边距
        int splitWidth = AppTools.dip2px(mContext, 10);// 标签间的分割线宽度

        LinearLayout.LayoutParams price58Params = (LinearLayout.LayoutParams) price58Ly.getLayoutParams();
        LinearLayout.LayoutParams movieLParams = (LinearLayout.LayoutParams) price98Ly.getLayoutParams();
        LinearLayout.LayoutParams singLParams = (LinearLayout.LayoutParams) price198Ly.getLayoutParams();
        int dinnerWidth = price58Params.width;
        int movieWidth = movieLParams.width;
        int singWidth = singLParams.width;
        int baseWidth01 = dinnerWidth + movieWidth + singWidth;
        double plusNum01 = Math.ceil((screenWidth - margin * 2 - padding * 2 - splitWidth * 2 - baseWidth01) / 3f);// 每项加上的宽度
        price58Params.width = (int) plusNum01 + dinnerWidth;
        movieLParams.width = (int) plusNum01 + movieWidth;
        singLParams.width = (int) plusNum01 + singWidth;
        price58Ly.setLayoutParams(price58Params);
        price98Ly.setLayoutParams(movieLParams);
        price198Ly.setLayoutParams(singLParams);

        LinearLayout.LayoutParams travelLParams = (LinearLayout.LayoutParams) price298Ly.getLayoutParams();
        LinearLayout.LayoutParams sexLParams = (LinearLayout.LayoutParams) price598Ly.getLayoutParams();
        int travelWidth = travelLParams.width;
        int sexWidth = sexLParams.width;
        int baseWidth03 = travelWidth + sexWidth;
        double plusNum03 = Math.ceil((screenWidth - margin * 2 - padding * 2 - splitWidth - baseWidth03) / 3f);// 每项加上的宽度
        travelLParams.width = (int) plusNum03 + travelWidth;
        sexLParams.width = (int) plusNum03 + sexWidth;
        price298Ly.setLayoutParams(travelLParams);
        price598Ly.setLayoutParams(sexLParams);
    }

    /**
     * Toggles one amount. dateType is an Integer, so checkedRentPrices.remove(dateType) removes by
     * value. With an int argument, remove would treat 58 as an index and throw on a short list.
     * Example: tapping the 98 row twice adds 98, then removes it and restores the normal style.
     */
    private void changeTagChecked(Integer dateType, LinearLayout tagLy, TextView tagTv, ImageView tagImgV, int tagBgResource) {
        if (checkedRentPrices.contains(dateType)) {
            checkedRentPrices.remove(dateType);
            setTagView(tagLy, tagTv, tagImgV, false, R.drawable.date_type_normal_bg);
        } else {
            checkedRentPrices.add(dateType);
            setTagView(tagLy, tagTv, tagImgV, true, tagBgResource);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.activity_accept_rent_price_submit_btn:
                // At least one amount is required; otherwise a toast is shown and the screen stays
                // open.
                if (checkedRentPrices != null && checkedRentPrices.size() >= 1) {
                    Intent intent = new Intent();
                    intent.putIntegerArrayListExtra("intentKeyCheckedRentPrice", checkedRentPrices);
                    // The result is set before closeWindow because finish() runs later, in the
                    // exit animator's end callback, and delivers whatever result is set at that
                    // moment.
                    setResult(Activity.RESULT_OK, intent);
                    closeWindow();
                } else {
                    Toast.makeText(mContext, R.string.least_checked_one_items, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.activity_accept_rent_price_58_layout:
                // Every row passes the same checked background. The first argument is the amount
                // stored in the result list.
                changeTagChecked(58, price58Ly, price58Tv, price58Img, R.drawable.date_type_dinner_bg);
                break;
            case R.id.activity_accept_rent_price_98_layout:
                changeTagChecked(98, price98Ly, price98Tv, price98Img, R.drawable.date_type_dinner_bg);
                break;
            case R.id.activity_accept_rent_price_198_layout:
                changeTagChecked(198, price198Ly, price198Tv, price198Img, R.drawable.date_type_dinner_bg);
                break;
            case R.id.activity_accept_rent_price_298_layout:
                changeTagChecked(298, price298Ly, price298Tv, price298Img, R.drawable.date_type_dinner_bg);
                break;
            case R.id.activity_accept_rent_price_598_layout:
                changeTagChecked(598, price598Ly, price598Tv, price598Img, R.drawable.date_type_dinner_bg);
            default:
                break;
        }
    }

    private void initAnim() {
        // 透明度动画
        showAlphaBgAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.my_alpha_show);
        showAlphaBgAnim.setDuration(200);
        // The start callback makes bgV visible because hideAlphaBgAnim leaves it GONE when it
        // ends.
        showAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                bgV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });

        hideAlphaBgAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.my_alpha_hidden);
        // The fade-out lasts 400 ms, longer than the 300 ms dialog exit, so finish() from the
        // dialog animator can run before this end callback sets bgV to GONE.
        hideAlphaBgAnim.setDuration(400);
        hideAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                bgV.setVisibility(View.GONE);
            }
        });

        PropertyValuesHolder pvhRotation02 = PropertyValuesHolder
                .ofFloat("Rotation", -5f, 0f);

        PropertyValuesHolder pvhTranslate02 = PropertyValuesHolder
                .ofFloat("translationY", -screenHeight, 0f);

        // Entry: the dialog starts one screen height above its place, tilted to -5 degrees, and
        // drops to rest in 500 ms. OvershootInterpolator with tension 0.98 carries it slightly
        // past 0 before it settles.
        ObjectAnimator oaShowDialog = ObjectAnimator.ofPropertyValuesHolder(
                dialogLayout, pvhRotation02, pvhTranslate02).setDuration(500);
        oaShowDialog.setInterpolator(new OvershootInterpolator(0.98f));
        oaShowDialog.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                // Making the dialog visible at start is what lets onStart and showAnimRunnable see
                // that it is already shown and not replay the entry.
                dialogLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        showDialogAnimSet = new AnimatorSet();
        showDialogAnimSet.play(oaShowDialog);
        // The 100 ms delay gives the 200 ms background fade a head start before the dialog begins
        // to drop.
        showDialogAnimSet.setStartDelay(100);

        PropertyValuesHolder pvhRotation03 = PropertyValuesHolder
                .ofFloat("Rotation", 0f, -5f);

        PropertyValuesHolder pvhTranslate03 = PropertyValuesHolder
                .ofFloat("translationY", 0f, screenHeight);

        // Exit mirrors entry: the dialog rotates to -5 degrees and moves down one screen height in
        // 300 ms, accelerating as it goes.
        ObjectAnimator oahideDialog = ObjectAnimator.ofPropertyValuesHolder(
                dialogLayout, pvhRotation03, pvhTranslate03).setDuration(300);
        oahideDialog.setInterpolator(new AccelerateInterpolator());
        oahideDialog.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                dialogLayout.setVisibility(View.INVISIBLE);
                // finish() is tied to this animator's end, so both the submit and back paths close
                // the activity only after the dialog has left the screen.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });

        hideDialogAnimSet = new AnimatorSet();
        hideDialogAnimSet.play(oahideDialog);
    }

    private void closeWindow() {
        // The guard stops repeated taps or back presses during the 300 ms exit from restarting the
        // animation and the fade.
        if (!hideDialogAnimSet.isRunning()) {
            hideDialogAnimSet.start();
            bgV.startAnimation(hideAlphaBgAnim);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        // Back is handled on key-up only, and the up event is consumed here. This keeps the
        // framework's default key-up back handling from finishing the activity before the exit
        // animation plays. All other keys and actions go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                setResult(Activity.RESULT_CANCELED);
                closeWindow();
            } else {
                flag = super.dispatchKeyEvent(event);
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /**
     * Starts the dialog drop and the background fade independently, each only if its view is not
     * yet visible. The outer check keeps an already running entry set from being restarted.
     */
    Runnable showAnimRunnable = new Runnable() {

        @Override
        public void run() {
            if (!showDialogAnimSet.isRunning()) {
                if (dialogLayout.getVisibility() != View.VISIBLE) {
                    showDialogAnimSet.start();
                }
                if (bgV.getVisibility() != View.VISIBLE) {
                    bgV.startAnimation(showAlphaBgAnim);
                }
            }
        }
    };

}
