/*
 * Base edit field whose check runs whenever it loses focus, plus helpers that show an error
 * message from a string resource in black text. Subclasses override check to validate their
 * content; the base check passes whenever a context was given.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

import co.tormefen.rent.common.tools.UiWidgetUtil;

import java.io.Serializable;

public class BaseEditText extends EditText implements Serializable {

    private Context mContext = null;

    public BaseEditText(Context context) {
        super(context);
        mContext = context;
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * A resid of 0 or less, or a missing context, shows nothing. With a drawable, the message is
     * wrapped in an HTML font tag to colour it black and the drawable becomes the error icon.
     * Without a drawable, UiWidgetUtil sets the black error text.
     */
    public void setEditError(int resid, Drawable drawable) {
        if (resid > 0 && mContext != null && mContext.getResources() != null) {
            if (drawable == null) {
                UiWidgetUtil.setEditTextErrorWithColor(this, Color.BLACK, mContext.getResources().getString(resid));
            } else {
            	setError(Html.fromHtml("<font color=#000000>"+mContext.getResources().getString(resid)+"</font>"),drawable);
            }
        }
    }

    public void setEditError(int resid) {
        if (resid > 0 && mContext != null && mContext.getResources() != null) {
        	UiWidgetUtil.setEditTextErrorWithColor(this, Color.BLACK, mContext.getResources().getString(resid));
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Validation runs before the superclass handles the focus change. The boolean result is
        // ignored here, so any error display must come from the overriding check.
        if (!focused) {
            check();
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Returns true whenever a non-null context was passed to the constructor.
     */
    public boolean check() {
        return (mContext != null);
    }

}
