package co.tormefen.rent.view.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.controller.activity.PreviewPageImgActivity;
import co.tormefen.rent.pojo.UserModel;

import java.io.Serializable;

/**
 * 主页下拉列表
 *
 */
public class MasterRefreshListView extends ListView implements AbsListView.OnScrollListener, Serializable {

    public boolean isGetMoreable;

    // 下拉刷新状态
    public static final int DONE = 0;
    public static final int REFRESHING = 3;

    // 上拉加载更多状态
    public static final int LOADING = 5;

    // 下拉刷新状态
    private static final int PULL_TO_REFRESH = 1;
    private static final int TO_REFRESH = 2;
    private static final int SCROLLING = 4;

    private final int SCROLL_SPEED = 20;

    private int moveCanRefreshDist;// 超过此值，就触发刷新

    private OnRefreshListener refreshListener;
    private OnGetMoreListener onGetMoreListener;//上拉加载更多监听

    private int startX;// 手指放下时的X坐标
    private int startY;// 手指放下时的Y坐标

    private int imageStartHeight;// 背景拉伸开始的高度
    private int contentStartHeight;// 内容拉伸开始的高度
    private int refreshState;// 下拉刷新状态
    private int getMoreState;// 上拉加载更多状态
    private int maxHeadHeight;// 最大拉下来的高度（最大拉伸的高度）
    private int minImageHeight;// 背景图片的初始高度（最小拉伸后的高度）
    private int firstItemIndex;// ListView中第一个可见列表项的index
    private int status;// 当前松开手制的操作状态

    private LayoutInflater inflater;
    Context context;

    private View headView;

    private RelativeLayout headContentLayout;

    private ImageView bgImageView;// 背景图片

    public ProgressBar progressBar;

    private int headContentHeight;// 头部视图测量高度
    private int headContentWidth;

    private View footerView;
    private ProgressBar footerProgressBar;// 底部加载进度条
    private int footerContentHeight;
    private int footerContentWidth;

    CircularImage faceImg;// 头像
    ImageView cameraImg;// 头像摄像图标
    TextView registTimeTv;// 注册时间

    ImageView distanceImg;// 距离图标
    TextView distanceTv;// 距离		

    ImageManager imageManager;// 图片加载管理

    // 主页用户信息
    UserModel mUserModel;

    /**
     * Constructor
     *
     * @param context
     */
    public MasterRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public MasterRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setCacheColorHint(context.getResources().getColor(R.color.color_white));
        inflater = LayoutInflater.from(context);
        headView = inflater.inflate(R.layout.master_refresh_listview_head, null);
        headContentLayout = (RelativeLayout) headView.findViewById(R.id.master_refresh_listview_head_layout);
        bgImageView = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_imageview1);//设置背景
        progressBar = (ProgressBar) headView.findViewById(R.id.master_refresh_listview_head_progressbar);// 刷新

        measureView(headView);// 给头部视图测尺寸

        headContentHeight = headView.getMeasuredHeight();
        headContentWidth = headView.getMeasuredWidth();

        // The header may stretch to at most three times its measured height; ScrollTask also
        // clamps to this value.
        maxHeadHeight = headContentHeight * 3;

        // The resting image height comes from the layout params, so the layout must give the
        // background image a fixed height, not a wrap or match value.
        minImageHeight = bgImageView.getLayoutParams().height;// 初始化最小拉伸的值

        faceImg = (CircularImage) headView.findViewById(R.id.master_refresh_listview_head_avator_image);
        registTimeTv = (TextView) headView.findViewById(R.id.master_refresh_listview_head_time_text);

        distanceImg = (ImageView) headView.findViewById(R.id.master_refresh_listview_head_distance_img);
        distanceTv = (TextView) headView.findViewById(R.id.master_refresh_listview_head_distance_tv);

        cameraImg = (ImageView) headView.findViewById(R.id.aster_refresh_listview_head_avator_cameraimg);

        imageManager = ImageManager.from(context);

        // The header is added before any adapter is set, because addHeaderView must come first on
        // older platform versions.
        addHeaderView(headView, null, false);// 参数二：关联的数据对象；参数三：表头不可选中

        setOnScrollListener(this);

        setStatus(DONE);// 设置当前的状态
        this.initFooter(context);
    }

    private void initFooter(Context context) {
        footerView = inflater.inflate(R.layout.module_list_bottom, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.list_bottom_module_loading_progress);

        measureView(footerView);
        footerContentHeight = footerView.getMeasuredHeight();
        footerContentWidth = footerView.getMeasuredWidth();

        addFooterView(footerView, null, false);

        getMoreState = DONE;
        isGetMoreable = false;
        changeFooterViewByState();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {

        // 此方法用于ListView中第一个可见列表项发生改变时被上拉或者下拉手势触发 
        // Args: firstVisibleItem (The index of the first visible cell) 第一个显示项的索引值
        //		 visibleItemCount (The number of visible cells) 显示的项数 = 最后一个索引值 - 第一个索引值
        //		 totalItemCount (The number of items in the list adaptor) 总条目数
        firstItemIndex = firstVisiableItem;

        // 是否可以加载更多 
        if (firstVisiableItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
            if (isGetMoreable) {
                if (getMoreState == DONE) {
                    // Loading more is held back while a pull-to-refresh gesture is active, and
                    // getMoreState blocks repeat loads until onGetMoreComplete is called.
                    if (status == DONE) {
                        // 加载更多 
                        getMoreState = LOADING;
                        getMoreList();
                        changeFooterViewByState();
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 此方法用于捕捉一下手指的操作事件，根据不同事件做不同处理 
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 点下ListView第一条的时候(后续需要为回到顶部铺垫)
                // Start values are only captured at the top of the list; a move that starts
                // elsewhere keeps the values from the last touch at the top.
                if (firstItemIndex == 0) {
                    startX = (int) ev.getX();
                    startY = (int) ev.getY();
                    imageStartHeight = bgImageView.getLayoutParams().height;
                    contentStartHeight = headContentLayout.getLayoutParams().height;
                    // The refresh threshold is the resting image height divided by 1.2; for a 300
                    // px image a pull of 250 px or more moves the state to TO_REFRESH.
                    moveCanRefreshDist = Math.round(((float) minImageHeight) / 1.2f);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The refresh callback fires on release, and only if the pull passed the threshold
                // during this gesture.
                if (status == TO_REFRESH) {
                    // 刷新列表,把手指松开的时候，下拉刷新
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                // 仅仅不显示提示语图标，拖动的效果依旧
                if (status != SCROLLING && status != DONE) {
                    status = SCROLLING;
                    scrollToRetract();// 逐渐缩回初始状态
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int tempX = (int) ev.getX();
                int tempY = (int) ev.getY();
                // 如果正在滑动，或者没在顶部，无效
                if (status != SCROLLING && firstItemIndex == 0) {
                    int moveDistX = tempX - startX;
                    int moveDistY = tempY - startY;
                    // 如果横向距离大于纵向距离，无效
                    if (Math.abs(moveDistY) < Math.abs(moveDistX)) {
                        // do nothing
                    } else {
                        if (checkSlideState(moveDistX, moveDistY)) {// 能滑动
                            // 获取滑动换算后的距离
                            int changeDist = (int) (moveDistY * 0.35);

                            FrameLayout.LayoutParams imageLP = (FrameLayout.LayoutParams) bgImageView.getLayoutParams();
                            RelativeLayout.LayoutParams contentLP = (RelativeLayout.LayoutParams) headContentLayout.getLayoutParams();
                            //如果是下拉，或者当前高度比最小高度高，并且当前高度小于最大拉伸高度(主要是为了防呆)
                            if ((moveDistY > 0 || imageLP.height > minImageHeight) && imageLP.height <= maxHeadHeight) {
                                imageLP.height = imageStartHeight + changeDist;
                                contentLP.height = contentStartHeight + changeDist;
                                bgImageView.setLayoutParams(imageLP);
                                headContentLayout.setLayoutParams(contentLP);
                            }
                            // Once the header is pushed back exactly to its resting height the
                            // gesture counts as finished and the state returns to DONE.
                            if (imageLP.height == minImageHeight) {
                                setStatus(DONE);
                            }
                        }
                    }
                }
                break;
        }
        // The event is always passed on, so normal list scrolling and clicks still work alongside
        // the header stretch.
        return super.onTouchEvent(ev);
    }

    /**
     * 方法描述：逐节缩回
     */
    private void scrollToRetract() {
        //异步滑动
        new ScrollTask().start(-SCROLL_SPEED);
    }

    /**
     * 根据滑动距离判断应该进行的操作
     *
     * @param moveDistX X轴滑动距离
     * @param moveDistY Y轴滑动距离
     */
    private boolean checkSlideState(int moveDistX, int moveDistY) {
        // Returns true when the move may stretch the header; false means the list should just
        // scroll.
        boolean flag = false;
        int[] thisViewLocation = new int[2];
        getLocationOnScreen(thisViewLocation);

        int[] headLoaction = new int[2];
        headView.getLocationOnScreen(headLoaction);

        //静止时
        if (status == DONE) {
            if (moveDistY > 0) {// 拉
                // The header is fully shown only when its top on screen matches the list's own
                // top.
                if (thisViewLocation[1] == headLoaction[1]) {// 顶部(总能准确触发)
                    setStatus(PULL_TO_REFRESH);
                } else if (thisViewLocation[1] > headLoaction[1]) {
                    // do nothing
                    return flag;
                }
            } else if (moveDistY <= 0) {// 推
                // do nothing
                return flag;
            }
        } else if (status == PULL_TO_REFRESH) {
            if (moveDistY <= 0) {
                if (thisViewLocation[1] <= headLoaction[1]) {// 顶部
                    setStatus(DONE);
                    return flag;
                }
            } else {
                // 设置第一项可见(发生在手指离开做了滑动操作，到达了下拉上限，手指重新滑动造成死循环)
                setSelection(0);
                if (moveDistY >= moveCanRefreshDist) {
                    setStatus(TO_REFRESH);
                }
            }
        } else if (status == TO_REFRESH) {
            // 设置第一项可见(发生在手指离开做了滑动操作，到达了下拉上限，手指重新滑动造成死循环)
            setSelection(0);
            // Pulling back below the threshold, but not past the start point, drops back to
            // PULL_TO_REFRESH, so releasing then does not refresh.
            if (moveDistY < moveCanRefreshDist && moveDistY > 0) {// 回到范围内
                setStatus(PULL_TO_REFRESH);
            }
        }
        flag = true;
        return flag;
    }

    /**
     * 方法描述：设置当前状态
     *
     * @param status 状态值
     */
    private void setStatus(int status) {
        this.status = status;
        // Only the progress bar is shown here; nothing in this method hides it, which
        // onRefreshComplete does.
        switch (status) {
            case TO_REFRESH:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 根据当前状态，改变界面显示 
     */
    private void changeFooterViewByState() {
        // Only DONE and LOADING change the footer; LOADING, the state onScroll sets, shows the
        // footer and its progress bar.
        switch (getMoreState) {
            case DONE:
                footerView.setVisibility(View.GONE);
                footerProgressBar.setVisibility(View.GONE);
                break;
            case LOADING:
                footerView.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.VISIBLE);
                break;
        }

    }

    //   回调一些事务

    /**
     * 方法描述：设置刷新监听
     *
     * @param listenser
     */
    public void setOnRefreshListener(OnRefreshListener listenser) {
        refreshListener = listenser;
    }

    /**
     * 开始刷新
     */
    public void onRefreshStart() {
        // refreshState is kept apart from the gesture status and is only changed through these two
        // public calls.
        refreshState = REFRESHING;
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 方法描述：刷新完成
     */
    public void onRefreshComplete() {
        refreshState = DONE;
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 设置上拉加载更多监听
     *
     * @param onGetMoreListener
     */
    public void setOnGetMoreListener(OnGetMoreListener onGetMoreListener) {
        // A null listener is ignored, so an existing listener can't be cleared this way.
        if (onGetMoreListener != null) {
            this.onGetMoreListener = onGetMoreListener;
        }
    }

    /**
     * 加载完成
     *
     */
    public void onGetMoreComplete() {
        getMoreState = DONE;
        changeFooterViewByState();
    }

    /**
     * 加载更多
     *
     */
    private void getMoreList() {
        if (onGetMoreListener != null) {
            getMoreState = LOADING;
            onGetMoreListener.getMoreList();
        }
    }

    /**
     * 方法描述：测量子视图
     *
     * @param child 子视图
     */
    private void measureView(View child) {
        // The header and footer are not attached yet, so they are measured by hand with an
        // unbounded height unless the layout sets a fixed one.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A zero parent size is passed, so a MATCH_PARENT width measures as 0 and headContentWidth
        // may be 0.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 方法描述：线程休眠
     *
     * @param time 休眠时间(毫秒)
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法描述：让控件失去焦点和点击状态
     */
    private void unFocusBindView() {
        setPressed(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * 回调接口 -- 刷新监听
     *
     */
    public interface OnRefreshListener {// 刷新
        void onRefresh();
    }

    /**
     * 回调接口 -- 加载更多
     *
     */
    public interface OnGetMoreListener {// 更多
        void getMoreList();
    }

    /**
     * 给外界提供headView等信息
     */
    public View getHeadView() {
        return headView;
    }

    public void setHeadInfo(UserModel userModel, final boolean isEdit, View.OnClickListener editAvatorListener, UserModel loginUser) {

        if (isEdit) {
            cameraImg.setVisibility(View.VISIBLE);
        } else {
            cameraImg.setVisibility(View.GONE);
        }

        this.mUserModel = userModel;
        if (mUserModel != null) {

            // 背景
            if (mUserModel.background_fname != null && mUserModel.background_fname.length() > 0) {
                // The background image is only loaded when a file name is set; otherwise the
                // layout's own image stays.
                String url = "http://img-36.photos.example/photos/" + mUserModel.background_fname + "@!l-webp";
                imageManager.displayImage(bgImageView, url, R.drawable.bg_head); //后面一个参数是那个副图
            }

            // 头像图片
            if (mUserModel.avatar_fname != null && mUserModel.avatar_fname.length() > 0) {
                String url = "http://img-36.photos.example/photos/" + mUserModel.avatar_fname + "@!xs-webp";
                imageManager.displayImage(faceImg, url, AppTools.getDefaultAvatar(mUserModel.gender));
                // Outside edit mode, tapping the avatar opens a preview of the small avatar image.
                if (!isEdit) {
                    faceImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intentPreview = new Intent(context, PreviewPageImgActivity.class);
                            intentPreview.putExtra("picSuffix", "@!xs-webp");
                            intentPreview.putExtra("isOne", true);
                            intentPreview.putExtra("userId", mUserModel.userId);
                            intentPreview.putExtra("fName", mUserModel.avatar_fname);
                            context.startActivity(intentPreview);
                        }
                    });
                }
            } else {
                if (mUserModel.gender != null) {
                    faceImg.setImageResource(AppTools.getDefaultAvatar(mUserModel.gender));
                }
            }

            // In edit mode the caller's listener replaces any preview click listener set earlier.
            if (isEdit) {
                faceImg.setOnClickListener(editAvatorListener);
            }

            // 注册时间
            if (mUserModel.created_at != null) {
                String registDesc = DateFormatUtil.joinedAgoDesc(mUserModel.created_at.getTime());
                if (registDesc != null) {
                    registTimeTv.setVisibility(View.VISIBLE);
                    registTimeTv.setText(registDesc);
                } else {
                    registTimeTv.setVisibility(View.GONE);
                }
            } else {
                registTimeTv.setVisibility(View.GONE);
            }

            // 距离
            if (loginUser != null) {

                distanceImg.setVisibility(View.VISIBLE);
                distanceTv.setVisibility(View.VISIBLE);

                // 获取距离
                String ouArea0 = mUserModel.location_0;
                String ouArea1 = mUserModel.location_1;
                Double ouLat = mUserModel.lat;
                Double ouLng = mUserModel.lng;

                // 获取当前显示区域的描述
                StringBuilder areaS = new StringBuilder();
                if (ouArea0 != null) {
                    areaS.append(ouArea0);
                }
                if (ouArea1 != null) {
                    areaS.append(" " + ouArea1);
                }

                // 登录人的信息
                String cuArea0 = loginUser.location_0;
                String cuArea1 = loginUser.location_1;
                Double cuLat = loginUser.lat;
                Double cuLng = loginUser.lng;

                // The distance text is built from both users' area names and coordinates; 1000 is
                // passed as the last argument.
                distanceTv.setText(AppTools.getAreaLocation(areaS.toString(), ouArea0, ouArea1, ouLat, ouLng, cuArea0, cuArea1, cuLat, cuLng, 1000d));

            } else {
                distanceImg.setVisibility(View.GONE);
                distanceTv.setVisibility(View.GONE);
            }

        }
    }

    // 获取当前状态
    public int getGetMoreState() {
        return getMoreState;
    }

    // 获取当前状态
    public int getRefreshState() {
        return refreshState;
    }

    /**
     * 异步滑动效果
     */
    class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

        FrameLayout.LayoutParams imageLP;
        RelativeLayout.LayoutParams contentLP;
        int speed;

        @Override
        protected void onPreExecute() {
            imageLP = (FrameLayout.LayoutParams) bgImageView.getLayoutParams();
            contentLP = (RelativeLayout.LayoutParams) headContentLayout.getLayoutParams();
        }

        @Override
        protected Integer doInBackground(Integer... speed) {
            this.speed = speed[0];
            int topMargain = imageLP.height;// 当前图片的高度
            while (true) {
                // The height moves by speed each step, 20 px every 5 ms when retracting, and is
                // clamped to the resting or maximum height when it passes either.
                topMargain = topMargain + this.speed;
                // 到了最低高度
                if (this.speed < 0 && topMargain < minImageHeight) {
                    topMargain = minImageHeight;
                    break;
                }
                // 到了最大高度
                if (this.speed > 0 && topMargain > maxHeadHeight) {
                    topMargain = maxHeadHeight;
                    break;
                }
                // Updates are posted to the UI thread; layout params must not be touched from this
                // background thread.
                publishProgress(topMargain, this.speed);
                sleep(5);
            }
            return topMargain;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            setHeadHeight(params[0]);
            // Dropping press and focus state during the animation lets the header spring back
            // without a pressed row.
            unFocusBindView();//令其失去焦点(便于下拉回弹)
        }

        @Override
        protected void onPostExecute(final Integer top) {
            setHeadHeight(top);
            setStatus(DONE);
        }

        private void setHeadHeight(Integer height) {//渲染界面
            imageLP.height = height;
            // The content height is the image height minus its top margin, so both edges stay in
            // line.
            contentLP.height = height - contentLP.topMargin;
            // refresh layout
            bgImageView.setLayoutParams(imageLP);
            headContentLayout.setLayoutParams(contentLP);
            bgImageView.invalidate();
            headContentLayout.invalidate();
        }

        @SuppressLint("NewApi")
        public void start(Integer... params) {
            // Uses the shared pool where supported, so the animation does not queue behind other
            // AsyncTasks.
            if (AppTools.isSupportThreadPool()) {
                this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
            } else {
                this.execute(params);
            }
        }

    }
}
