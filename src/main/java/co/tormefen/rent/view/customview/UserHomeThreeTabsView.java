/*
 * A profile-style screen widget: a header image sits above a movable layout that holds three tabs
 * and a three-page ViewPager, whose pages hold a ScrollView, a GridView and a ListView.
 * onInterceptTouchEvent claims a vertical drag only when the current page's content is at its top,
 * or when the header is collapsing. onTouchEvent then drives a small state machine kept in
 * elasticStatus. Pushing up shrinks the movable layout's top margin toward a collapsed stop and
 * shows a navigation background; pulling down enlarges the header image and can ask the
 * ViewContentSetter to refresh on release. ScrollTask then animates the header back to its
 * starting height, and setStatus reports DONE and OVER through the optional
 * ScrollStatusChangeCallback.
 */
package co.tormefen.rent.view.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Built from XML only, since the single constructor takes an AttributeSet; init inflates all
 * content into this frame.
 */
public class UserHomeThreeTabsView extends FrameLayout{
    // 上推状态
    private static final int OVER = -1;
    // 普通状态
    public static final int DONE = 0;
    // 下拉中，未达到刷新距离
    private static final int PULL_TO_REFRESH = 1;
    // 下拉达到刷新距离，松开刷新
    private static final int TO_REFRESH = 2;
    public static final int REFRESHING = 3;
    // 松开后弹回动画中
    private static final int SCROLLING = 4;
    public static final int LOADING = 5;
    /**
     * Header container handed to ViewContentSetter.initView; holds the image, the mask and alpha
     * overlays, and the navigation background.
     */
    View headView;
    ImageView headImgView;
    ImageView bgMaskImgV;
    ImageView bgAlphaImgV;
    /**
     * Alpha the overlay image has in the inflated layout; it is the upper clamp and the reset
     * value when the header retracts or returns to normal.
     */
    float alphaMaskDefaultAlpha;
    View navigationBgV;

    /**
     * Loaded in initAnim, whose listeners set navigationBgV's alpha so the background keeps its
     * end state.
     */
    Animation hideNavigationBgAnim;
    Animation showNavigationBgAnim;

    //当前状态
    private  int elasticStatus;
    //滚动速度
    private final int SCROLL_SPEED=20;
    //移动view
    LinearLayout moveLayout;
    //初始moveLayer的topMargin
    int initTopMargin;
    /**
     * Collapsed stop for the moving layout's top margin, 45dp in pixels; pushing up never takes
     * the margin below it.
     */
    int minTopMargin;
    //头图初始高度
    int initHeadImgHeight;
    //头图下拉到可刷新的距离
    int moveCanRefreshDist;

     /**
      * Touch start point, plus the margin and image height at that moment; every drag amount is
      * measured from these values rather than from the previous event.
      */
     float startX=0;
     float startY=0;
     int startTopMargin;
     int startHeadHeight;
     int maxHeadHeight;
     /**
      * Fraction of finger travel applied to the margin (push) or to the image height (pull); a 100
      * px drag moves them 45 px.
      */
     float pushRate=0.45f;
     float pullRate=0.45f;
    /**
     * Minimum vertical travel in pixels before a drag is claimed, so taps and small jitters reach
     * the pages.
     */
    int minRespMoveDis=10;

    //viewPager
    ViewPager viewPager;

    /**
     * The three page views in tab order; ThreeTabsAdapter serves them directly, so index i is tab
     * i.
     */
    List<View> pages;
    View view1;
    View view2;
    View view3;

    View tab1;
    View tab2;
    View tab3;
    TextView tab1Tv;
    TextView tab2Tv;
    TextView tab3Tv;
    View tab1BottomLine;
    View tab2BottomLine;
    View tab3BottomLine;

    Context context;

    /**
     * Optional; when set, refreshContent runs on release from TO_REFRESH.
     */
    ViewContentSetter viewSetter;

    ScrollStatusChangeCallback scrollStatusChangeCallback;


    /**
     * Scrollable content of each page, checked by judgeEvent to decide whether a downward drag
     * belongs to this view or to the page.
     */
    ScrollView scrollView;
    ListView listView;
    GridView gridView;

    View gridFooterView;

    //region 初始化
    public UserHomeThreeTabsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context=context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Content is attached to this FrameLayout, so the findViewById calls below search the
        // inflated tree.
        inflater.inflate(R.layout.user_home_three_tab_view, this);

        viewPager = (ViewPager) findViewById(R.id.user_home_three_tab_view_viewpager);
        moveLayout = (LinearLayout) findViewById(R.id.user_home_three_tab_view_can_move_layout);
        headView = findViewById(R.id.user_home_three_tab_view_headlayout);
        tab1 = findViewById(R.id.user_home_three_tab_view_stuff_layout);
        tab2 = findViewById(R.id.user_home_three_tab_view_photo_layout);
        tab3 = findViewById(R.id.user_home_three_tab_view_dates_layout);
        tab1Tv = (TextView) findViewById(R.id.user_home_three_tab_view_stuff_label);
        tab1BottomLine = findViewById(R.id.user_home_three_tab_view_stuff_label_selected);

        tab2Tv = (TextView) findViewById(R.id.user_home_three_tab_view_photo_label);
        tab2BottomLine = findViewById(R.id.user_home_three_tab_view_photo_selected);

        tab3Tv = (TextView) findViewById(R.id.user_home_three_tab_view_dates_label);
        tab3BottomLine = findViewById(R.id.user_home_three_tab_view_dates_selected);

        setTabClick();

        headImgView = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_imageview1);
        headImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgMaskImgV = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_bg_mask_img);
        bgAlphaImgV=(ImageView) headView.findViewById(R.id.master_refresh_listview_head_bg_alpha_img);

        alphaMaskDefaultAlpha=bgAlphaImgV.getAlpha();

        navigationBgV=headView.findViewById(R.id.master_refresh_listview_head_navigation_bg_v);

        initAnim();

        // Assumes the movable layout sits in a RelativeLayout, or the cast fails. The margin and
        // height read here are the rest positions every retract returns to. The image height must
        // be a fixed pixel value in the layout; MATCH_PARENT or WRAP_CONTENT would be read as a
        // negative constant.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
        initTopMargin = lp.topMargin;
        initHeadImgHeight = headImgView.getLayoutParams().height;

          // 50dp in pixels; growing the header image by this much arms TO_REFRESH.
          moveCanRefreshDist=AppTools.dip2px(context,50);
        // Pull-down growth stops near three times the starting height, e.g. a 200 px image is
        // capped at 600 px.
        maxHeadHeight=initHeadImgHeight*3;
          minTopMargin=AppTools.dip2px(context,45);

        // Pages are inflated without a parent; ThreeTabsAdapter attaches them when the pager asks.
        view1 = inflater.inflate(R.layout.user_stuff_page, null);
        view2 = inflater.inflate(R.layout.user_photo_page, null);
        view3 = inflater.inflate(R.layout.user_dates_page, null);
        pages = new ArrayList<>();
        pages.add(view1);
        pages.add(view2);
        pages.add(view3);

        viewPager.setAdapter(new ThreeTabsAdapter());
        viewPager.setOnPageChangeListener(pageChange);

        scrollView=(ScrollView) view1.findViewById(R.id.user_stuff_page_scrollview);
        gridView=(GridView) view2.findViewById(R.id.user_photo_page_gridview);
        listView=(ListView) view3.findViewById(R.id.user_dates_page_listview);

        // Starts in DONE; no callback can be registered yet, so onDone is not delivered here.
        setStatus(UserHomeThreeTabsView.DONE);
    }
    //endregion

    /**
     * 是否拦截竖向滑动事件
     *
     * @param ev
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture from the pages and sends it to
        // onTouchEvent.
        boolean intercept=false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The start is captured here as well as in onTouchEvent, because interception sees
            // ACTION_DOWN even when a child consumes it.
            startX=ev.getX();
            startY=ev.getY();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
            startTopMargin=lp.topMargin;
            startHeadHeight=headImgView.getLayoutParams().height;
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float moveX = ev.getX();
            float moveY = ev.getY();
            float xDelt=startX-moveX;
            float yDelt=startY-moveY;
            // Mostly horizontal movement is left to the ViewPager so tab swipes keep working.
            if(Math.abs(xDelt)>Math.abs(yDelt))
                return false;
        }

       RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
        // Expanded or partly collapsed: a downward drag of more than 10 px is claimed only when
        // the page is at its top, and an upward drag of more than 10 px is always claimed so the
        // header can collapse.
        if (lp.topMargin > minTopMargin) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                float moveY = ev.getY();
                float yDelt=startY-moveY;
                if(yDelt<-minRespMoveDis) {
                    intercept = judgeEvent();
                }
                else if (yDelt>minRespMoveDis) {
                    intercept=true;
                }

            }
        } else {
            // Fully collapsed: upward drags stay with the page so its content can scroll, and only
            // a downward drag from the top of the content is claimed.
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                float moveY = ev.getY();
                float yDelt=startY-moveY;
                if(yDelt<-minRespMoveDis){
                    intercept=judgeEvent();
                }
                else if(yDelt>0){
                    intercept=false;
                }
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each MOVE uses total travel since DOWN (yDelt is positive when the finger moves up) and
        // recomputes sizes from the start values, so positions do not drift between events.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startX=event.getX();
                startY=event.getY();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
                startTopMargin=lp.topMargin;
                startHeadHeight=headImgView.getLayoutParams().height;
                     break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float xDelt=startX-moveX;
                float yDelt=startY-moveY;
                // A mostly horizontal move returns early, skipping both the resizing and the alpha
                // change.
                if(Math.abs(xDelt)>Math.abs(yDelt))
                    return false;
                // From DONE, the first direction of travel picks the mode: up enters OVER and
                // fires onOver, down enters PULL_TO_REFRESH without a callback.
                if (elasticStatus == DONE) {
                    if (yDelt > 0) {
                        setStatus(OVER);
                        break;
                    } else if (yDelt < 0) {
                        elasticStatus = PULL_TO_REFRESH;
                        break;
                    }
                } else if (elasticStatus == OVER) {
                    // Example: a start margin of 300 and a 100 px push up give 300 - 45 = 255,
                    // clamped between minTopMargin and initTopMargin; dragging back to the initial
                    // margin returns to DONE.
                    int tempMargin=startTopMargin-(int)(pushRate * yDelt);
                    if(tempMargin<=minTopMargin){
                        tempMargin=minTopMargin;
                    }
                    else if (tempMargin >= initTopMargin) {
                        tempMargin = initTopMargin;
                        elasticStatus = DONE;
                    }
                    RelativeLayout.LayoutParams overLP = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
                    overLP.topMargin = tempMargin;
                    moveLayout.setLayoutParams(overLP);
                } else if (elasticStatus == PULL_TO_REFRESH || elasticStatus == TO_REFRESH) {

                    // checkElasticSlidStatus may move to DONE or switch between the two pull
                    // states; when it returns false nothing is resized.
                    if(!checkElasticSlidStatus(yDelt))
                         break;

                    // yDelt is negative when pulling down, so changeDist is too: a 100 px pull
                    // gives -45, and the image height and the margin both grow by 45 from their
                    // start values, keeping the moving layout at the image's bottom edge.
                    int changeDist=(int)(pullRate*yDelt);

                    FrameLayout.LayoutParams imageLP = (FrameLayout.LayoutParams) headImgView.getLayoutParams();
                    RelativeLayout.LayoutParams moveLayoutLP = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();

                    // Resizes while pulling down, or while the image is still enlarged so that
                    // pushing back up shrinks it. The cap compares the height before this update,
                    // so the last step can pass maxHeadHeight before growth stops.
                    if(yDelt<0||imageLP.height>initHeadImgHeight) {
                        if (imageLP.height <= maxHeadHeight) {
                            int elasticMargin = startTopMargin - changeDist;
                            int elasticHeight = startHeadHeight - changeDist;
                            imageLP.height = elasticHeight;
                            headImgView.setLayoutParams(imageLP);

                             moveLayoutLP.topMargin = elasticMargin;
                            moveLayout.setLayoutParams(moveLayoutLP);
                        }
                    }

                    // Dragging exactly back to the starting height ends the pull; onDone fires
                    // each time this happens.
                    if(imageLP.height==initHeadImgHeight){
                        setStatus(DONE);
                    }
                }

                // On every move both overlay alphas shift by total travel / 20000, kept within
                // 0..1. Because yDelt is cumulative, holding 200 px up adds 0.01 per event. Any
                // exception here is ignored.
                try{
                float yDelt2=startY-moveY;
                float alphaDelt=yDelt2/20000;
                float maskAlpha=bgMaskImgV.getAlpha()+alphaDelt;
                if(maskAlpha>1)
                    maskAlpha=1;
                else if(maskAlpha<0)
                    maskAlpha=0;
                bgMaskImgV.setAlpha(maskAlpha);

                float alaA=bgAlphaImgV.getAlpha()+alphaDelt;
                if(alaA>1)
                    alaA=1;
                else if(alaA<0)
                    alaA=0;
                bgAlphaImgV.setAlpha(alaA);}
                catch (Exception ex){

                }
                break;
            case MotionEvent.ACTION_UP:
                float moveYUp = event.getY();
                float yDeltUp=startY-moveYUp;
                // Releasing past the refresh distance asks the setter to reload; the header is
                // then retracted by the next step as well.
                if (elasticStatus == TO_REFRESH) {
                    if (viewSetter != null) {
                        viewSetter.refreshContent();
                    }
                }
                // Any pull state is animated back by ScrollTask. While in SCROLLING, moves match
                // no branch and releases start no second task, until onPostExecute sets DONE.
                if (elasticStatus != OVER && elasticStatus != SCROLLING&&elasticStatus!=DONE) {
                    setStatus(SCROLLING);
                    scrollToRetract();
                }
                else if(elasticStatus==-1){
                    int p=initTopMargin/3;
                    int ppp=(int)(initTopMargin*0.95);
                    if(yDeltUp>0){
                        setStatus(-1);
                        setMaxTopNavigation();
                    }
                    else if(yDeltUp<0){
                        setStatus(0);
                        setNormalNavigation();
                    }

                }
                break;

        }

        return super.onTouchEvent(event);
    }

    //region 放大视差
    /**
     * 通过移动状态 设置下拉状态，控制放大视图
     */
    private boolean checkElasticSlidStatus(float moveDistY) {
        // moveDistY is total travel since DOWN. In PULL_TO_REFRESH, upward travel with the image
        // back at its start height ends the pull and returns false. Growth of at least
        // moveCanRefreshDist while pulling down arms TO_REFRESH. In TO_REFRESH, upward travel that
        // brings growth under that distance disarms it. Both pull states return true; any other
        // state returns false.
        boolean res = false;
        FrameLayout.LayoutParams imageLP = (FrameLayout.LayoutParams) headImgView.getLayoutParams();
         if (elasticStatus == PULL_TO_REFRESH) {
            if (moveDistY > 0 && imageLP.height == initHeadImgHeight) {
                setStatus(DONE);
                return res;
            }
            // 下拉到可以进入TO_REFRESH的状态
            else if ((imageLP.height - initHeadImgHeight)>=moveCanRefreshDist && moveDistY < 0) {
                setStatus(TO_REFRESH);
            }
            res = true;
        } else if (elasticStatus == TO_REFRESH ) {
            if((imageLP.height - initHeadImgHeight)<moveCanRefreshDist&& moveDistY>0){
                setStatus(PULL_TO_REFRESH);
            }
            res = true;
        }
        return res;
    }

     //弹回
    private void scrollToRetract() {
        // scrollToRetract passes -20, which makes ScrollTask shrink the image 20 px per step down
        // to initHeadImgHeight.
        new ScrollTask().start(-SCROLL_SPEED);
    }

    /**
     * Steps are computed in doInBackground, and the views are resized in onProgressUpdate on the
     * main thread, using layout params captured once in onPreExecute.
     */
    class ScrollTask extends AsyncTask<Integer, Integer, Integer> {
        int speed;
        RelativeLayout.LayoutParams moveLP;
        FrameLayout.LayoutParams imgLP;

        @Override
        protected void onPreExecute() {
            moveLP = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
            imgLP=(FrameLayout.LayoutParams) headImgView.getLayoutParams();
        }

        @Override
        protected Integer doInBackground(Integer... speed) {
            this.speed = speed[0];
            // Trace from a 300 px image with a 200 px start height and speed -20: steps publish
            // 280, 260, ... 200. The next value, 180, falls below the start and is clamped to 200,
            // the loop ends, and onPostExecute applies 200 again.
            int retract=imgLP.height;
            while (true) {
                retract += this.speed;
                if (speed[0] < 0&&retract<initHeadImgHeight)
                {
                    retract= initHeadImgHeight;
                    break;
                }
                else if (speed[0] > 0 && retract > maxHeadHeight) {
                    retract = maxHeadHeight;
                    break;
                }
                else{
                    // The alphas belong to the main thread; the step is handed to it.
                    bgMaskImgV.post(new Runnable() { @Override public void run() {
                    try{
                        float alphaDelt=speed[0]/20000;
                        // The mask stays within 0..1, and the overlay stays within
                        // 0..alphaMaskDefaultAlpha.
                        float maskAlpha=bgMaskImgV.getAlpha()-alphaDelt;
                        if(maskAlpha>1)
                            maskAlpha=1;
                        else if(maskAlpha<0)
                            maskAlpha=0;
                        bgMaskImgV.setAlpha(maskAlpha);

                        float alaA=bgAlphaImgV.getAlpha()-alphaDelt;
                        if(alaA>alphaMaskDefaultAlpha)
                            alaA=alphaMaskDefaultAlpha;
                        else if(alaA<0)
                            alaA=0;
                        bgAlphaImgV.setAlpha(alaA);
                    }
                    catch (Exception ex){

                    }
                    }});
                }
                publishProgress(retract, this.speed);
            }
            return retract;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Each step also clears pressed and focus state on this view.
            setHeightMoveLayout(values[0]);
            unFocusBindView();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Final state: start height, DONE (onDone fires), default alphas, and the navigation
            // background hidden.
            setHeightMoveLayout(result);
            setStatus(DONE);

            bgMaskImgV.setAlpha(1);
            bgAlphaImgV.setAlpha(alphaMaskDefaultAlpha);

            //隐藏导航栏背景
            if(navigationBgV.getAlpha()>0){
                navigationBgV.setAlpha(0);
            }
        }

        /**
         * The margin follows the image: with an initial margin of 400 and an initial height of
         * 200, a height of 260 gives a margin of 460.
         */
        private void setHeightMoveLayout(int totalHeight) {
            imgLP.height=totalHeight;
            int moveDist = totalHeight - initHeadImgHeight;
            int moveTopMargin=initTopMargin+moveDist;

            moveLP.topMargin=moveTopMargin;
            headImgView.setLayoutParams(imgLP);
            moveLayout.setLayoutParams(moveLP);
        }

        @SuppressLint("NewApi")
        public void start(Integer... speed) {
            // Uses the shared executor when AppTools reports thread-pool support, otherwise
            // AsyncTask's default execute.
            if (AppTools.isSupportThreadPool()) {
                executeOnExecutor(ExecutorHelper.getExecutorService(), speed);
            } else {
                execute(speed);
            }
        }
    }
    //endregion

    private void sleep(long millis) {
        // Interruption is printed and otherwise ignored.
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //region touch结束，去除焦点
    /**
     * 清除被指定view的焦点
     */
    private void unFocusBindView() {
        // Runs on every retract step; clears this view's pressed state and turns off its
        // focusability, including in touch mode.
        setPressed(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }
    //endregion

    //region 位移状态
    /**
     * 0表示完成 -1表示可以弹回头图 如果弹回完成也表示完成
     *
     * @param callBack
     */
    public void setScrollStatusCallBack(ScrollStatusChangeCallback callBack) {
        // Held until replaced; setStatus checks for null, so passing null stops notifications.
        this.scrollStatusChangeCallback = callBack;
    }


    private void setStatus(int status) {
         // Only OVER and DONE notify, and setting the same state again notifies again.
         elasticStatus = status;
        switch (status) {
            case OVER:
                if(scrollStatusChangeCallback!=null){
                    scrollStatusChangeCallback.onOver();
                }
                break;
            case DONE:
                if (scrollStatusChangeCallback != null) {
                    scrollStatusChangeCallback.onDone();
                }
            default:
                break;
        }
    }

    /**
     * True when the current page shows its content from the top. Page 0 needs a zero scroll
     * offset; pages 1 and 2 need the first item visible and are then snapped with setSelection(0).
     * Any other index gives false.
     */
    private boolean judgeEvent(){
        boolean res=true;

        if(viewPager.getCurrentItem()==0){
            if(scrollView.getScrollY()!=0){
                res=false;
            }
        }
        else if (viewPager.getCurrentItem() == 1) {
            if(gridView.getFirstVisiblePosition()==0){
                gridView.setSelection(0);
            }
            else
                res=false;
        }
        else  if (viewPager.getCurrentItem() == 2) {
            if(listView.getFirstVisiblePosition()==0){
                listView.setSelection(0);
            }
            else
               res=false;
        }
        else{
            res=false;
        }
        return res;
    }

    public interface ScrollStatusChangeCallback {
        /**
         * 完成滚动时触发
         */
        void onDone();

        /**
         * 开始滚动之前触发
         */
        void onOver();
    }

    /**
     * initView receives the header and the three page views once, when the setter is installed;
     * refreshContent is called from touch handling on the main thread.
     */
    public interface ViewContentSetter{
        void  initView(View header,View view1,View view2,View view3);

        void refreshContent();
    }
    //endregion



    public List<View> getPages(){
        // Returns the same list the adapter reads, in tab order.
        return pages;
    }


    /**
     * Tapping a tab scrolls the pager with animation; the underline and colours change in
     * pageChange.onPageSelected.
     */
    private void setTabClick(){
        tab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0, true);
            }
        });
        tab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
            }
        });
        tab3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2, true);
            }
        });
    }

    /**
     * Must not be null: initView is called on it at once with the header and the three pages.
     */
    public void setViewContentSetter(ViewContentSetter setter){
        viewSetter=setter;
        viewSetter.initView(headView,view1,view2,view3);
    }

    private void setMaxTopNavigation(){
        // Snaps straight to the collapsed margin, then plays the show animation, whose listener
        // sets the navigation background to full alpha at its start.
        RelativeLayout.LayoutParams mvl = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
        mvl.topMargin = minTopMargin;
        moveLayout.setLayoutParams(mvl);

        navigationBgV.startAnimation(showNavigationBgAnim);
    }

    private void setNormalNavigation(){
        // Restores the resting margin, plays the hide animation (its listener sets the background
        // to alpha 0 at the end) and resets both overlay alphas.
        RelativeLayout.LayoutParams mvl = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
        mvl.topMargin = initTopMargin;
        moveLayout.setLayoutParams(mvl);

        navigationBgV.startAnimation(hideNavigationBgAnim);
        bgMaskImgV.setAlpha(1);
        bgAlphaImgV.setAlpha(alphaMaskDefaultAlpha);
    }

    /**
     * Keeps tab styling in step with the pager: the selected tab shows its underline and the
     * darker label colour, and the others hide the line and use the lighter colour. Indexes
     * outside 0..2 change nothing.
     */
    ViewPager.OnPageChangeListener pageChange=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            if(i==0){
                tab1BottomLine.setVisibility(View.VISIBLE);
                tab2BottomLine.setVisibility(View.GONE);
                tab3BottomLine.setVisibility(View.GONE);

                tab1Tv.setTextColor(getResources().getColor(R.color.c_222222));
                tab2Tv.setTextColor(getResources().getColor(R.color.c_a8a8a8));
                tab3Tv.setTextColor(getResources().getColor(R.color.c_a8a8a8));
            }
            else if(i==1){
                tab1BottomLine.setVisibility(View.GONE);
                tab2BottomLine.setVisibility(View.VISIBLE);
                tab3BottomLine.setVisibility(View.GONE);

                tab1Tv.setTextColor(getResources().getColor(R.color.c_a8a8a8));
                tab2Tv.setTextColor(getResources().getColor(R.color.c_222222));
                tab3Tv.setTextColor(getResources().getColor(R.color.c_a8a8a8));
            }
            else if(i==2){
                tab1BottomLine.setVisibility(View.GONE);
                tab2BottomLine.setVisibility(View.GONE);
                tab3BottomLine.setVisibility(View.VISIBLE);

                tab1Tv.setTextColor(getResources().getColor(R.color.c_a8a8a8));
                tab2Tv.setTextColor(getResources().getColor(R.color.c_a8a8a8));
                tab3Tv.setTextColor(getResources().getColor(R.color.c_222222));
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Indexes other than 0, 1 or 2 are ignored instead of being passed to the pager.
     */
    public void setViewPageSelected(int index){
        switch (index){
            case 0:viewPager.setCurrentItem(0, true);
                break;
            case 1:viewPager.setCurrentItem(1,true);break;
            case 2:viewPager.setCurrentItem(2, true);break;
            default:break;
        }
    }

    public int getCurViewPageSelected(){
        return  viewPager.getCurrentItem();
    }


    /**
     * Each page object is its own view, hence the identity test in isViewFromObject.
     */
    class ThreeTabsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page can still be attached from an earlier instantiate, so it is detached first,
            // because adding a view that already has a parent throws.
            ViewGroup vp = (ViewGroup) pages.get(position).getParent();
            if (vp != null) {
                vp.removeView(pages.get(position));
            }
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

    }

    private void initAnim(){
        // View animations leave no lasting property change, so the listeners set navigationBgV's
        // alpha: 1 when the show animation starts, 0 when the hide animation ends.
        showNavigationBgAnim= AnimationUtils.loadAnimation(context, R.anim.dropdown_in);
        hideNavigationBgAnim=AnimationUtils.loadAnimation(context, R.anim.fly_off);

        showNavigationBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                navigationBgV.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideNavigationBgAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                navigationBgV.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    };
}
