/*
 * Shows a full-screen chooser with two image buttons and a close button that slide up from below
 * over a fading background, then passes the chosen option on to PublishDateSecondActivity.
 * onCreate finds the views, measures the display, reads the intent extras and builds every
 * animation. After that, onStart posts the entry animation, and closeWindow or the back key posts
 * the exit one. The visibility of the images is shared state: the listeners set it as animations
 * start and end, and it decides whether the entry may replay and whether the exit may run. The
 * exit animation finishes the activity, and so does any result from the next screen, which passes
 * RESULT_OK back.
 */
package co.tormefen.rent.controller.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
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

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.pojo.UserModel;

import com.umeng.analytics.MobclickAgent;

public class PublishDateFirstNewActivity extends ParentActivity implements
        View.OnClickListener
{
    /**
     * Filled only from the "userModel" extra. It stays null when the extra is absent, and in that
     * case onClick leaves it out of the next intent.
     */
    private UserModel mUserModel = null;

    /**
     * Request code for PublishDateSecondActivity. onActivityResult reacts only to results that
     * carry this value.
     */
    int inviteRequestCode = 530;

    @Override
    protected int getContentViewLayout()
    {
        return R.layout.activity_publish_date_first_new;
    }

    View bgView;
    ImageView zhurenImg;
    ImageView chuzuImg;
    ImageView closeImg;

    /**
     * Read from the "onViewFinishIsRedirect" extra, defaulting to true, and forwarded unchanged to
     * the next screen.
     */
    boolean onFinishIsRedirect;

    /**
     * The distance the images travel off-screen. onCreate overwrites the 1500 default with the
     * display's x size, which it reads through getWidth below API 13 and getSize from 13 up.
     */
    int screenHeight = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentV();

        bgView = findViewById(R.id.activity_publish_date_first_new_bgv);
        zhurenImg = (ImageView) findViewById(R.id.activity_publish_date_first_new_tormefen_img);
        chuzuImg = (ImageView) findViewById(R.id.activity_publish_date_first_new_chuzu_img);
        closeImg = (ImageView) findViewById(R.id.activity_publish_date_first_new_close_img);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT < 13)
        {
            screenHeight = defaultDisplay.getWidth();
        }
        else
        {
            Point outSize = new Point();
            defaultDisplay.getSize(outSize);
            screenHeight = outSize.x;
        }

        zhurenImg.setOnClickListener(this);
        chuzuImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);

        // initAnim must run after screenHeight is measured, because the animators copy its value
        // when they are built and later changes do not reach them.
        initIntentParams();
        initAnim();

        mHandler = new Handler();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The entry animation plays only while the first image is still hidden, so restarting
        // after the entry has already played does not run it again.
        if (zhurenImg.getVisibility() != View.VISIBLE)
        {
            if (mHandler == null)
            {
                mHandler = new Handler();
            }
            mHandler.post(showAnimRunnable);
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The page name must match the one in onPause so the analytics start and end calls pair
        // up.
        MobclickAgent.onPageStart("PublishDateFirstActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("PublishDateFirstActivity");
        MobclickAgent.onPause(this);
    }

    Handler mHandler;

    /**
     * Drops any pending show or hide runnable, so none of them touches views after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy()
    {
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    private void initIntentParams()
    {
        Intent intent = getIntent();

        if (intent != null)
        {
            mUserModel = (UserModel) intent.getSerializableExtra("userModel");
            onFinishIsRedirect = intent.getBooleanExtra("onViewFinishIsRedirect", true);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The close button runs the exit animation. Every other clicked view opens the next
        // screen.
        if (R.id.activity_publish_date_first_new_close_img == v.getId())
        {
            closeWindow();
        }
        else
        {
            Intent intent = new Intent(this, PublishDateSecondActivity.class);

            // The first image maps to 1 and the second to 2. A view matching neither id would send
            // 0.
            int rentType = 0;
            switch (v.getId())
            {
                case R.id.activity_publish_date_first_new_tormefen_img:
                    rentType = 1;
                    break;
                case R.id.activity_publish_date_first_new_chuzu_img:
                    rentType = 2;
                    break;
            }

            intent.putExtra("rent_type", rentType);
            if (mUserModel != null)
                intent.putExtra("userModel", mUserModel);
            intent.putExtra("onViewFinishIsRedirect", onFinishIsRedirect);

            // The next screen's result comes back through onActivityResult, which finishes this
            // chooser.
            startActivityForResult(intent, inviteRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result for this request finishes the chooser. Only RESULT_OK is passed upward;
        // anything else leaves this activity's own result unchanged.
        if (requestCode == inviteRequestCode)
        {
            if (resultCode == RESULT_OK)
            {
                setResult(RESULT_OK);
            }
            this.finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean result = true;
        // Back is consumed on key-up and runs the exit animation instead of the default back
        // handling. The matching key-down still goes to super.
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
        {
            closeWindow();
        }
        else
        {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * Runs the exit only once the second image is visible. That happens when its show animator
     * starts, 30 ms into the entry, so an earlier close or back press does nothing.
     */
    private void closeWindow()
    {
        if (chuzuImg.getVisibility() == View.VISIBLE)
        {
            if (mHandler == null)
            {
                mHandler = new Handler();
            }
            mHandler.post(hideAnimRunnable);
        }
    }

    ObjectAnimator showZhuRenOA;
    ObjectAnimator showChuZhuOA;

    Animation showBgAnim;
    Animation showCloseAnim;

    ObjectAnimator hideZhuRenOA;
    ObjectAnimator hideChuZhuOA;
    Animation hideBgAnim;
    Animation hideCloseAnim;

    /**
     * The show and hide sets each play both image animators together, with each child's own start
     * delay staggering them.
     */
    AnimatorSet showASet;
    AnimatorSet hideASet;

    Runnable showAnimRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            // The isRunning check stops a second post from restarting a set that is already
            // animating. The null check covers a post that arrives before initAnim.
            if (showASet != null && !showASet.isRunning())
            {
                bgView.startAnimation(showBgAnim);
                showASet.start();
                closeImg.startAnimation(showCloseAnim);
            }
        }
    };

    Runnable hideAnimRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            if (hideASet != null && !hideASet.isRunning())
            {
                // The background fade is not started here; hideZhuRenListener starts it when the
                // first image's exit begins.
                closeImg.startAnimation(hideCloseAnim);
                hideASet.start();
            }
        }
    };

    /**
     * Listener fields are initialised when the object is constructed, before onCreate, so they
     * already exist when initAnim attaches them.
     */
    Animator.AnimatorListener showZhuRenListener = new Animator.AnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
            zhurenImg.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {

        }
    };
    Animator.AnimatorListener hideZhuRenListener = new Animator.AnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
            // Starts the background fade-out when the first image's exit animator starts.
            bgView.startAnimation(hideBgAnim);
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            zhurenImg.setVisibility(View.INVISIBLE);
            // Finishing the activity is tied to the first image's exit, which ends at about 590 ms
            // (90 ms delay plus 500 ms). The second image's exit runs until about 620 ms (120 plus
            // 500).
            finish();
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {

        }
    };
    Animator.AnimatorListener showChuZhuListener = new Animator.AnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
            chuzuImg.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {

        }
    };
    Animator.AnimatorListener hideChuZhuListener = new Animator.AnimatorListener()
    {
        @Override
        public void onAnimationStart(Animator animation)
        {
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            chuzuImg.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animator animation)
        {

        }
    };

    Animation.AnimationListener showBgListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
            bgView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };
    Animation.AnimationListener hideBgListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // GONE rather than INVISIBLE, so the background takes no layout space once hidden.
            bgView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };

    Animation.AnimationListener showCloseVListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
            closeImg.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };
    Animation.AnimationListener hideCloseVListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            closeImg.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };

    private void initAnim()
    {
        initDinnerAnim();
        initCoffeeAnim();
        initAlphaAnim();

        showASet = new AnimatorSet();
        hideASet = new AnimatorSet();

        // Entry timing: the first image runs from 0 to 300 ms and the second from 30 to 330 ms.
        // Both overshoot slightly before settling at translation 0.
        showASet.playTogether(showZhuRenOA, showChuZhuOA);
        hideASet.playTogether(hideChuZhuOA, hideZhuRenOA);
    }

    /**
     * Builds both directions for the first image. Entry rises from screenHeight to 0 over 300 ms;
     * exit sinks from 0 to screenHeight over 500 ms, decelerating, after a 90 ms delay.
     */
    private void initDinnerAnim()
    {
        showZhuRenOA = ObjectAnimator.ofFloat(zhurenImg, "translationY", screenHeight, 0).setDuration(300);
        showZhuRenOA.setInterpolator(new OvershootInterpolator(0.98f));
        showZhuRenOA.addListener(showZhuRenListener);
        showZhuRenOA.setStartDelay(0);

        hideZhuRenOA = ObjectAnimator.ofFloat(zhurenImg, "translationY", 0, screenHeight).setDuration(500);
        hideZhuRenOA.setInterpolator(new DecelerateInterpolator());
        hideZhuRenOA.addListener(hideZhuRenListener);
        hideZhuRenOA.setStartDelay(90);
    }

    /**
     * Same pattern for the second image, with delays of 30 ms on entry and 120 ms on exit, so it
     * trails the first image each way.
     */
    private void initCoffeeAnim()
    {
        showChuZhuOA = ObjectAnimator.ofFloat(chuzuImg, "translationY", screenHeight, 0).setDuration(300);
        showChuZhuOA.setInterpolator(new OvershootInterpolator(0.98f));
        showChuZhuOA.addListener(showChuZhuListener);
        showChuZhuOA.setStartDelay(30);

        hideChuZhuOA = ObjectAnimator.ofFloat(chuzuImg, "translationY", 0, screenHeight).setDuration(500);
        hideChuZhuOA.setInterpolator(new DecelerateInterpolator());
        hideChuZhuOA.addListener(hideChuZhuListener);
        hideChuZhuOA.setStartDelay(120);
    }

    /**
     * Each view gets its own Animation instance even when the same resource is loaded twice. This
     * keeps the listeners apart, because setting a listener on a shared instance would replace the
     * other view's listener.
     */
    private void initAlphaAnim()
    {
        showBgAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_show);
        // Only the background fade-in and the close button fade-out are forced to 200 ms. The
        // other two fades keep the duration defined in their resource.
        showBgAnim.setDuration(200);
        hideBgAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_hidden);
        showBgAnim.setAnimationListener(showBgListener);
        hideBgAnim.setAnimationListener(hideBgListener);

        showCloseAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_show);
        hideCloseAnim = AnimationUtils.loadAnimation(this, R.anim.my_alpha_hidden);
        hideCloseAnim.setDuration(200);
        showCloseAnim.setAnimationListener(showCloseVListener);
        hideCloseAnim.setAnimationListener(hideCloseVListener);
    }

}
