/*
 * Image view that notifies a one-shot callback when a non-null bitmap is set through
 * setImageBitmap.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 加载图片的接口回调
 */
public class CallbackImageView extends ImageView{

    public interface SetImageBitMapCallback
    {
        public void setImageBitMapOver(Bitmap bitmap);
    }
    private SetImageBitMapCallback mCallback;
    public CallbackImageView(Context context) {
        super(context);
    }

    public CallbackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallbackImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The callback fires after the bitmap is applied and is then cleared, so it runs at most
        // once per setCallback. Null bitmaps, and images set through setImageDrawable or
        // setImageResource, do not trigger it.
        super.setImageBitmap(bm);
        if (mCallback != null && bm != null){
            mCallback.setImageBitMapOver(bm);
            mCallback = null;
        }
    }

    /**
     * Replaces any pending callback; passing null cancels it.
     */
    public void setCallback(SetImageBitMapCallback setImageBitMapCallback){
        mCallback = setImageBitMapCallback;
    }
}
