/*
 * Sets up the layout and an endlessly repeating Y-rotation animator once, in the constructor.
 * onStart and onStop start and cancel the animator, so the picture turns only while the dialog is
 * showing.
 */
package co.tormefen.rent.view.customview.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;

/**
 * Loading dialog: a picture that keeps flipping round its vertical axis above a message.
 */
public class FlippingLoadingDialog extends Dialog {

	private ObjectAnimator mFlipAnimator;

	public FlippingLoadingDialog(Context context, String message, int styleResId) {
		super(context, styleResId);
		setContentView(R.layout.flipping_loading_dialog);
		((TextView) findViewById(R.id.flipping_loading_dialog_message_tv)).setText(message);
		ImageView img = (ImageView) findViewById(R.id.flipping_loading_dialog_img);
		// A full 0 to 360 degree turn each second at constant speed, so each repeat joins the last
		// without a visible jump.
		mFlipAnimator = ObjectAnimator.ofFloat(img, "rotationY", 0f, 360f);
		mFlipAnimator.setDuration(1000);
		mFlipAnimator.setInterpolator(new LinearInterpolator());
		mFlipAnimator.setRepeatCount(ValueAnimator.INFINITE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mFlipAnimator.start();
	}

	@Override
	protected void onStop() {
		mFlipAnimator.cancel();
		super.onStop();
	}
}
