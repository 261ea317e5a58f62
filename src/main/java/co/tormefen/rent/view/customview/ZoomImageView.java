/*
 * An ImageView that draws its bitmap itself, through a Matrix, and supports one-finger dragging
 * and two-finger pinch zoom. onTouchEvent changes only state fields: status, move deltas, zoom
 * ratio and pinch center. onDraw reads currentStatus and calls initBitmap, move or zoom, which
 * build the matrix from that state and store the new translation and scaled size back into it.
 * initBitmap fits the image into the view and records initRatio. Zoom is then held between
 * initRatio and maxZoomScale times initRatio, and dragging is clamped so the image's edges do not
 * move inside the view's edges.
 */
package co.tormefen.rent.view.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 自定义ImageView控件，可响应用户的放大、缩小、拖动操作。
 */
public class ZoomImageView extends ImageView implements Serializable
{
	/**
	 * 记录当前操作的状态，可选值为STATUS_INIT、STATUS_ZOOM_OUT、STATUS_ZOOM_IN和STATUS_MOVE
	 */
	private int currentStatus = STATUS_INIT;

	/**
	 * 初始化状态常量
	 */
	public static final int STATUS_INIT = 1;

	/**
	 * 图片放大状态常量
	 */
	public static final int STATUS_ZOOM_OUT = 2;

	/**
	 * 图片缩小状态常量
	 */
	public static final int STATUS_ZOOM_IN = 3;

	/**
	 * 图片拖动状态常量
	 */
	public static final int STATUS_MOVE = 4;

	/**
	 * ZoomImageView控件的宽度
	 */
	private int width;

	/**
	 * ZoomImageView控件的高度
	 */
	private int height;

	/**
	 * 记录上次手指移动时的X坐标
	 */
	private float lastXMove = -1;

	/**
	 * 记录上次手指移动时的Y坐标
	 */
	private float lastYMove = -1;

	/**
	 * 记录手指在横坐标方向上的移动距离
	 */
	private float movedDistanceX;

	/**
	 * 记录手指在纵坐标方向上的移动距离
	 */
	private float movedDistanceY;

	/**
	 * 记录图片在矩阵上的横向偏移值
	 */
	private float totalTranslateX;

	/**
	 * 记录图片在矩阵上的纵向偏移值
	 */
	private float totalTranslateY;

	/**
	 * 记录图片在矩阵上的总缩放比例
	 */
	private float totalRatio;

	/**
	 * 记录手指移动的距离所造成的缩放比例
	 */
	private float scaledRatio;

	/**
	 * 记录图片初始化时的缩放比例
	 */
	private float initRatio;

	/**
	 * 记录上一次两手指之间的距离
	 */
	private double lastFingerDis;

	/**
	 * 记录当前图片的宽度，图片被缩放时，这个值会一起变动
	 */
	private float currentBitmapWidth;

	/**
	 * 记录当前图片的高度，图片被缩放时，这个值会一起变动
	 */
	private float currentBitmapHeight;

	/**
	 * 缩放的中心点横坐标
	 */
	private float centerPointX;

	/**
	 * 缩放的中心点纵坐标
	 */
	private float centerPointY;

	/**
	 * 记录最大缩放比例
	 */
	private int maxZoomScale = 5;

	/**
	 * 用于对图片进行移动和缩放变换的矩阵
	 */
	private Matrix matrix = new Matrix();

	/**
	 * 待展示的Bitmap对象
	 */
	private Bitmap sourceBitmap;

	/**
	 * ZoomImageView构造函数。
	 * 
	 * @param context
	 * @param attrs
	 */
	public ZoomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 将待展示的图片设置进来。
	 * 
	 * @param bitmap
	 *            待展示的Bitmap对象
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		// Does not reset currentStatus or the matrix state; it only stores the bitmap and asks for
		// a redraw.
		sourceBitmap = bitmap;
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		// Any drawable set this way is unwrapped to its bitmap and drawn by this class's own
		// matrix code.
		setImageBitmap(((BitmapDrawable) drawable).getBitmap());
	}

	@Override
	public void setImageResource(int resId)
	{
		// 去掉imageview中src的设置
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// width and height are read by every clamp and fit calculation, and they are refreshed
		// only when the bounds change.
		if (changed)
		{
			width = getWidth();
			height = getHeight();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			switch (event.getActionMasked())
			{
				// Records the starting distance only when exactly two fingers are down, which is
				// the base for the first pinch ratio.
				case MotionEvent.ACTION_POINTER_DOWN:
					if (event.getPointerCount() == 2)
					{
						lastFingerDis = distanceBetweenFingers(event);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() == 1)
					{
						float xMove = event.getX();
						float yMove = event.getY();
						// After a reset (-1, -1), the first move only records the position, so the
						// delta is 0 and the image does not jump.
						if (lastXMove == -1 && lastYMove == -1)
						{
							lastXMove = xMove;
							lastYMove = yMove;
						}
						currentStatus = STATUS_MOVE;
						movedDistanceX = xMove - lastXMove;
						movedDistanceY = yMove - lastYMove;
						// Horizontal clamp. Example: view width 1080, image width 2160, translateX
						// -500. A delta of +600 would give 100 > 0, and a delta of -700 would
						// leave 1080 + 1200 = 2280 > 2160 uncovered, so both are set to 0.
						if (totalTranslateX + movedDistanceX > 0)
						{
							movedDistanceX = 0;
						}
						else if (width - (totalTranslateX + movedDistanceX) > currentBitmapWidth)
						{
							movedDistanceX = 0;
						}
						else
						{
							// While the image can still move this way, the parent is kept from
							// taking the gesture.
							getParent().requestDisallowInterceptTouchEvent(true);
						}
						if (totalTranslateY + movedDistanceY > 0)
						{
							movedDistanceY = 0;
						}
						else if (height - (totalTranslateY + movedDistanceY) > currentBitmapHeight)
						{
							movedDistanceY = 0;
						}
						else
						{
							getParent().requestDisallowInterceptTouchEvent(true);
						}
						invalidate();
						// When horizontal movement is blocked, the gesture is released so the
						// parent can scroll instead.
						if (movedDistanceX == 0)
						{
							getParent().requestDisallowInterceptTouchEvent(false);
						}
						lastXMove = xMove;
						lastYMove = yMove;
					}
					else if (event.getPointerCount() == 2)
					{
						// 有两个手指按在屏幕上移动时，为缩放状态
						centerPointBetweenFingers(event);
						double fingerDis = distanceBetweenFingers(event);
						if (fingerDis > lastFingerDis)
						{
							currentStatus = STATUS_ZOOM_OUT;
						}
						else
						{
							currentStatus = STATUS_ZOOM_IN;
						}
						// 进行缩放倍数检查，最大只允许将图片放大到初始化比例的maxZoomScale倍，最小可以缩小到初始化比例
						if ((currentStatus == STATUS_ZOOM_OUT && totalRatio < maxZoomScale * initRatio) || (currentStatus == STATUS_ZOOM_IN && totalRatio > initRatio))
						{
							// Example: a distance going from 200 to 220 gives scaledRatio 1.1, so
							// totalRatio 0.5 becomes 0.55. Values past either limit are then
							// snapped to it.
							scaledRatio = (float) (fingerDis / lastFingerDis);
							totalRatio = totalRatio * scaledRatio;
							if (totalRatio > maxZoomScale * initRatio)
							{
								totalRatio = maxZoomScale * initRatio;
							}
							else if (totalRatio < initRatio)
							{
								totalRatio = initRatio;
							}
							invalidate();
							lastFingerDis = fingerDis;
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// The pointer count still includes the finger being lifted, so 2 means one
					// finger remains. Resetting the last position stops that finger's next move
					// from using stale coordinates.
					if (event.getPointerCount() == 2)
					{
						// 手指离开屏幕时将临时值还原
						lastXMove = -1;
						lastYMove = -1;
					}
					break;
				case MotionEvent.ACTION_UP:
					// 手指离开屏幕时将临时值还原
					lastXMove = -1;
					lastYMove = -1;
					break;
				default:
					break;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Always consumes the event, so this view receives the whole gesture, including later
		// moves and pointer events.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		switch (currentStatus)
		{
			case STATUS_ZOOM_OUT:
			case STATUS_ZOOM_IN:
				// Both pinch directions share one drawing path; the status only decided whether
				// the ratio limit was checked against the maximum or the minimum.
				zoom(canvas);
				break;
			case STATUS_MOVE:
				move(canvas);
				break;
			case STATUS_INIT:
				initBitmap(canvas);
				break;
			default:
				break;
		}
	}

	/**
	 * 对图片进行缩放处理。
	 * 
	 * @param canvas
	 */
	private void zoom(Canvas canvas)
	{
		// Computes the new translation from the stored one and the latest scaledRatio, then saves
		// the translation and scaled size for the next touch and draw.
		if (matrix == null || sourceBitmap == null)
		{
			return;
		}
		matrix.reset();
		matrix.postScale(totalRatio, totalRatio);
		float scaledWidth = sourceBitmap.getWidth() * totalRatio;
		float scaledHeight = sourceBitmap.getHeight() * totalRatio;
		float translateX = 0f;
		float translateY = 0f;
		// 如果当前图片宽度小于屏幕宽度，则按屏幕中心的横坐标进行水平缩放。否则按两指的中心点的横坐标进行水平缩放
		if (currentBitmapWidth < width)
		{
			translateX = (width - scaledWidth) / 2f;
		}
		else
		{
			// Keeps the point under the pinch center fixed. Example: translateX -100, center 500
			// and ratio 1.1 give -110 + 500 × (-0.1) = -160, which is then clamped to the image's
			// edges.
			translateX = totalTranslateX * scaledRatio + centerPointX * (1 - scaledRatio);
			if (translateX > 0)
			{
				translateX = 0;
			}
			else if (width - translateX > scaledWidth)
			{
				translateX = width - scaledWidth;
			}
		}
		// 如果当前图片高度小于屏幕高度，则按屏幕中心的纵坐标进行垂直缩放。否则按两指的中心点的纵坐标进行垂直缩放
		if (currentBitmapHeight < height)
		{
			translateY = (height - scaledHeight) / 2f;
		}
		else
		{
			translateY = totalTranslateY * scaledRatio + centerPointY * (1 - scaledRatio);
			if (translateY > 0)
			{
				translateY = 0;
			}
			else if (height - translateY > scaledHeight)
			{
				translateY = height - scaledHeight;
			}
		}
		matrix.postTranslate(translateX, translateY);
		totalTranslateX = translateX;
		totalTranslateY = translateY;
		currentBitmapWidth = scaledWidth;
		currentBitmapHeight = scaledHeight;
		canvas.drawBitmap(sourceBitmap, matrix, null);
	}

	/**
	 * 对图片进行平移处理。
	 * 
	 * @param canvas
	 */
	private void move(Canvas canvas)
	{
		if (matrix == null || sourceBitmap == null)
		{
			return;
		}
		// Rebuilds from the stored scale and adds the delta that onTouchEvent has already clamped,
		// so no bounds check is needed here.
		matrix.reset();
		float translateX = totalTranslateX + movedDistanceX;
		float translateY = totalTranslateY + movedDistanceY;
		matrix.postScale(totalRatio, totalRatio);
		matrix.postTranslate(translateX, translateY);
		totalTranslateX = translateX;
		totalTranslateY = translateY;
		try
		{
			canvas.drawBitmap(sourceBitmap, matrix, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 对图片进行初始化操作，包括让图片居中，以及当图片大于屏幕宽高时，对图片进行压缩。
	 * 
	 * @param canvas
	 */
	private void initBitmap(Canvas canvas)
	{
		// Draws nothing while no bitmap is set. Otherwise it runs on every draw until a touch
		// changes the status.
		if (sourceBitmap != null)
		{
			matrix.reset();
			int bitmapWidth = sourceBitmap.getWidth();
			int bitmapHeight = sourceBitmap.getHeight();
			// Fits by whichever side overflows the view more, then centers on the other axis.
			// Example: a view of 1080×1920 with a bitmap of 2160×1920 gives 1080 > 0, so the ratio
			// is 0.5, the height becomes 960, and translateY is (1920 − 960) / 2 = 480.
			if (bitmapWidth - width > bitmapHeight - height)
			{
				float ratio = width / (bitmapWidth * 1.0f);
				matrix.postScale(ratio, ratio);
				float translateY = (height - (bitmapHeight * ratio)) / 2f;
				matrix.postTranslate(0, translateY);
				totalTranslateY = translateY;
				initRatio = ratio;
				totalRatio = initRatio;
			}
			else
			{
				float ratio = height / (bitmapHeight * 1.0f);
				matrix.postScale(ratio, ratio);
				float translateX = (width - (bitmapWidth * ratio)) / 2f;
				matrix.postTranslate(translateX, 0);
				totalTranslateX = translateX;
				initRatio = ratio;
				totalRatio = initRatio;
			}
			// These become the sizes that the move clamps and the zoom centering checks read.
			currentBitmapWidth = bitmapWidth * initRatio;
			currentBitmapHeight = bitmapHeight * initRatio;
			canvas.drawBitmap(sourceBitmap, matrix, null);
		}
	}

	/**
	 * 计算两个手指之间的距离。
	 * 
	 * @param event
	 *            当前event对象
	 * @return
	 */
	private double distanceBetweenFingers(MotionEvent event)
	{
		float disX = 0;
		float disY = 0;

		if (event.getPointerCount() >= 2)
		{
			try
			{
				disX = Math.abs(event.getX(0) - event.getX(1));
				disY = Math.abs(event.getY(0) - event.getY(1));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			return 0;
		}
		return Math.sqrt(disX * disX + disY * disY);
	}

	/**
	 * 计算两个手指之间中心点的坐标。
	 */
	private void centerPointBetweenFingers(MotionEvent event)
	{
		float xPoint0 = 0;
		float yPoint0 = 0;

		float xPoint1 = 0;
		float yPoint1 = 0;

		if (event.getPointerCount() >= 2)
		{
			try
			{
				xPoint0 = event.getX(0);
				yPoint0 = event.getY(0);
				xPoint1 = event.getX(1);
				yPoint1 = event.getY(1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			return;
		}

		centerPointX = (xPoint0 + xPoint1) / 2;
		centerPointY = (yPoint0 + yPoint1) / 2;
	}
}
