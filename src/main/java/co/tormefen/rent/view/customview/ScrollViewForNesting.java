/*
 * Records where each touch goes down. On each later move seen by onInterceptTouchEvent, it
 * declines the gesture while the horizontal distance from that point exceeds the vertical one.
 * Otherwise ScrollView's own interception decides. Scroll offsets go to the optional listener
 * after ScrollView has handled them.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves horizontal drags to its nested children (a picture pager) and reports
 * its scroll position changes to a listener.
 */
public class ScrollViewForNesting extends ScrollView {

	public interface OnScrollChanged {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	OnScrollChanged onScrollChanged;
	float downX;
	float downY;

	public ScrollViewForNesting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
		this.onScrollChanged = onScrollChanged;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener is optional; with none set the callback is skipped.
		if (onScrollChanged != null) {
			onScrollChanged.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the down point is kept, so each move compares its total offset from it, not a
			// per-event delta.
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A mostly horizontal drag stays with the child.
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				return false;
			}
			break;
		default:
			break;
		}
		// Down events and mostly vertical moves still reach ScrollView, so it can track and claim
		// vertical drags.
		return super.onInterceptTouchEvent(ev);
	}
}
