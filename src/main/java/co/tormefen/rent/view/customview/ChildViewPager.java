/*
 * On each touch down the pager asks its parent not to intercept. It gives interception back once a
 * move has travelled further vertically than horizontally from the down point.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在列表行里的 ViewPager：横向滑动时不让父列表拦截，纵向滑动仍交给列表
 */
public class ChildViewPager extends ViewPager {

	private float downX;
	private float downY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: down at (100,100) and a move to (110,140) give 40 vertical against 10
			// horizontal, so the list may take over.
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
