/*
 * Shows a date order as a card that drops in over a fading background, and lets the viewer grab
 * the order, close the card or open the poster's timeline. onCreate reads the PostModel and flags
 * from the intent, builds the enter and exit animations, then fills the card; onStart posts the
 * enter animation. Every close (cancel tap, back key, a successful sign callback) goes through
 * closeWindow, which plays the exit animation and finishes the activity only when that animation
 * ends. The sign callback writes the new sign status into the shared postModel and returns it with
 * the list position as the activity result.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.helper.DealActionHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.EPostSignStatus;

import org.json.JSONArray;

public class DateDetailActivity extends ParentActivity implements View.OnClickListener {

    /**
     * Post shown on the card, read from the "postModel" extra; it may be null, and the same object
     * is passed to UserTimeLineActivity and returned in the result.
     */
    PostModel postModel;
    public static final int REQUEST_CODE = 1150;
    /**
     * Position read from "intentKeyPosition" and echoed unchanged in the result; -1 when the extra
     * is absent.
     */
    int mPosition = -1;
    Context mContext;
    TextView tipsTv;
    TextView deadlineTv;
    TextView doWhatTv, giftNameTv, cancelTv, applyTv, allDateTv;
    ProgressBar loadingPb;

    View detailInfoV;
    View rootLy;
    View alphaBgView;
    View dialogLayout;

    Animation showAlphaBgAnim;
    Animation hideAlphaBgAnim;
    AnimatorSet showDialogAnimSet;
    AnimatorSet hideDialogAnimSet;
    Handler mHandler;
    ImageView dateTypeImgV;
    String tips;
    public static final String IS_SHOW_DETAIL_INFO = "isShowDetailInfo";
    /**
     * Defaults to true when the extra is missing; false hides the whole detail block, and initView
     * then leaves its icon and texts unfilled.
     */
    boolean isShowDetailInfo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        mContext = this;
        rootLy = findViewById(R.id.activity_date_detail_root_ly);
        tipsTv = (TextView) findViewById(R.id.activity_date_detail_apply_tips_tv);
        dateTypeImgV = (ImageView) findViewById(R.id.activity_date_detail_icon01_img);
        doWhatTv = (TextView) findViewById(R.id.activity_date_detail_dowhat_tv);
        giftNameTv = (TextView) findViewById(R.id.activity_date_detail_gift_tv);
        deadlineTv = (TextView) findViewById(R.id.activity_date_detail_freetime_tv);
        applyTv = (TextView) findViewById(R.id.activity_date_detail_apply_tv);
        cancelTv = (TextView) findViewById(R.id.activity_date_detail_cancel_tv);
        allDateTv = (TextView) findViewById(R.id.activity_date_detail_show_all_date_tv);
        loadingPb = (ProgressBar) findViewById(R.id.activity_date_detail_loading_pb);
        detailInfoV = findViewById(R.id.activity_date_detail_info_layout);
        alphaBgView = findViewById(R.id.activity_date_detail_bg_view);
        dialogLayout = findViewById(R.id.activity_date_detail_dialog_layout);
        // screenHeight must be measured before initAnim(), which uses it for the translation
        // ranges; otherwise the field's 1500 default would be used.
        screenHeight = AppTools.getScreenHeight(mContext);
        // initIntentParams() runs before initAnim(), so with a null model closeWindow() finds no
        // exit animation yet and finishes at once.
        initIntentParams();
        initAnim();
        initView();
        // Only onStart posts to this handler, and onStart comes after onCreate, so the handler
        // exists before its first use.
        mHandler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog becomes VISIBLE when the enter animation starts, so coming back from
        // UserTimeLineActivity does not replay it; posting runs the start after this callback has
        // returned.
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
            // Drops a still-pending showAnimRunnable so it cannot start animations on a destroyed
            // activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();

    }

    private void initIntentParams() {
        Intent intent = getIntent();
        postModel = (PostModel) intent.getSerializableExtra("postModel");
        // A missing model closes the window; onCreate keeps running. initView() skips the model
        // fields when the model is null.
        if (postModel == null) {
            Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
            closeWindow();
        }
        //含有这个值才更新动态
        mPosition = intent.getIntExtra("intentKeyPosition", -1);
        tips = intent.getStringExtra("intentKeyTips");
        isShowDetailInfo = intent.getBooleanExtra(IS_SHOW_DETAIL_INFO, true);
    }

    private void initView() {
        // The title is only set when the model and its date activity exist.
        if (postModel != null && postModel.dateActivityModel != null) {
            tipsTv.setText(postModel.dateActivityModel.user.name + "的订单");
        }
        if (isShowDetailInfo) {
            detailInfoV.setVisibility(View.VISIBLE);
        } else {
            detailInfoV.setVisibility(View.GONE);
        }

        // The apply click is only wired inside this block, so applyDate() is only reached when
        // postModel and its dateActivityModel exist.
        if (postModel != null && postModel.dateActivityModel != null) {
            // Fallback label when content_id matches no case; the icon then keeps whatever the
            // layout gives it.
            int doWhat = R.string.no_limit_dating;
            if (isShowDetailInfo) {
                switch (postModel.dateActivityModel.content_id) {
                    case DINNER:
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_dinner_purple);
                        doWhat = R.string.have_dinner;
                        break;
                    case MOVIE:
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_movie_purple);
                        doWhat = R.string.watching_movies;
                        break;
                    case SING:
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_ktv_purple);
                        doWhat = R.string.sing;
                        break;
                    case DRINK:
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_drink_purple);
                        doWhat = R.string.have_drink;
                        break;
                    case GAME:
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_playgame_purple);
                        doWhat = R.string.playgame;
                        break;
                    case SPORT:
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_sport_purple);
                        doWhat = R.string.sport;
                        break;
                    case TRAVEL:
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_travel_purple);
                        doWhat = R.string.travel;
                        break;
                    case OTHER:
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_casual_purple);
                        doWhat = R.string.no_limit_dating;
                        break;
                    case COFFEE:
                        dateTypeImgV.setImageResource(R.drawable.index_timeline_coffee_purple);
                        doWhat = R.string.drink_coffee;
                        break;
                    default:
                        break;
                }
                // With a place attached, the POI name, its address and the formatted start and
                // duration range fill the card; without one only the label chosen by the switch is
                // shown, and the address and time views keep their layout text.
                if (postModel.dateActivityModel.aPoiModel != null) {
                    doWhatTv.setText(postModel.dateActivityModel.aPoiModel.name);
                    giftNameTv.setText(postModel.dateActivityModel.aPoiModel.address);
                    String deadline = DateFormatUtil.dayAndHourRangeDesc(postModel.dateActivityModel.start_at,
                            postModel.dateActivityModel.duration);
                    deadlineTv.setText(deadline);
                } else {
                    doWhatTv.setText(doWhat);
                }
            }
            applyTv.setOnClickListener(this);

            // Only FEMALE and MALE change the link text; any other value keeps the layout's text.
            if (postModel.user.gender == EGender.FEMALE) {
                allDateTv.setText(R.string.show_her_all_date);
            } else if (postModel.user.gender == EGender.MALE) {
                allDateTv.setText(R.string.show_his_all_date);
            }
        }
        cancelTv.setOnClickListener(this);
        allDateTv.setOnClickListener(this);
    }

    //抢单
    private void applyDate() {
        // Only onSuccess reacts, with a toast; this path updates neither the result nor the
        // window.
        DealActionHelper.createDeal(mContext, postModel.dateActivityModel.id, new DealActionHelper.ActionSuccessCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(mContext.getApplicationContext(), "抢单成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPaySuccess() {
            }

            @Override
            public void onGotoPay(JSONArray jsonPrices) {
            }
        });
    }

    /**
     * 抢单以后需要更新动态
     */
    private void updatePostModel() {
        // Returns the edited model and the caller's position as RESULT_OK; it does not finish,
        // closeWindow does that afterwards.
        Intent intent = new Intent();
        intent.putExtra("postModel", postModel);
        intent.putExtra("intentKeyPosition", mPosition);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_date_detail_apply_tv:
                applyDate();
                break;
            case R.id.activity_date_detail_cancel_tv:
                closeWindow();
                break;
            case R.id.activity_date_detail_show_all_date_tv:
                // Opens the poster's timeline on top of this card with the same model and
                // default_selected 2.
                Intent intent = new Intent(mContext, UserTimeLineActivity.class);
                intent.putExtra("postModel", postModel);
                intent.putExtra("default_selected", 2);
                startActivity(intent);
                break;
        }
    }

    private void showProgressBar() {
        // Blanks the apply label so only the spinner shows; hideMyProgressBar puts the confirm
        // label back.
        applyTv.setText(null);
        loadingPb.setVisibility(View.VISIBLE);
    }


    private void hideMyProgressBar() {
        applyTv.setText(R.string.confirm_apply_date);
        loadingPb.setVisibility(View.GONE);
    }

    private void closeWindow() {
        // The isRunning guard makes repeated back presses or taps start only one exit animation.
        // finish() is called once, when the animation ends, or at once if the animation is not built yet.
        if (hideDialogAnimSet == null) {
            finish();
            return;
        }
        if (!hideDialogAnimSet.isRunning()) {
            hideDialogAnimSet.start();
            alphaBgView.startAnimation(hideAlphaBgAnim);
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
                alphaBgView.setVisibility(View.GONE);
            }

        });
        // to center
        PropertyValuesHolder rotateHolder02 = PropertyValuesHolder.ofFloat("Rotation", -5.0f, 0f);
        // Enter: the card starts half a screen above its place, tilted -5 degrees, and settles at
        // 0 with a slight overshoot; for screenHeight 1920 it moves from -960 to 0 px over 400 ms
        // after a 100 ms delay. The int division truncates, so 1921 also gives -960.
        PropertyValuesHolder translateHolder02 = PropertyValuesHolder.ofFloat("translationY", -screenHeight / 2, 0);
        ObjectAnimator showOverShootAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLayout,
                rotateHolder02, translateHolder02) .setDuration(400);
        showOverShootAnim.setInterpolator(new OvershootInterpolator(0.98f));
        showOverShootAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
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
        showDialogAnimSet = new AnimatorSet();
        showDialogAnimSet.play(showOverShootAnim);
        showDialogAnimSet.setStartDelay(100);

        PropertyValuesHolder rotateHolder03 = PropertyValuesHolder.ofFloat("Rotation", 0.0f, -5.0f);
        // Exit: the card tilts from 0 to -5 degrees and falls a full screen, 0 to 1920 px on a
        // 1920 px screen, over 300 ms, speeding up as it goes.
        PropertyValuesHolder translateHolder03 = PropertyValuesHolder.ofFloat("translationY", 0, screenHeight);
        ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLayout, rotateHolder03, translateHolder03).setDuration(300);
        objAnim.setInterpolator(new AccelerateInterpolator());
        objAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dialogLayout.setVisibility(View.INVISIBLE);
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
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isNext = true;
        // A back release is consumed here and returns true, so the close always goes through the
        // exit animation; other events, including the back press itself, pass to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeWindow();
        } else {
            isNext = super.dispatchKeyEvent(event);
        }
        return isNext;

    }

    /**
     * Handles the result of a sign or cancel-sign task; isCancel picks the toast text and the new
     * sign status.
     */
    class DateSignsTaskOverCallback implements TaskOverCallback {
        boolean isCancel;

        public DateSignsTaskOverCallback(boolean isCancel) {
            this.isCancel = isCancel;
        }

        @Override
        public <T> void onTaskOver(T... obj) {
            hideMyProgressBar();
            // The first argument is expected to be a BaseAPI.ErrorInfo or null; only a non-null
            // one with errorCode 0 counts as success.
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
                // Code 30010 on a sign attempt also opens a dialog about the post's user, and the
                // failure toast below still follows; for example 30010 with a null errorMsg shows
                // the dialog and then the submit_failed text.
                if (!isCancel && errorInfo != null && errorInfo.errorCode == 30010) {
                    AlertDialogUtil.showFailDialog30010(mContext, postModel.user);
                }

                String error = getString(R.string.submit_failed);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    error = errorInfo.errorMsg;
                }
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_date_detail;
    }
}
