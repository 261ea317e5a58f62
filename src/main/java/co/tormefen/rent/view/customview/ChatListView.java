/*
 * Adds a header holding a spinner and acts as its own scroll listener, forwarding every scroll
 * event to an optional MyOnScrollListener. onScroll records the first visible position. When
 * scrolling stops at position 0 and neither load is in progress, OnGetEarlyListener is asked for
 * older items. The caller reports progress through changeListViewStatus, which also shows or hides
 * the spinner for the early direction. The caller must set DONE again when a load ends, or no
 * further load is requested.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 聊天记录列表：滑到顶部时加载更早的记录，表头显示加载进度
 */
public class ChatListView extends ListView implements AbsListView.OnScrollListener {

	/** 正在加载更早的记录 */
	private static final int LOADING_EARLY = 2;
	/** 加载完成 */
	private static final int DONE = 4;

	/**
	 * Both states start as DONE, so the first stop at the top can trigger a load.
	 */
	private int earlyState = DONE;
	private int newlyState = DONE;

	/** 第一个可见项的位置 */
	private int firstItemIndex = 0;

	private ProgressBar headProgressBar;

	private OnGetEarlyListener onGetEarlyListener;
	private MyOnScrollListener myOnScrollListener;

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LinearLayout headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		headProgressBar = new ProgressBar(context);
		headProgressBar.setVisibility(View.GONE);
		headView.addView(headProgressBar);
		// The header is not selectable and is position 0, so firstItemIndex 0 means the header row
		// is at least partly on screen.
		addHeaderView(headView, null, false);

		// A ListView keeps one scroll listener, so a caller's own listener must go through
		// setMyOnScrollListener; setOnScrollListener would replace this one.
		setOnScrollListener(this);
	}

	/**
	 * @param isEarly true 查询更早记录的状态，false 查询最新记录的状态
	 * @return 2 正在加载更早的记录，3 正在加载最新的记录，4 加载完成
	 */
	public int getState(boolean isEarly) {
		// Returns whatever status was last stored, without checking the value.
		return isEarly ? earlyState : newlyState;
	}

	/**
	 * 改变加载状态
	 * @param isEarly true 更早的记录，false 最新的记录
	 * @param status 2 正在加载更早的记录，3 正在加载最新的记录，4 加载完成
	 */
	public void changeListViewStatus(boolean isEarly, int status) {
		if (isEarly) {
			earlyState = status;
			headProgressBar.setVisibility(status == LOADING_EARLY ? View.VISIBLE : View.GONE);
		} else {
			newlyState = status;
		}
	}

	public int getFirstItemIndex() {
		return firstItemIndex;
	}

	public void setOnGetEarlyListener(OnGetEarlyListener listener) {
		this.onGetEarlyListener = listener;
	}

	public void setMyOnScrollListener(MyOnScrollListener listener) {
		this.myOnScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (myOnScrollListener != null) {
			myOnScrollListener.onScrollStateChanged(view, scrollState);
		}
		// 停在顶部且没有正在进行的加载时，加载更早的记录
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && firstItemIndex == 0
				&& earlyState == DONE && newlyState == DONE && onGetEarlyListener != null) {
			onGetEarlyListener.onGetEarly();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		if (myOnScrollListener != null) {
			myOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface OnGetEarlyListener {
		void onGetEarly();
	}

	public interface MyOnScrollListener {
		void onScrollStateChanged(AbsListView view, int scrollState);

		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
