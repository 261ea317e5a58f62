/*
 * TextView subclass that keeps the three standard constructors and only adds the Serializable
 * marker, so it fits where a serializable type is required.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.Serializable;

public class SeriTextView extends TextView implements Serializable {
    public SeriTextView(Context context) {
        super(context);
    }

    public SeriTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SeriTextView(Context context, AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
    }
}
