/*
 * Tracks one gesture in mSelected, the dot indices in drawing order. ACTION_DOWN starts over, each
 * move adds the dot under the finger plus any dot jumped over, and ACTION_UP passes the joined
 * string to the listener. markError() freezes input and recolours the pattern until
 * mClearRunnable, posted on the view's handler, calls clearPassword(). Dot positions are never
 * stored; they are computed from the view size on each use, so hit tests and drawing agree after a
 * resize.
 */
package co.tormefen.rent.view.customview.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import co.tormefen.rent.R;
import co.tormefen.rent.model.preference.UserSetPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern lock: the user draws through the dots of a 3x3 grid. When the finger lifts, the
 * listener gets the pattern as the dots' indices in the order drawn ("0" top left to "8" bottom
 * right, e.g. "01258"), or null when fewer than four dots were joined. The stored pattern is the
 * MD5 of that string (UserSetPreferences.getPatternPWD).
 */
public class PatternPDView extends View {

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	/**
	 * Patterns shorter than this reach the listener as null.
	 */
	private static final int MIN_DOTS = 4;
	private static final int COLOR_DOT = 0xFFCCCCCC;
	private static final int COLOR_ERROR = 0xFFE53935;

	private final List<Integer> mSelected = new ArrayList<Integer>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener mListener;
	/**
	 * True from ACTION_DOWN until the finger lifts; while true, onDraw also draws a line from the
	 * last dot to the finger.
	 */
	private boolean mDrawing = false;
	private boolean mError = false;
	private float mFingerX, mFingerY;

	/**
	 * Posted by markError(). clearPassword() removes it too, so a manual clear cancels a pending
	 * one.
	 */
	private final Runnable mClearRunnable = new Runnable() {
		@Override
		public void run() {
			clearPassword();
		}
	};

	public PatternPDView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mListener = listener;
	}

	/** Clears the drawn pattern and any error mark. */
	public void clearPassword() {
		removeCallbacks(mClearRunnable);
		mSelected.clear();
		mDrawing = false;
		mError = false;
		invalidate();
	}

	/** Whether md5 is the pattern stored for userId. */
	public boolean verifyPassword(String md5, Integer userId) {
		// A missing stored value never matches, and neither does a null md5.
		String saved = UserSetPreferences.getInstance(getContext()).getPatternPWD(userId);
		return saved != null && saved.equals(md5);
	}

	/** Shows the drawn pattern as wrong for ms milliseconds, then clears it; no drawing meanwhile. */
	public void markError(long ms) {
		mError = true;
		invalidate();
		// Removing first keeps only the latest delay pending when an error is marked twice.
		removeCallbacks(mClearRunnable);
		postDelayed(mClearRunnable, ms);
	}

	private float cellSize() {
		// Cells are square and sized from the shorter side, so the 3x3 grid is square and centred
		// on the longer axis.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		// Example: a 300x450 view gives cell 100, so dot 4 sits at x = 0 + 1.5 * 100 = 150 and y =
		// (450 - 300) / 2 + 150 = 225.
		return (getWidth() - 3 * cellSize()) / 2 + (index % 3 + 0.5f) * cellSize();
	}

	private float centerY(int index) {
		return (getHeight() - 3 * cellSize()) / 2 + (index / 3 + 0.5f) * cellSize();
	}

	/** The dot under (x, y), or -1. */
	private int dotAt(float x, float y) {
		// The hit circle (0.35 cell) is a little larger than the drawn ring (0.3 cell).
		float radius = cellSize() * 0.35f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i), dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	private void select(int dot) {
		// Touches off any dot, and dots already used, are ignored, so each index appears at most
		// once.
		if (dot < 0 || mSelected.contains(dot)) {
			return;
		}
		if (!mSelected.isEmpty()) {
			// A line over a dot that lies between two others takes that dot too.
			int last = mSelected.get(mSelected.size() - 1);
			// Even sums of both columns and rows mean the midpoint is a grid dot: 0 to 8 takes 4
			// and 0 to 2 takes 1, while 0 to 5 (rows 0 and 1) takes none. The middle dot is added
			// before the new dot, keeping draw order.
			if ((last % 3 + dot % 3) % 2 == 0 && (last / 3 + dot / 3) % 2 == 0) {
				int middle = (last + dot) / 2;
				if (!mSelected.contains(middle)) {
					mSelected.add(middle);
				}
			}
		}
		mSelected.add(dot);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are swallowed while an error shows, so the wrong pattern stays visible until
		// cleared.
		if (mError) {
			return true;
		}
		mFingerX = event.getX();
		mFingerY = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch discards the previous pattern, including one still showing after
				// ACTION_UP.
				mSelected.clear();
				mDrawing = true;
				select(dotAt(mFingerX, mFingerY));
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDrawing) {
					select(dotAt(mFingerX, mFingerY));
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDrawing) {
					mDrawing = false;
					// A touch that joined no dot reports nothing; one that joined one to three
					// dots reports null.
					if (!mSelected.isEmpty() && mListener != null) {
						mListener.onComplete(mSelected.size() >= MIN_DOTS ? patternString() : null);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				clearPassword();
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}

	private String patternString() {
		StringBuilder sb = new StringBuilder();
		for (Integer i : mSelected) {
			sb.append(i);
		}
		return sb.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = cellSize();
		int accent = mError ? COLOR_ERROR : getResources().getColor(R.color.shell_accent);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(cell * 0.04f);
		mPaint.setColor(accent);
		// Joins consecutive selected dots; with fewer than two dots this draws nothing.
		for (int i = 1; i < mSelected.size(); i++) {
			int a = mSelected.get(i - 1), b = mSelected.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), mPaint);
		}
		if (mDrawing && !mSelected.isEmpty()) {
			int last = mSelected.get(mSelected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), mFingerX, mFingerY, mPaint);
		}

		for (int i = 0; i < 9; i++) {
			boolean selected = mSelected.contains(i);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(selected ? accent : COLOR_DOT);
			canvas.drawCircle(centerX(i), centerY(i), cell * 0.3f, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			// The filled centre grows from 0.08 to 0.12 cell when selected. The one Paint is
			// restyled for each dot because it draws both the ring and the fill.
			canvas.drawCircle(centerX(i), centerY(i), cell * (selected ? 0.12f : 0.08f), mPaint);
		}
	}
}
