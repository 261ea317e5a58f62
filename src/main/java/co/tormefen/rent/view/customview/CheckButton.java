/*
 * A button that reports clicks to its own listener and marks itself selected after each click;
 * setting the listener clears the mark. The flag is kept both in a field and in the view's
 * selected state, so selector drawables reflect it.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 点击后变为选中状态的按钮（如“抢单”）：监听器先收到点击，此时 getState() 还是点击前的状态
 */
public class CheckButton extends Button {

	private boolean state;
	private OnClickmybuttonListener onClickmyListener;

	public CheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// super is used because the platform click slot holds this internal handler.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickmyListener != null) {
					onClickmyListener.onMyclick(CheckButton.this);
				}
				setState(true);
			}
		});
	}

	public boolean getState() {
		return state;
	}

	private void setState(boolean state) {
		this.state = state;
		setSelected(state);
	}

	/**
	 * Adapters set the listener on each bind, so a row that now shows another item starts
	 * unchecked.
	 */
	public void setOnClickmyListener(OnClickmybuttonListener listener) {
		onClickmyListener = listener;
		setState(false);
	}

	public interface OnClickmybuttonListener {
		void onMyclick(View v);
	}
}
