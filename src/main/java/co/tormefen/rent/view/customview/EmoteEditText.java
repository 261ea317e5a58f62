/*
 * An EditText that calls an optional listener after every size change, once the base class has
 * applied the new size; width changes trigger it too.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框：行数变化引起大小变化时通知监听者，以便聊天列表滚动到底部
 */
public class EmoteEditText extends EditText {

	private OnSizeChangedListener onSizeChangedListener;

	public EmoteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListener != null) {
			onSizeChangedListener.onSizeChanged();
		}
	}

	/**
	 * Passing null stops the callbacks.
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.onSizeChangedListener = listener;
	}

	public interface OnSizeChangedListener {
		void onSizeChanged();
	}
}
