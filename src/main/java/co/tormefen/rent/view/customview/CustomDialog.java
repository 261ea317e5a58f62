/*
 * Builder collects a title, a message and two optional buttons. create then inflates one layout,
 * fills its views and sets it as the content of a borderless dialog. A button gets a click handler
 * only if it has text. The handler calls the caller's listener with the dialog and BUTTON_POSITIVE
 * or BUTTON_NEGATIVE, then dismisses. Nothing appears until the caller calls show on the returned
 * dialog.
 */
package co.tormefen.rent.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import co.tormefen.rent.R;

/**
 * Dialog with a title, a message and up to two buttons, in the app's look. Built with
 * {@link Builder}; a button click calls its listener, then closes the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// The title is resolved from the string resource at once, so the builder's context
			// must be able to load it.
			this.title = context.getString(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Each create builds a new dialog and layout, so one builder can produce several
			// dialogs with the same settings.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog_No_Border);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			showText((TextView) layout.findViewById(R.id.custom_dialog_title_tv), title);
			showText((TextView) layout.findViewById(R.id.custom_dialog_message_tv), message);
			initButton(dialog, (TextView) layout.findViewById(R.id.custom_dialog_positive_btn), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			initButton(dialog, (TextView) layout.findViewById(R.id.custom_dialog_negative_btn), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void showText(TextView textView, String text) {
			// A null text leaves the view as the layout declares it; a given text also forces the
			// view visible.
			if (text != null) {
				textView.setText(text);
				textView.setVisibility(View.VISIBLE);
			}
		}

		private void initButton(final CustomDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			showText(button, text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener the button still closes the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
