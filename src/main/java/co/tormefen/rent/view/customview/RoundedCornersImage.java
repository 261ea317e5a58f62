/*
 * Clips drawing to a rounded rectangle covering the whole view, then lets ImageView draw its
 * picture inside that clip, so the picture's corners are cut and not the view's background.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture with rounded corners (6 dp).
 */
public class RoundedCornersImage extends ImageView {

	/**
	 * Reused on every draw, so onDraw allocates nothing.
	 */
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedCornersImage(Context context) {
		super(context);
	}

	public RoundedCornersImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedCornersImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Radius of the corners for a view of the given size, in pixels. */
	protected float getCornerRadius(int width, int height) {
		// Width and height are ignored here; a subclass can override this to size the corners by
		// the view. At density 3 this gives 18 px.
		return 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		float radius = getCornerRadius(width, height);
		mRect.set(0, 0, width, height);
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// save/restore confines the clip to ImageView's own drawing; anything drawn on this canvas
		// afterwards is not clipped.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
