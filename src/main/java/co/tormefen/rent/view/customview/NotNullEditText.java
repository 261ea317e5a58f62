package co.tormefen.rent.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import java.io.Serializable;

/**
 * 不能为空的EditTtext
 *
 */
public class NotNullEditText extends BaseEditText implements Serializable {

    private Context mContext = null;

    /**
     * Constructor
     *
     * @param context
     */
    public NotNullEditText(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public NotNullEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public NotNullEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Empty text always fails; other text must also pass the base class check.
     */
    @Override
    public boolean check() {
        boolean result = false;
        // mContext is set by every constructor, so it is only null while the base class
        // constructor is still running.
        if (mContext != null) {
            String content = getText().toString();
            if (content != null && content.length() > 0) {
                result = super.check();
            }
        }
        return result;
    }
}
