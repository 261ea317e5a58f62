package co.tormefen.rent.view.customview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link span drawn underlined in a fixed color; clicking does nothing.
 */
public class MyColorClickableSpan extends ClickableSpan {

    int myColor;
    private TextPaint textpaint;

    public MyColorClickableSpan(int myColor) {
        this.myColor = myColor;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        textpaint = ds;
        ds.setColor(myColor);
        ds.setUnderlineText(true);//是否带下划线
    }

    /**
     * Reuses the paint stored by the last draw; call it only after the span has been drawn once,
     * or the paint is null.
     */
    public void changeSpanBgColor(View widget) {
        updateDrawState(textpaint);
        widget.invalidate();
    }
}
