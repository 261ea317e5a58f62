/*
 * A screen that lets the user choose which kinds of dates they accept from eight toggle tags,
 * shown as a dialog that slides down over a fading background. The list of type codes in
 * checkedDateTypes comes from the intent, or is a default seven-entry list when none is passed.
 * initView paints the tags from that list, and each tap on a tag adds or removes its code through
 * changeTagChecked. Submit needs at least three codes; it returns the list with RESULT_OK and then
 * plays the exit animation, and the end of that animation calls finish(). Releasing the back key
 * sets RESULT_CANCELED and plays the same exit.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.pojo.enums.EDatingType;
import co.tormefen.rent.pojo.enums.utils.EDatingTypeUtil;

import java.util.ArrayList;

public class AcceptDateTypeActivity extends ParentActivity implements View.OnClickListener {
  
  public static final int REQUEST_CODE = 1048;
  
  /**
   * Both sizes are filled in onCreate before initAnim and setTagWidth run. screenHeight sets how
   * far off screen the dialog starts its slide in and ends its slide out.
   */
  int screenWidth = 0;
  int screenHeight;
  
  /** 背景*/
  View bgV;
  /** 弹出框*/
  View dialogLayout;
  
  LinearLayout dinnerLy;
  TextView dinnerTv;
  ImageView dinnerCheckIv;
  
  LinearLayout movieLy;
  TextView movieTv;
  ImageView movieCheckIv;
  
  LinearLayout singLy;
  TextView singTv;
  ImageView singCheckIv;
  
  LinearLayout drinkLy;
  TextView drinkTv;
  ImageView drinkCheckIv;
  
  LinearLayout shoppingLy;
  TextView shoppingTv;
  ImageView shoppingCheckIv;
  
  LinearLayout sportLy;
  TextView sportTv;
  ImageView sportCheckIv;
  
  LinearLayout travelLy;
  TextView travelTv;
  ImageView travelCheckIv;
  
  LinearLayout sexLy;
  TextView sexTv;
  ImageView sexCheckIv;
  
  Button submitBtn;
  
  Context mContext;
  Handler mHandler;
  
  /**
   * Integer codes from EDatingTypeUtil.toInt. This one list both drives how the tags look and is
   * handed back as the result, so every toggle edits the list that will be returned.
   */
  ArrayList<Integer> checkedDateTypes;
  
  // ##################### 动画 ################
  Animation showAlphaBgAnim;
  Animation hideAlphaBgAnim;
  AnimatorSet showDialogAnimSet;
  AnimatorSet hideDialogAnimSet;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Called before the findViewById lookups below so that they can find the views.
    initContentV();
    mContext = this;
    
    bgV = findViewById(R.id.activity_accept_date_type_bgv);
    dialogLayout = findViewById(R.id.activity_accept_date_type_dialog_ly);
    dinnerLy = (LinearLayout) findViewById(R.id.activity_accept_date_type_dinner_layout);
    dinnerTv = (TextView) findViewById(R.id.activity_accept_date_type_dinner_tv);
    dinnerCheckIv = (ImageView) findViewById(R.id.activity_accept_date_type_dinner_check);
    movieLy = (LinearLayout) findViewById(R.id.activity_accept_date_type_movie_layout);
    movieTv = (TextView) findViewById(R.id.activity_accept_date_type_movie_tv);
    movieCheckIv = (ImageView) findViewById(R.id.activity_accept_date_type_movie_check);
    singLy = (LinearLayout) findViewById(R.id.activity_accept_date_type_sing_layout);
    singTv = (TextView) findViewById(R.id.activity_accept_date_type_sing_tv);
    singCheckIv = (ImageView) findViewById(R.id.activity_accept_date_type_sing_check);
    drinkLy = (LinearLayout) findViewById(R.id.activity_accept_date_type_drink_layout);
    drinkTv = (TextView) findViewById(R.id.activity_accept_date_type_drink_tv);
    drinkCheckIv = (ImageView) findViewById(R.id.activity_accept_date_type_drink_check);
    shoppingLy = (LinearLayout) findViewById(R.id.activity_accept_date_type_shopping_layout);
    shoppingTv = (TextView) findViewById(R.id.activity_accept_date_type_shopping_tv);
    shoppingCheckIv = (ImageView) findViewById(R.id.activity_accept_date_type_shopping_check);
    sportLy = (LinearLayout) findViewById(R.id.activity_accept_date_type_sport_layout);
    sportTv = (TextView) findViewById(R.id.activity_accept_date_type_sport_tv);
    sportCheckIv = (ImageView) findViewById(R.id.activity_accept_date_type_sport_check);
    travelLy = (LinearLayout) findViewById(R.id.activity_accept_date_type_travel_layout);
    travelTv = (TextView) findViewById(R.id.activity_accept_date_type_travel_tv);
    travelCheckIv = (ImageView) findViewById(R.id.activity_accept_date_type_travel_check);
    sexLy = (LinearLayout) findViewById(R.id.activity_accept_date_type_sex_layout);
    sexTv = (TextView) findViewById(R.id.activity_accept_date_type_sex_tv);
    sexCheckIv = (ImageView) findViewById(R.id.activity_accept_date_type_sex_check);
    submitBtn = (Button) findViewById(R.id.activity_accept_date_type_submit_btn);
    
    // Read before initAnim and setTagWidth, which both compute from these sizes.
    screenWidth = AppTools.getScreenWidth(mContext);
    screenHeight = AppTools.getScreenHeight(mContext);
    
    // The order matters: initView reads checkedDateTypes set by initIntentParams, and onStart
    // later posts showAnimRunnable, which needs the animator sets built by initAnim.
    initIntentParams();
    initAnim();
    initView();
    setTagWidth();
    mHandler = new Handler();
    
  }
  
  @Override
  protected void onResume() {
    super.onResume();
  } 
  
  @Override
  protected void onStart() {
    super.onStart();
    
    // The entrance is posted only while the dialog is not yet visible, so a restart after the
    // slide-in has already played does not replay it. Posting defers the start until after onStart
    // returns.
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
      // A null token removes every pending callback, including a showAnimRunnable that has not run
      // yet, so it cannot fire after the activity is destroyed.
      mHandler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }
  
  private void initIntentParams() {
    // The list read from the intent is edited in place and later returned under the same key. When
    // the extra is absent, the default enables seven types and leaves OTHER unchecked.
    checkedDateTypes = getIntent().getIntegerArrayListExtra("intentKeyCheckedDateType");
    if (checkedDateTypes == null) {
      checkedDateTypes = new ArrayList<Integer>();
      
      checkedDateTypes.add(EDatingTypeUtil.toInt(EDatingType.DINNER));
      checkedDateTypes.add(EDatingTypeUtil.toInt(EDatingType.MOVIE));
      checkedDateTypes.add(EDatingTypeUtil.toInt(EDatingType.SING));
      checkedDateTypes.add(EDatingTypeUtil.toInt(EDatingType.DRINK));
      checkedDateTypes.add(EDatingTypeUtil.toInt(EDatingType.GAME));
      checkedDateTypes.add(EDatingTypeUtil.toInt(EDatingType.SPORT));
      checkedDateTypes.add(EDatingTypeUtil.toInt(EDatingType.TRAVEL));
    }
  }
  
  private void initView() {
    // With an empty list all eight tags are painted unchecked. Otherwise only the listed types are
    // repainted as checked, and the other tags keep the look the layout gives them.
    if (checkedDateTypes == null || checkedDateTypes.size() == 0) {
      setTagView(dinnerLy, dinnerTv, dinnerCheckIv, false, R.drawable.date_type_normal_bg);
      setTagView(movieLy, movieTv, movieCheckIv, false, R.drawable.date_type_normal_bg);
      setTagView(singLy, singTv, singCheckIv, false, R.drawable.date_type_normal_bg);
      setTagView(drinkLy, drinkTv, drinkCheckIv, false, R.drawable.date_type_normal_bg);
      setTagView(shoppingLy, shoppingTv, shoppingCheckIv, false, R.drawable.date_type_normal_bg);
      setTagView(sportLy, sportTv, sportCheckIv, false, R.drawable.date_type_normal_bg);
      setTagView(travelLy, travelTv, travelCheckIv, false, R.drawable.date_type_normal_bg);
      setTagView(sexLy, sexTv, sexCheckIv, false, R.drawable.date_type_normal_bg);
    } else {
      for (int i = 0; i<checkedDateTypes.size(); i++) {
        Integer dt = checkedDateTypes.get(i);
        // The enum does not map one to one onto the view names: GAME drives the shopping views and
        // OTHER drives the sex views. The same pairing is used in onClick.
        EDatingType dateType = EDatingTypeUtil.toEnum(dt);
        switch (dateType) {
          case DINNER:
            setTagView(dinnerLy, dinnerTv, dinnerCheckIv, true, R.drawable.date_type_dinner_bg);
            break;
          case MOVIE:
            setTagView(movieLy, movieTv, movieCheckIv, true, R.drawable.date_type_movie_bg);
            break;
          case SING:
            setTagView(singLy, singTv, singCheckIv, true, R.drawable.date_type_sing_bg);
            break;
          case DRINK:
            setTagView(drinkLy, drinkTv, drinkCheckIv, true, R.drawable.date_type_drink_bg);
            break;
          case GAME:
            setTagView(shoppingLy, shoppingTv, shoppingCheckIv, true, R.drawable.date_type_shopping_bg);
            break;
          case SPORT:
            setTagView(sportLy, sportTv, sportCheckIv, true, R.drawable.date_type_sport_bg);
            break;
          case TRAVEL:
            setTagView(travelLy, travelTv, travelCheckIv, true, R.drawable.date_type_travel_bg);
            break;
          case OTHER:
            setTagView(sexLy, sexTv, sexCheckIv, true, R.drawable.date_type_sex_bg);
            break;
          default:
            break;
        }
      }
    }
    
    // All eight tags and the submit button share onClick, which tells them apart by view id.
    dinnerLy.setOnClickListener(this);
    movieLy.setOnClickListener(this);
    singLy.setOnClickListener(this);
    drinkLy.setOnClickListener(this);
    shoppingLy.setOnClickListener(this);
    sportLy.setOnClickListener(this);
    travelLy.setOnClickListener(this);
    sexLy.setOnClickListener(this);
    submitBtn.setOnClickListener(this);
  }
  
  /**
   * Both branches apply tagBgResource. Callers therefore pass the normal background when
   * unchecking and the type's own background when checking. Checked means white text and the
   * submit icon; unchecked means grey text and the gift_cat_add icon.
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
  
  private void setTagWidth() {
    // These dip values are converted to pixels for the outer margin, the inner padding and the gap
    // between tags. At density 3 they give 75, 60 and 30 px.
    int margin = AppTools.dip2px(mContext, 25);
    int padding = AppTools.dip2px(mContext, 20);
    int splitWidth = AppTools.dip2px(mContext, 10);
    
    /* 让 dinner movie sing 三个 Tag 填满 */
    LinearLayout.LayoutParams dinnerLParams = (LinearLayout.LayoutParams) dinnerLy.getLayoutParams();
    LinearLayout.LayoutParams movieLParams = (LinearLayout.LayoutParams) movieLy.getLayoutParams();
    LinearLayout.LayoutParams singLParams = (LinearLayout.LayoutParams) singLy.getLayoutParams();
    // The starting widths are the pixel widths the layout gives each tag; the whole row's free
    // space is then spread over them.
    int dinnerWidth = dinnerLParams.width;
    int movieWidth = movieLParams.width;
    int singWidth = singLParams.width;
    int baseWidth01 = dinnerWidth + movieWidth + singWidth;
    // The free width is the screen minus two margins, two paddings, two gaps and the tags' current
    // widths, split three ways and rounded up. Example: a 1080 px screen at density 3 with three
    // 200 px tags gives 1080-150-120-60-600 = 150, so each tag grows by 50 to 250. A negative
    // result shrinks the tags.
    double plusNum01 = Math.ceil((screenWidth - (margin*2) - (padding*2) - (splitWidth*2) - baseWidth01) / (float)3);
    dinnerLParams.width = dinnerWidth + (int) plusNum01;
    movieLParams.width = movieWidth + (int) plusNum01;
    singLParams.width = singWidth + (int) plusNum01;
    dinnerLy.setLayoutParams(dinnerLParams);
    movieLy.setLayoutParams(movieLParams);
    singLy.setLayoutParams(singLParams);
    
    /* 让 drink shopping sport 三个 Tag 填满 */
    LinearLayout.LayoutParams drinkLParams = (LinearLayout.LayoutParams) drinkLy.getLayoutParams();
    LinearLayout.LayoutParams shoppingLParams = (LinearLayout.LayoutParams) shoppingLy.getLayoutParams();
    LinearLayout.LayoutParams sportLParams = (LinearLayout.LayoutParams) sportLy.getLayoutParams();
    int drinkWidth = drinkLParams.width;
    int shoppingWidth = shoppingLParams.width;
    int sportWidth = sportLParams.width;
    int baseWidth02 = drinkWidth + shoppingWidth + sportWidth;
    double plusNum02 = Math.ceil((screenWidth - (margin*2) - (padding*2) - (splitWidth*2) - baseWidth02) / (float)3);
    drinkLParams.width = drinkWidth + (int) plusNum02;
    shoppingLParams.width = shoppingWidth + (int) plusNum02;
    sportLParams.width = sportWidth + (int) plusNum02;
    drinkLy.setLayoutParams(drinkLParams);
    shoppingLy.setLayoutParams(shoppingLParams);
    sportLy.setLayoutParams(sportLParams);
    
    /* 让 traval sex 两个 Tag 填满 */
    LinearLayout.LayoutParams travelLParams = (LinearLayout.LayoutParams) travelLy.getLayoutParams();
    LinearLayout.LayoutParams sexLParams = (LinearLayout.LayoutParams) sexLy.getLayoutParams();
    int travelWidth = travelLParams.width;
    int sexWidth = sexLParams.width;
    int baseWidth03 = travelWidth + sexWidth;
    // Only one gap is subtracted for two tags, but the free space is still divided by 3. With two
    // 200 px tags on the same 1080 px screen, 1080-150-120-30-400 = 380, 380/3 rounds up to 127,
    // and each tag grows by 127.
    double plusNum03 = Math.ceil((screenWidth - (margin*2) - (padding*2) - (splitWidth) - baseWidth03) / (float)3);
    travelLParams.width = travelWidth + (int) plusNum03;
    sexLParams.width = sexWidth + (int) plusNum03;
    travelLy.setLayoutParams(travelLParams);
    sexLy.setLayoutParams(sexLParams);
    
  }
  
  /**
   * @param resId
   * @see co.tormefen.rent.controller.activity.sup.ParentActivity#showProgressBar(int)
   */
  @Override
  protected void showProgressBar(int resId) {
    // A negative resource id shows nothing. The dialog is also skipped once the activity is
    // finishing, because a new dialog window cannot then be attached to it.
    if (resId >= 0) {
      ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
      params.mMessageResId = resId;
      if (this.isFinishing() == false) {
        ProgressDialogUtil.showProgressDialog(this, params);
      }
    }
  }

  /**
   * @see co.tormefen.rent.controller.activity.sup.ParentActivity#hideProgressBar()
   */
  @Override
  protected void hideProgressBar() {
    ProgressDialogUtil.hideProgressDialog();
  }

  /**
   * This toggles one type. If its code is in the list it is removed and the tag goes back to the
   * normal background; otherwise it is added and the tag takes tagBgResource.
   */
  private void changeTagChecked(Integer dateType, LinearLayout tagLy, TextView tagTv, ImageView tagImgV, int tagBgResource) {
    if (checkedDateTypes.contains(dateType)) {
      // The argument is an Integer, so remove(Object) runs and drops the first equal element. It
      // is not treated as an index.
      checkedDateTypes.remove(dateType);
      setTagView(tagLy, tagTv, tagImgV, false, R.drawable.date_type_normal_bg);
    } else {
      checkedDateTypes.add(dateType);
      setTagView(tagLy, tagTv, tagImgV, true, tagBgResource);
    }
  }
  
  @Override
  public void onClick(View v) {
    final int vId = v.getId();
    
    switch (vId) {
    case R.id.activity_accept_date_type_dinner_layout:
      changeTagChecked(EDatingTypeUtil.toInt(EDatingType.DINNER), dinnerLy, dinnerTv, dinnerCheckIv, R.drawable.date_type_dinner_bg);
      break;
    case R.id.activity_accept_date_type_movie_layout:
      changeTagChecked(EDatingTypeUtil.toInt(EDatingType.MOVIE), movieLy, movieTv, movieCheckIv, R.drawable.date_type_movie_bg);
      break;
    case R.id.activity_accept_date_type_sing_layout:
      changeTagChecked(EDatingTypeUtil.toInt(EDatingType.SING), singLy, singTv, singCheckIv, R.drawable.date_type_sing_bg);
      break;
    case R.id.activity_accept_date_type_drink_layout:
      changeTagChecked(EDatingTypeUtil.toInt(EDatingType.DRINK), drinkLy, drinkTv, drinkCheckIv, R.drawable.date_type_drink_bg);
      break;
    case R.id.activity_accept_date_type_shopping_layout:
      changeTagChecked(EDatingTypeUtil.toInt(EDatingType.GAME), shoppingLy, shoppingTv, shoppingCheckIv, R.drawable.date_type_shopping_bg);
      break;
    case R.id.activity_accept_date_type_sport_layout:
      changeTagChecked(EDatingTypeUtil.toInt(EDatingType.SPORT), sportLy, sportTv, sportCheckIv, R.drawable.date_type_sport_bg);
      break;
    case R.id.activity_accept_date_type_travel_layout:
      changeTagChecked(EDatingTypeUtil.toInt(EDatingType.TRAVEL), travelLy, travelTv, travelCheckIv, R.drawable.date_type_travel_bg);
      break;
    case R.id.activity_accept_date_type_sex_layout:
      changeTagChecked(EDatingTypeUtil.toInt(EDatingType.OTHER), sexLy, sexTv, sexCheckIv, R.drawable.date_type_sex_bg);
      break;
    case R.id.activity_accept_date_type_submit_btn:
      // With fewer than three codes the screen stays open and only a toast is shown. The list is
      // left unchanged, so the user can keep toggling.
      if (checkedDateTypes == null || checkedDateTypes.size() < 3) {
        Toast.makeText(mContext, R.string.least_checked_three_items, Toast.LENGTH_SHORT).show();
      } else {
        Intent intent = new Intent();
        // This is the same key initIntentParams reads, so a caller can pass the result back in to
        // preselect the tags next time.
        intent.putIntegerArrayListExtra("intentKeyCheckedDateType", checkedDateTypes);
        setResult(RESULT_OK, intent);
        // The result is set first because the activity only finishes when the exit animation ends.
        closeWindow();
      }
      break;
    default:
      break;
    }
  }
  
  /**
   * @see co.tormefen.rent.controller.activity.sup.ParentActivity#getContentViewLayout()
   */
  @Override
  protected int getContentViewLayout() {
    return R.layout.activity_accept_date_type;
  }
  
  /**
   * Nothing happens while the entrance set is already running. Otherwise each part starts only if
   * its view is still hidden, so repeated posts do not restart a visible dialog or background.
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
  
  private void initAnim() {
    /* ######### Alpha Anim ########### */
    this.showAlphaBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
    // The background fades in over 200 ms, while the dialog waits 100 ms and then slides for 500
    // ms.
    showAlphaBgAnim.setDuration(200);
    showAlphaBgAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // The background is made visible when the fade starts, so the fade-in is actually seen;
        // the fade-out listener sets it GONE again.
        bgV.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
      }
    });

    this.hideAlphaBgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);
    hideAlphaBgAnim.setDuration(400);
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
    
    /* ######### show Dialog Anim ########### */
    PropertyValuesHolder rotateHolder02 = PropertyValuesHolder.ofFloat("Rotation", -5f, 0f);
    // The dialog starts one screen height above its resting place, tilted -5 degrees. It swings to
    // 0 with a slight overshoot from the 0.98 tension.
    PropertyValuesHolder translateHolder02 = PropertyValuesHolder.ofFloat("translationY", -screenHeight, 0f);
    ObjectAnimator secondAnim = ObjectAnimator
        .ofPropertyValuesHolder(dialogLayout, rotateHolder02, translateHolder02).setDuration(500);
    secondAnim.setInterpolator(new OvershootInterpolator(0.98f));
    secondAnim.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animator) {
        // The dialog becomes visible only when the slide starts, after the 100 ms delay, so it
        // never shows at rest before the animation begins.
        dialogLayout.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
      }

      @Override
      public void onAnimationCancel(Animator animator) {
      }
    });
    showDialogAnimSet = new AnimatorSet();
    showDialogAnimSet.play(secondAnim);
    showDialogAnimSet.setStartDelay(100);
    
    /* ####### hide Dialog Animation ####### */
    final PropertyValuesHolder rotateHolder03 = PropertyValuesHolder.ofFloat("Rotation", 0f, -5f);
    final PropertyValuesHolder translateHolder03 = PropertyValuesHolder.ofFloat("translationY", 0f, screenHeight);
    // The exit moves the dialog one screen height down and back to a -5 degree tilt over 300 ms,
    // speeding up as it goes.
    ObjectAnimator exitAnim = ObjectAnimator.ofPropertyValuesHolder(dialogLayout, rotateHolder03, translateHolder03).setDuration(300);
    exitAnim.setInterpolator(new AccelerateInterpolator());
    exitAnim.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animator) {
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        // This is where the activity finishes, for both submit and back. The 400 ms background
        // fade started alongside it is still running when finish() is called at 300 ms.
        dialogLayout.setVisibility(View.INVISIBLE);
        finish();
      }

      @Override
      public void onAnimationCancel(Animator animator) {
      }
    });
    
    /* ############## hide Dialog Anim ############## */
    this.hideDialogAnimSet = new AnimatorSet();
    hideDialogAnimSet.play(exitAnim);
  }
  
  private void closeWindow() {
    // The running check stops repeated taps or back presses from restarting the exit while it
    // plays. The background fade starts only together with the dialog exit.
    if (!hideDialogAnimSet.isRunning()) {
      hideDialogAnimSet.start();
      bgV.startAnimation(hideAlphaBgAnim);
    }
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    boolean returnVal = true;
    int action = event.getAction();
    // Only the key-up of back is handled here, and it is consumed, so the default back handling
    // never runs and the activity closes through the exit animation. Every other event, including
    // the back key-down, goes to the superclass.
    if ((action == KeyEvent.ACTION_UP) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
      AcceptDateTypeActivity.this.setResult(RESULT_CANCELED);
      closeWindow();
    } else {
      returnVal = super.dispatchKeyEvent(event);
    }
    return returnVal;
  }
  
}
