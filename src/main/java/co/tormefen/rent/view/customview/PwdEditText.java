package co.tormefen.rent.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import java.io.Serializable;

/**
 * 密码EditTtext
 *
 */
public class PwdEditText extends BaseEditText implements Serializable {

    private Context mContext = null;

    /**
     * Constructor
     *
     * @param context
     */
    public PwdEditText(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public PwdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * An empty password always fails; any other content is left to the base class check.
     */
    @Override
    public boolean check() {
        boolean result = false;
        // mContext is only null while the base class constructor is still running, and check fails
        // in that window.
        if (mContext != null) {
            String content = getText().toString();// 密码明文
            if (content != null && content.length() > 0) {// 至少有一个字符
                result = super.check();
            }
        }
        return result;
    }

}
