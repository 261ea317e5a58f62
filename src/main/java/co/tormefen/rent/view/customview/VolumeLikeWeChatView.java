/*
 * Draws one of seven level images for an audio buffer passed in through setData. The level is the
 * sum of squared samples divided by the sample size and then by 100000. That value is sorted into
 * bands of 10: below 10 draws amp1, and 60 or more draws amp7. The chosen image is drawn at the
 * left edge, with its bottom 10 dp above the bottom of the canvas.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;

/**
 * 模仿微信的录音声音提示控件
 */
public class VolumeLikeWeChatView extends View
{
	/* 未处理的数据 */
	protected short[] mSampleData;
	/* 每个时间片的数据片数 */
	protected int mSampleSize;
	/* 总的时间长度 */
	protected float mSampleLength;
	/* 每个时间片的时间长度 */
	protected float mTimePerSlot;

	/* 样式 */
	protected Paint mPaint;
	/**
	 * Pixel size of 10 dp, set once in init. It is the gap between the bottom of the image and the
	 * bottom of the canvas.
	 */
	int ten_dp = 0;

	public VolumeLikeWeChatView(Context context)
	{
		super(context);
		init(context);
	}

	public VolumeLikeWeChatView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public VolumeLikeWeChatView(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context ctx)
	{
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		ten_dp = AppTools.dip2px(ctx, 10);

	}

	/**
	 * Keeps the array itself and redraws at once. The divisor for the level is sampleSize, not the
	 * array length, so both values should describe the same buffer.
	 */
	public void setData(short[] data, int sampleSize, float sampleLength)
	{
		mSampleData = data;
		mSampleSize = sampleSize;
		mSampleLength = sampleLength;
		mTimePerSlot = mSampleLength / mSampleSize;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (mSampleData == null || mSampleData.length <= 0)
		{
			return;
		}

		// Sum of squared samples. Each square is at most 32768², so a long holds the sum for very
		// large buffers.
		long amp = 0;
		for (int i = 0; i < mSampleData.length; i++)
		{
			amp += Math.pow(mSampleData[i], 2);
		}

		// Example: a sum of 2.5e9 with sampleSize 1000 gives 2.5e6. After the division by 100000
		// that is 25, which falls in the 20–30 band and draws amp3.
		float fi = (float) amp / (float) mSampleSize;
		fi /= 100000;// 按音量大小分档显示对应图片
		// w holds the canvas height, used to place the image near the bottom.
		int w = canvas.getHeight();
		if (fi < 10)
		{
			// The image is decoded again on every draw in each band.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.amp1);
			canvas.drawBitmap(bitmap, 0, w - bitmap.getHeight() - ten_dp,
					mPaint);
		}
		else if (fi >= 10 && fi < 20)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.amp2);
			canvas.drawBitmap(bitmap, 0, w - bitmap.getHeight() - ten_dp,
					mPaint);
		}
		else if (fi >= 20 && fi < 30)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.amp3);
			canvas.drawBitmap(bitmap, 0, w - bitmap.getHeight() - ten_dp,
					mPaint);
		}
		else if (fi >= 30 && fi < 40)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.amp4);
			canvas.drawBitmap(bitmap, 0, w - bitmap.getHeight() - ten_dp,
					mPaint);
		}
		else if (fi >= 40 && fi < 50)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.amp5);
			canvas.drawBitmap(bitmap, 0, w - bitmap.getHeight() - ten_dp,
					mPaint);
		}
		else if (fi >= 50 && fi < 60)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.amp6);
			canvas.drawBitmap(bitmap, 0, w - bitmap.getHeight() - ten_dp,
					mPaint);
		}
		else if (fi >= 60)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.amp7);
			canvas.drawBitmap(bitmap, 0, w - bitmap.getHeight() - ten_dp,
					mPaint);
		}

	}
}
