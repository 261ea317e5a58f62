/*
 * Touch handling measures how far the finger has dragged since the list was at the top, divides
 * that by RATIO and reveals that much of the header. Releasing past the header's height sets
 * REFRESHING and calls OnRefreshListener. Reaching the last row shows the footer and calls
 * OnLoadingMoreListener once. The caller must end each load with onRefreshComplete or
 * onLoadingMoreComplete, or further requests stay blocked.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.tormefen.rent.R;

/**
 * 下拉刷新、上拉加载更多的列表
 * The refresh mechanics follow MasterRefreshListView: a header measured by hand, the start point
 * taken at the top of the list, a threshold that the pull must pass, and the refresh fired on
 * release; loading more starts when the user scrolls to the last row.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉刷新状态
	public static final int RELEASE_TO_REFRESH = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;

	// 手指移动距离与头部拉出距离之比
	private static final int RATIO = 3;

	private OnRefreshListener refreshListener;
	private OnLoadingMoreListener loadingMoreListener;
	private OnScrollEndListener scrollEndListener;

	private LinearLayout headView;
	private ProgressBar headProgressBar;
	private TextView headTipsTv;
	/**
	 * Measured once at creation; the header is hidden by a top padding of minus this height.
	 */
	private int headContentHeight;

	private View footerContent;

	/**
	 * refreshState says whether a refresh is running and outlasts gestures. pullState belongs to
	 * the current drag and returns to DONE on every release.
	 */
	private int refreshState;// 刷新状态
	private int pullState;// 当前手势的状态
	private boolean isLoadingMore;
	private boolean isRecorded;// 是否已记下起点
	private int startY;
	private int scrollState = SCROLL_STATE_IDLE;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.module_my_listview_head, null);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.module_my_listview_head_progressbar);
		headTipsTv = (TextView) headView.findViewById(R.id.module_my_listview_head_tips_tv);
		// The header is measured before it joins the list, because its height is needed both to
		// hide it and as the pull threshold.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);

		// The footer content sits in a wrapper, so hiding the content leaves no blank row.
		LinearLayout footerView = new LinearLayout(context);
		footerContent = inflater.inflate(R.layout.module_list_bottom, footerView, false);
		footerView.addView(footerContent);
		addFooterView(footerView, null, false);

		setOnScrollListener(this);
		refreshState = DONE;
		pullState = DONE;
		showHead(DONE);
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll of the user asks for more, so a layout pass over a short list does not.
		if (scrollState != SCROLL_STATE_IDLE) {
			checkLoadingMore(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			checkLoadingMore(getFirstVisiblePosition(), getChildCount(), getCount());
			if (scrollEndListener != null) {
				scrollEndListener.onScrollEnd(getFirstVisiblePosition());
			}
		}
	}

	private void checkLoadingMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// getCount includes the header and the footer. With one of each, a total of 2 means there
		// are no data rows, so nothing is requested.
		boolean hasData = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		// Example: 10 data rows plus header and footer give 12; first visible 7 with 5 visible
		// reaches 12, so loading starts. isLoadingMore then blocks repeats until
		// onLoadingMoreComplete.
		if (loadingMoreListener != null && !isLoadingMore && refreshState != REFRESHING
				&& hasData && firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoadingMore = true;
			footerContent.setVisibility(View.VISIBLE);
			loadingMoreListener.onLoadingMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch clears the start point, so a pull is measured from where this gesture
			// first found the list at the top.
			isRecorded = false;
			recordStart(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// While no pull is under way and the list is away from the top, the move is left to
			// normal scrolling.
			if (pullState == DONE && !isAtTop()) {
				// 离开顶部后，回到顶部时重新记录起点
				isRecorded = false;
				break;
			}
			recordStart(ev);
			if (isRecorded && refreshListener != null && refreshState != REFRESHING) {
				// Example with a 60px header: a 150px drag gives 50, still pull-to-refresh, with
				// padding -10. A 240px drag gives 80, past 60, so it becomes release-to-refresh
				// with padding 20.
				int dist = ((int) ev.getY() - startY) / RATIO;
				if (dist > 0) {
					setSelection(0);
					pullState = dist >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					headTipsTv.setText(pullState == RELEASE_TO_REFRESH ? R.string.list_release_to_refresh
							: R.string.list_pull_to_refresh);
					headView.setPadding(0, dist - headContentHeight, 0, 0);
				} else if (pullState != DONE) {
					pullState = DONE;
					showHead(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// refreshListener is non-null here, because pullState only leaves DONE inside the
			// branch that checks it.
			if (pullState == RELEASE_TO_REFRESH) {
				setRefreshStatus(REFRESHING);
				refreshListener.onRefresh();
			} else if (pullState == PULL_TO_REFRESH) {
				// A short pull hides the header again; showHead only keeps it shown when
				// refreshState is REFRESHING.
				showHead(refreshState);
			}
			pullState = DONE;
			isRecorded = false;
			break;
		}
		// The event always reaches the list too, so normal scrolling and clicks keep working
		// during a pull.
		return super.onTouchEvent(ev);
	}

	/** 列表在顶部时记下起点 */
	private void recordStart(MotionEvent ev) {
		if (!isRecorded && isAtTop()) {
			isRecorded = true;
			startY = (int) ev.getY();
		}
	}

	private boolean isAtTop() {
		// An empty list counts as being at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private void showHead(int state) {
		if (state == REFRESHING) {
			headView.setPadding(0, 0, 0, 0);
			headProgressBar.setVisibility(View.VISIBLE);
			headTipsTv.setText(R.string.list_refreshing);
		} else {
			headView.setPadding(0, -headContentHeight, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			headTipsTv.setText(R.string.list_pull_to_refresh);
		}
	}

	/**
	 * 设置刷新状态：REFRESHING 显示头部，LOADING 加载而不显示头部
	 */
	public void setRefreshStatus(int status) {
		// Any value is stored. Only REFRESHING shows the header and blocks pulls and loading more;
		// every other value hides the header and allows both.
		refreshState = status;
		showHead(status);
	}

	public int getRefreshState() {
		return refreshState;
	}

	public void onRefreshComplete() {
		setRefreshStatus(DONE);
	}

	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	public void onLoadingMoreComplete() {
		// Must follow each load, whether or not it found data, or loading more stays blocked.
		isLoadingMore = false;
		footerContent.setVisibility(View.GONE);
	}

	public LinearLayout getHeadView() {
		return headView;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** null 表示不加载更多 */
	public void setonLoadingMoreListener(OnLoadingMoreListener listener) {
		loadingMoreListener = listener;
	}

	public void setOnScrollEndListener(OnScrollEndListener listener) {
		scrollEndListener = listener;
	}

	/** 给未加入布局的头部测量尺寸 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// A fixed layout height is honoured exactly; otherwise the header measures at its natural
		// height.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadingMoreListener {
		void onLoadingMore();
	}

	public interface OnScrollEndListener {
		void onScrollEnd(int selection);
	}
}
