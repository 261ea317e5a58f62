/*
 * Keeps one Matrix that maps the drawable onto the view. fit() rebuilds it whenever a new picture
 * arrives or the layout changes. Touch and scale handling only post further scales and
 * translations onto it, each followed by keepFrameCovered() and setImageMatrix(). mFrame is set
 * only in fit(), so touches, the mask and clip() all do nothing until a picture and a non-zero
 * size have both arrived. clip() maps the frame back through the inverted matrix to find the
 * source pixels.
 */
package co.tormefen.rent.view.customview.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.ImageTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image view of the crop screen: a square frame stands in the middle, the user drags and pinches
 * the picture under it, and {@link #clip()} gives the part of the picture inside the frame. The
 * picture always covers the frame.
 */
public class ClipImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final RectF mFrame = new RectF();
	private final Paint mMaskPaint = new Paint();
	private final Paint mBorderPaint = new Paint();
	private ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;
	private int mLastPointerCount;
	/**
	 * Set when a new picture arrives, so the next layout refits even if the size is unchanged;
	 * only a fit that succeeded clears it.
	 */
	private boolean mNeedFit = true;

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// With MATRIX, ImageView draws using the matrix given to setImageMatrix; any other scale
		// type would ignore mMatrix.
		setScaleType(ScaleType.MATRIX);
		mMaskPaint.setColor(getResources().getColor(R.color.shell_mask));
		mBorderPaint.setColor(0xFFFFFFFF);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				RectF bounds = imageBounds();
				// Never smaller than the frame.
				float minFactor = Math.max(mFrame.width() / bounds.width(), mFrame.height() / bounds.height());
				// Example: a 600 px frame over a picture shown 800 wide and 1000 tall gives
				// minFactor = max(0.75, 0.6) = 0.75, so a pinch factor of 0.5 is raised to 0.75.
				factor = Math.max(factor, minFactor);
				// Scaling about the fingers' focus can pull an edge inside the frame, hence the
				// keepFrameCovered() pass before the matrix is applied.
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepFrameCovered();
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/**
	 * Shows the picture at uri, sampled down to about the screen's size so that large camera
	 * pictures fit in memory.
	 */
	@Override
	public void setImageURI(Uri uri) {
		Bitmap bitmap = null;
		if (uri != null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the picture's dimensions into options, without pixels,
				// so the sample size can be chosen from them.
				options.inJustDecodeBounds = true;
				decode(uri, options);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// The longer screen side is the target for both width and height, whatever the
				// orientation.
				int side = Math.max(dm.widthPixels, dm.heightPixels);
				options.inSampleSize = ImageTools.calculateInSampleSize(options, side, side);
				options.inJustDecodeBounds = false;
				bitmap = decode(uri, options);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// fit() returns at once if the view has no size yet; mNeedFit makes the next onLayout try
		// again.
		mNeedFit = true;
		setImageBitmap(bitmap);
		fit();
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = getContext().getContentResolver().openInputStream(uri);
		// The stream is closed on every path, including when decoding throws.
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// changed catches a new size; mNeedFit catches a picture set before the first layout.
		if (changed || mNeedFit) {
			fit();
		}
	}

	/** Places the frame in the middle and scales the picture to just cover it, centred. */
	private void fit() {
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		// Returns early, leaving mFrame as it was (empty before the first fit), when there is no
		// picture or no size yet.
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float margin = 20 * getResources().getDisplayMetrics().density;
		// Example: a 1080x1920 view at density 3 gives margin 60, side 1080 - 120 = 960, and a
		// frame from (60, 480) to (1020, 1440).
		float side = Math.min(w, h) - 2 * margin;
		mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);

		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// Taking the larger ratio covers the frame on both axes: a 2000x1000 picture on a 960
		// frame takes max(0.48, 0.96) = 0.96, becoming 1920x960.
		float scale = Math.max(side / dw, side / dh);
		mMatrix.setScale(scale, scale);
		// Centres the scaled picture on the view, which is also the frame's centre. In the example
		// above this translates by (-420, 480).
		mMatrix.postTranslate((w - dw * scale) / 2, (h - dh * scale) / 2);
		setImageMatrix(mMatrix);
		mNeedFit = false;
	}

	private RectF imageBounds() {
		Drawable d = getDrawable();
		// Only reached after onTouchEvent has checked that a drawable is set.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	/** Moves the picture back so that it covers the whole frame. */
	private void keepFrameCovered() {
		RectF b = imageBounds();
		// Only one edge per axis is corrected. This relies on the picture being at least as large
		// as the frame, which fit() and the onScale clamp set up. Example: a picture left edge at
		// 100 with the frame's left at 60 gives dx = -40.
		float dx = 0, dy = 0;
		if (b.left > mFrame.left) {
			dx = mFrame.left - b.left;
		} else if (b.right < mFrame.right) {
			dx = mFrame.right - b.right;
		}
		if (b.top > mFrame.top) {
			dy = mFrame.top - b.top;
		} else if (b.bottom < mFrame.bottom) {
			dy = mFrame.bottom - b.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no picture or frame yet, returning false declines the gesture.
		if (getDrawable() == null || mFrame.isEmpty()) {
			return false;
		}
		// The scale detector sees every event first, and the drag below still follows the centroid
		// during a pinch, so a pinch can also pan.
		mScaleDetector.onTouchEvent(event);

		// The drag follows the centre of the fingers down.
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// Adding or lifting a finger makes the centroid jump, so the reference point is reset
		// instead of moving the picture by that jump.
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				keepFrameCovered();
				setImageMatrix(mMatrix);
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Resetting the count makes the first event of the next gesture set a fresh
				// reference point.
				mLastPointerCount = 0;
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFrame.isEmpty()) {
			return;
		}
		int w = getWidth(), h = getHeight();
		// Four rectangles shade everything outside the frame: full-width bands above and below it,
		// then the left and right strips between them, so no area is shaded twice.
		canvas.drawRect(0, 0, w, mFrame.top, mMaskPaint);
		canvas.drawRect(0, mFrame.bottom, w, h, mMaskPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame, mBorderPaint);
	}

	/** The part of the picture inside the frame, at the picture's own resolution; null without one. */
	public Bitmap clip() {
		Drawable d = getDrawable();
		// Only a bitmap drawable can be cut. Any other drawable, or no fit yet, gives null.
		if (!(d instanceof BitmapDrawable) || mFrame.isEmpty()) {
			return null;
		}
		Bitmap source = ((BitmapDrawable) d).getBitmap();
		if (source == null) {
			return null;
		}
		Matrix inverse = new Matrix();
		// invert fails for a degenerate matrix, such as one with zero scale.
		if (!mMatrix.invert(inverse)) {
			return null;
		}
		RectF area = new RectF(mFrame);
		// Maps the frame from view back to drawable coordinates. With scale 0.96 and translation
		// (-420, 480), the frame (60, 480)-(1020, 1440) becomes (500, 0)-(1500, 1000).
		inverse.mapRect(area);
		// From the drawable's size to the bitmap's pixels, should their densities differ.
		Matrix toPixels = new Matrix();
		toPixels.setScale((float) source.getWidth() / d.getIntrinsicWidth(), (float) source.getHeight() / d.getIntrinsicHeight());
		toPixels.mapRect(area);
		// Rounding can push the area a pixel past the bitmap, so the origin is clamped at zero and
		// the size at what remains of the bitmap.
		int x = Math.max(0, Math.round(area.left));
		int y = Math.max(0, Math.round(area.top));
		int width = Math.min(source.getWidth() - x, Math.round(area.width()));
		int height = Math.min(source.getHeight() - y, Math.round(area.height()));
		if (width <= 0 || height <= 0) {
			return null;
		}
		return Bitmap.createBitmap(source, x, y, width, height);
	}
}
