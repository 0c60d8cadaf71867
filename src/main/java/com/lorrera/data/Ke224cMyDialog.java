/*
 * Builds a title-less dialog entirely in code, with no layout resource: a vertical layout with the
 * message text and, below it, a right-aligned row of up to two buttons. The Builder only records
 * the text and listeners, and create() turns them into views each time it is called, so all
 * setters must come before create(). Each button routes its click either to the listener it was
 * given or to dismiss().
 */
package com.lorrera.data;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a positive and a negative button, built through {@link Builder}. A button
 * without a listener just closes the dialog.
 */
public class Ke224cMyDialog extends Dialog {

	public Ke224cMyDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			// The resource id becomes text at once through the builder's context, so later changes
			// to locale or resources do not reach this builder.
			return setPositiveButton(context.getString(textId), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Ke224cMyDialog create() {
			final Ke224cMyDialog dialog = new Ke224cMyDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Converts 16 dp into pixels for the current screen; at a density of 2 this gives 32
			// px.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					context.getResources().getDisplayMetrics());

			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			// The bottom padding is half the others because the button row already brings its own
			// space at the bottom.
			root.setPadding(pad, pad, pad, pad / 2);

			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setPadding(0, 0, 0, pad);
			root.addView(messageView);

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			buttons.setGravity(Gravity.END);
			// A button is added only if its text was set; the negative one goes in first, so with
			// end gravity the positive one sits at the far right.
			if (negativeText != null) {
				buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
			}
			if (positiveText != null) {
				buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
			}
			root.addView(buttons);

			dialog.setContentView(root);
			return dialog;
		}

		private Button button(final Ke224cMyDialog dialog, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener replaces the default dismiss, so it gets the dialog and the
					// BUTTON_NEGATIVE or BUTTON_POSITIVE code and must close the dialog itself if
					// it should close.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}
	}
}
