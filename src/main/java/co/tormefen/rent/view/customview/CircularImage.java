/*
 * Overrides only the corner radius, returning half the shorter side; an 80 by 60 view gets 30, the
 * largest a corner can be on that side.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView that shows its picture inside a circle (an avatar): the rounded-corner image with
 * corners as round as its shorter side allows.
 */
public class CircularImage extends RoundedCornersImage {

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float getCornerRadius(int width, int height) {
		return Math.min(width, height) / 2f;
	}
}
