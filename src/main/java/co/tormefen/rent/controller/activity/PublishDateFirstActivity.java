/*
 * Shows six date-type tiles that slide up from below the screen in a staggered order over a fading
 * background, then hands the picked type on to PublishDateSecondActivity. onCreate binds the
 * views, measures the display, reads the intent extras and builds two AnimatorSets. onStart posts
 * the show set. closeWindow, reached from the close view or the back key, posts the hide set, and
 * that set's dinner listener finishes the activity. A tile click forwards the chosen type plus the
 * caller's extras and waits for a result, which is passed back on success before this screen
 * finishes either way.
 */
package co.tormefen.rent.controller.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.enums.EDatingType;
import co.tormefen.rent.pojo.enums.utils.EDatingTypeUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PublishDateFirstActivity extends ParentActivity implements View.OnClickListener {

	/** intent key for gaosi 返回的结果*/
	public static final String INTENT_KEY_GAOSI_OK = "intentKeyGaoSiOK";

	/**
	 * File name, inside the external cache directory, of the image that snapshotGaoSiReceiver
	 * loads into gaosiView.
	 */
	public static final String GAOSI_PIC_NAME = "gaosiPicName.png";

	View bgView, closeV;
	LinearLayout dinnerLayout, movieLayout, ktvLayout, coffeeLayout, sportLayout, gameLayout;
	ImageView gaosiView;
	/**
	 * onActivityResult matches this code, and only results carrying it close this screen.
	 */
	int inviteRequestCode = 530;

	/**
	 * Distance in pixels that each tile travels. The default 1500 is replaced in onCreate by the
	 * display width before initAnim reads it.
	 */
	int screenHeight = 1500;

	Handler mHandler;
	/**
	 * The isRunning check keeps a second post, such as from a repeated onStart, from restarting
	 * the set mid-flight. The background and close view fade in alongside the tiles.
	 */
	Runnable showAnimRunnable = new Runnable() {
		@Override
		public void run() {
			if(null != showASet && !showASet.isRunning()) {
				bgView.startAnimation(showBgAnim);
				showASet.start();
				closeV.startAnimation(showCloseAnim);
			}
		}
	};
	/**
	 * The background fade-out is not started here; hideDinnerListener starts it once the dinner
	 * tile begins to leave.
	 */
	Runnable hideAnimRunnable = new Runnable() {
		@Override
		public void run() {
			if(null != hideASet && !hideASet.isRunning()) {
				closeV.startAnimation(hideCloseAnim);
				hideASet.start();
			}
		}
	};

	private UserModel mUserModel = null;

	/**
	 * Built in initAnim and null before it, which is why both runnables test for null.
	 */
	AnimatorSet showASet, hideASet;
	Animation showBgAnim, hideBgAnim, showCloseAnim, hideCloseAnim;
	/** 剩余收藏个数*/
	int favoriteCount;
	/** 「我」的类型*/
	Integer currentUserType;
	/** 「他」的类型*/
	Integer thatUserType;
	/** 「他」的约会偏好*/
	ArrayList<Integer> thatUserDateTypes;
	/** 「他」的等级*/
	Integer thatUserLevel;
	/** 当前用户点击订单界面的返回键的行为标识*/
	boolean onFinishIsRedirect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentV();

		gaosiView = (ImageView) findViewById(R.id.activity_publish_date_first_gaosi_v);

		bgView = findViewById(R.id.activity_publish_date_first_bgv);
		dinnerLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_dinner);
		movieLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_movie);
		ktvLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_ktv_ly);
		coffeeLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_coffee);
		sportLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_sport);
		gameLayout = (LinearLayout) findViewById(R.id.activity_publish_date_first_game);
		closeV = findViewById(R.id.activity_publish_date_first_close_v);

		// 取屏幕宽度作为图标动画的位移距离
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    // API levels below 13 lack Display.getSize, so the older getWidth is used. Both branches
	    // store the width in pixels, for example 1080 on a 1080x1920 portrait screen.
	    if (Build.VERSION.SDK_INT < 13) {
	    	screenHeight = display.getWidth(); 
	    } else {
	    	Point outSize = new Point();
	        display.getSize(outSize);
	        screenHeight= outSize.x;
	    }
	    

		dinnerLayout.setOnClickListener(this);
		movieLayout.setOnClickListener(this);
		ktvLayout.setOnClickListener(this);
		coffeeLayout.setOnClickListener(this);
		gameLayout.setOnClickListener(this);
		sportLayout.setOnClickListener(this);
		closeV.setOnClickListener(this);

		// Extras must be read here before any tile click builds the next intent.
		initIntentParams();

		// Must follow the width measurement, because ofFloat captures screenHeight when the
		// animators are created. Swapping the order would make every tile travel the default 1500
		// px.
		initAnim();

		// Created in onCreate, which runs on the main thread, so posted runnables touch views on
		// that thread.
		mHandler = new Handler();
	}
	
	private BroadcastReceiver snapshotGaoSiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the image saved under GAOSI_PIC_NAME and fades it in. showGaosiListener makes
			// the view visible as the fade starts.
			Uri uri = Uri.parse(getExternalCacheDir().getAbsolutePath() + "/" + GAOSI_PIC_NAME);
			gaosiView.setImageURI(uri);
			Animation showGaosiA = AnimationUtils.loadAnimation(PublishDateFirstActivity.this, R.anim.my_alpha_show);
			showGaosiA.setAnimationListener(showGaosiListener);
			gaosiView.startAnimation(showGaosiA);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Plays the entry only while the dinner tile is not yet VISIBLE. Because the show
		// listeners make tiles visible, returning to this activity does not replay the entry.
		if(dinnerLayout.getVisibility() != View.VISIBLE) {
			if(null == mHandler) 
				mHandler = new Handler();
			mHandler.post(showAnimRunnable);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("PublishDateFirstActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("PublishDateFirstActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops pending show or hide runnables so none runs against views of a destroyed activity.
		if(null != mHandler) mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 初始化传递的属性*/
	private void initIntentParams() {
		Intent intent = getIntent();
		if(null != intent) {
			mUserModel = (UserModel) intent.getSerializableExtra("userModel");

			// The -1 default marks an absent extra and is turned into null, so onClick omits the
			// extra instead of forwarding -1.
			currentUserType = intent.getIntExtra("current_user_type", -1);
			if(currentUserType == -1) 
				currentUserType = null;

			thatUserLevel = intent.getIntExtra("userLevel", 0);

			// Absent extras default to true for the redirect flag and 0 for the favorite count,
			// and both are always forwarded.
			onFinishIsRedirect = intent.getBooleanExtra("onViewFinishIsRedirect", true);

			favoriteCount = intent.getIntExtra("intentKeyFavoriteCount", 0);
		}
	}

	@Override
	public void onClick(View v) {
		// The close view closes the picker, and every other view with this listener is one of the
		// six tiles.
		if(R.id.activity_publish_date_first_close_v == v.getId()) {
			closeWindow();
		} else {
			Intent intent = new Intent(this, PublishDateSecondActivity.class);
			// NONE stays only if the id matches no case, which the six registered tiles never
			// produce.
			EDatingType choiceType = EDatingType.NONE;
			switch(v.getId()) {
			case R.id.activity_publish_date_first_dinner:
				choiceType = EDatingType.DINNER;
				break;
			case R.id.activity_publish_date_first_ktv_ly:
				choiceType = EDatingType.SING;
				break;
			case R.id.activity_publish_date_first_coffee:
				choiceType = EDatingType.COFFEE;
				break;
			case R.id.activity_publish_date_first_game:
				choiceType = EDatingType.GAME;
				break;
			case R.id.activity_publish_date_first_movie:
				choiceType = EDatingType.MOVIE;
				break;
			case R.id.activity_publish_date_first_sport:
				choiceType = EDatingType.SPORT;
				break;
			}
			// The type travels as an int through EDatingTypeUtil.toInt rather than as the enum.
			intent.putExtra("date_type", EDatingTypeUtil.toInt(choiceType));
			
			// Extras that were absent or null here stay absent in the next screen's intent.
			if(null != mUserModel) 
				intent.putExtra("userModel", mUserModel);
			if(null != currentUserType)
				intent.putExtra("current_user_type", currentUserType);
			intent.putExtra("onViewFinishIsRedirect", onFinishIsRedirect);
			intent.putExtra("intentKeyFavoriteCount", favoriteCount);
			
			startActivityForResult(intent, inviteRequestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results for other request codes are ignored and leave this screen open.
		if(requestCode == inviteRequestCode) {
			if(resultCode == RESULT_OK) {
				// 发布约会成功则回传结果
				setResult(RESULT_OK);
			}

			// Finishes whatever the result, so backing out of the second screen also closes this
			// picker, with no result set here in that case.
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Only the key-up of back triggers the close. Returning true consumes it, so default back
		// handling cannot finish the activity before the hide animation runs; the key-down still
		// goes to super, as do all other keys.
		if(event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			closeWindow();
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	private void closeWindow() {
		// The sport tile is the last to slide in, with a 150 ms delay, so close requests are
		// ignored until its entry has begun. The hide runnable also refuses to restart a running
		// set.
		if(sportLayout.getVisibility() == View.VISIBLE) {
			if(null == mHandler) 
				mHandler = new Handler();
			mHandler.post(hideAnimRunnable);
		}
	}

	private void initAnim() {
		initDinnerAnim();
		initMovieAnim();
		initSportAnim();
		initKtvAnim();
		initCoffeeAnim();
		initPlayGameAnim();

		initAlphaAnim();

		// With these delays the show set brings in dinner at 0 ms, coffee at 30, movie at 60, ktv
		// at 90, game at 120 and sport at 150.
		showASet = new AnimatorSet();
		hideASet = new AnimatorSet();

		showASet.playTogether(showDinnerOA, showCoffeeOA, showMovieOA, showKtvOA, showPlayGameOA, showSportOA);
		// Order inside playTogether does not matter; the start delays set the order. Sport leaves
		// at 0 ms, game at 30, ktv at 60, dinner and movie at 90, and coffee at 120.
		hideASet.playTogether(hideSportOA, hidePlayGameOA, hideKtvOA, hideMovieOA, hideCoffeeOA, hideDinnerOA);
	}

	ObjectAnimator showDinnerOA, hideDinnerOA;
	private void initDinnerAnim() {
		// Slides from screenHeight pixels below its laid-out place up to 0 in 300 ms. With a width
		// of 1080 it starts 1080 px low, and the 0.98 tension lets it pass its place slightly
		// before settling.
		showDinnerOA = ObjectAnimator.ofFloat(dinnerLayout, "translationY", screenHeight, 0f).setDuration(300);
		showDinnerOA.setInterpolator(new OvershootInterpolator(0.98f));
		showDinnerOA.addListener(showDinnerListener);
		showDinnerOA.setStartDelay(0);

		// Ends 200 px beyond screenHeight, for example at 1280 on a 1080-wide display, so the tile
		// clears the screen.
		hideDinnerOA = ObjectAnimator.ofFloat(dinnerLayout, "translationY", 0f, screenHeight + 200).setDuration(300);
		hideDinnerOA.setInterpolator(new DecelerateInterpolator());
		hideDinnerOA.addListener(hideDinnerListener);
		// The 90 ms delay plus 300 ms duration puts the end of this slide, and with it finish(),
		// about 390 ms after the hide set starts.
		hideDinnerOA.setStartDelay(90);
	}
	/**
	 * Field initializers run before onCreate, so this listener and the ones below exist when the
	 * init methods attach them. Setting VISIBLE here is what onStart and closeWindow later test.
	 */
	Animator.AnimatorListener showDinnerListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			dinnerLayout.setVisibility(View.VISIBLE);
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
	};
	/**
	 * Ties both the background fade-out and the activity's finish to the dinner tile's slide-out.
	 */
	Animator.AnimatorListener hideDinnerListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			// Starts the background fade as the dinner tile begins moving, after its 90 ms delay.
			bgView.startAnimation(hideBgAnim);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			dinnerLayout.setVisibility(View.INVISIBLE);
			// Closes the screen when the dinner slide ends, without waiting for an end callback
			// from any other tile.
			finish();
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	ObjectAnimator showCoffeeOA, hideCoffeeOA;
	private void initCoffeeAnim() {
		showCoffeeOA = ObjectAnimator.ofFloat(coffeeLayout, "translationY", screenHeight, 0f).setDuration(300);
		showCoffeeOA.setInterpolator(new OvershootInterpolator(0.98f));
		showCoffeeOA.addListener(showCoffeeListener);
		showCoffeeOA.setStartDelay(30);

		hideCoffeeOA = ObjectAnimator.ofFloat(coffeeLayout, "translationY", 0f, screenHeight + 200).setDuration(300);
		hideCoffeeOA.setInterpolator(new DecelerateInterpolator());
		hideCoffeeOA.addListener(hideCoffeeListener);
		hideCoffeeOA.setStartDelay(120);
	}
	Animator.AnimatorListener showCoffeeListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			coffeeLayout.setVisibility(View.VISIBLE);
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
	};
	Animator.AnimatorListener hideCoffeeListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// INVISIBLE keeps the tile's layout space, unlike the GONE used for the background.
			coffeeLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	ObjectAnimator showMovieOA, hideMovieOA;
	private void initMovieAnim() {
		showMovieOA = ObjectAnimator.ofFloat(movieLayout, "translationY", screenHeight, 0f).setDuration(300);
		showMovieOA.setInterpolator(new OvershootInterpolator(0.98f));
		showMovieOA.addListener(showMovieListener);
		showMovieOA.setStartDelay(60);

		hideMovieOA = ObjectAnimator.ofFloat(movieLayout, "translationY", 0f, screenHeight + 200).setDuration(300);
		hideMovieOA.setInterpolator(new DecelerateInterpolator());
		hideMovieOA.addListener(hideMovieListener);
		hideMovieOA.setStartDelay(90);
	}
	Animator.AnimatorListener showMovieListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			movieLayout.setVisibility(View.VISIBLE);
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
	};
	Animator.AnimatorListener hideMovieListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			movieLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	ObjectAnimator showSportOA, hideSportOA;
	private void initSportAnim() {
		showSportOA = ObjectAnimator.ofFloat(sportLayout, "translationY", screenHeight, 0f).setDuration(300);
		showSportOA.setInterpolator(new OvershootInterpolator(0.98f));
		showSportOA.addListener(showSportListener);
		// The largest show delay makes sport the last tile in, and its 0 ms hide delay makes it
		// the first out.
		showSportOA.setStartDelay(150);

		hideSportOA = ObjectAnimator.ofFloat(sportLayout, "translationY", 0f, screenHeight + 200).setDuration(300);
		hideSportOA.setInterpolator(new DecelerateInterpolator());
		hideSportOA.addListener(hideSportListener);
		hideSportOA.setStartDelay(0);
	}
	Animator.AnimatorListener showSportListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			sportLayout.setVisibility(View.VISIBLE);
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
	};
	Animator.AnimatorListener hideSportListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			sportLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	ObjectAnimator showKtvOA, hideKtvOA;
	private void initKtvAnim() {
		showKtvOA = ObjectAnimator.ofFloat(ktvLayout, "translationY", screenHeight, 0f).setDuration(300);
		showKtvOA.setInterpolator(new OvershootInterpolator(0.98f));
		showKtvOA.addListener(showKtvListener);
		showKtvOA.setStartDelay(90);

		hideKtvOA = ObjectAnimator.ofFloat(ktvLayout, "translationY", 0f, screenHeight + 200).setDuration(300);
		hideKtvOA.setInterpolator(new DecelerateInterpolator());
		hideKtvOA.addListener(hideKtvListener);
		hideKtvOA.setStartDelay(60);
	}
	Animator.AnimatorListener showKtvListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			ktvLayout.setVisibility(View.VISIBLE);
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
	};
	Animator.AnimatorListener hideKtvListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			ktvLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	ObjectAnimator showPlayGameOA, hidePlayGameOA;
	private void initPlayGameAnim() {
		showPlayGameOA = ObjectAnimator.ofFloat(gameLayout, "translationY", screenHeight, 0f).setDuration(300);
		showPlayGameOA.setInterpolator(new OvershootInterpolator(0.98f));
		showPlayGameOA.addListener(showPlayGameListener);
		showPlayGameOA.setStartDelay(120);

		hidePlayGameOA = ObjectAnimator.ofFloat(gameLayout, "translationY", 0f, screenHeight + 200).setDuration(300);
		hidePlayGameOA.setInterpolator(new DecelerateInterpolator());
		hidePlayGameOA.addListener(hidePlayGameListener);
		hidePlayGameOA.setStartDelay(30);
	}
	Animator.AnimatorListener showPlayGameListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			gameLayout.setVisibility(View.VISIBLE);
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
	};
	Animator.AnimatorListener hidePlayGameListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			gameLayout.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	};

	private void initAlphaAnim() {
		// Each loadAnimation call yields its own Animation, so the background and close view get
		// separate listeners and durations from the same resource.
		showBgAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_show);
		// Overrides whatever duration the resource gives the background fade-in, setting it to 200
		// ms.
		showBgAnim.setDuration(200);
		hideBgAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_hidden);
		showBgAnim.setAnimationListener(showBgListener);
		hideBgAnim.setAnimationListener(hideBgListener);

		showCloseAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_show);
		hideCloseAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_hidden);
		// The close view's fade-out is set to 200 ms, while the background fade-out keeps the
		// duration from its resource.
		hideCloseAnim.setDuration(200);

		showCloseAnim.setAnimationListener(showCloseVListener);
		hideCloseAnim.setAnimationListener(hideCloseVListener);
	}

	Animation.AnimationListener showBgListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			bgView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};
	Animation.AnimationListener hideBgListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE, unlike the INVISIBLE used for the close view, also removes the background from
			// layout.
			bgView.setVisibility(View.GONE);
		}
	};
	Animation.AnimationListener showCloseVListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			closeV.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};
	Animation.AnimationListener hideCloseVListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			closeV.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Makes gaosiView visible only once its fade-in starts, so the image does not pop in at full
	 * opacity.
	 */
	Animation.AnimationListener showGaosiListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			gaosiView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};

	@Override
	protected int getContentViewLayout() {
		// Layout resource for this screen, holding every view id looked up in onCreate.
		return R.layout.activity_publish_date_first;
	}
}
