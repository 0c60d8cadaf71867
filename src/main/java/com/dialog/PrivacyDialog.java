/*
 * Builds and shows a consent dialog in Chinese or English, as isZh selects. Agree and disagree
 * dismiss the dialog and then call the listener; the view button only calls onViewPolicy. The
 * shown dialog is returned to the caller.
 */
package com.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lorrera.cctv.lite.R;

/**
 * Asks for consent to the privacy policy before the app does anything else. The dialog can't be
 * cancelled: it closes only on agree or disagree; reading the policy leaves it open.
 */
public class PrivacyDialog {

	/**
	 * listener must not be null, because each button calls it without a check.
	 */
	public interface OnPrivacyListener {
		void onDisagree();

		void onAgree();

		void onViewPolicy();
	}

	public static AlertDialog show(Activity activity, boolean isZh, final OnPrivacyListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(isZh ? R.string.model_privacy_title_zh : R.string.model_privacy_title_en)
				.setMessage(isZh ? R.string.model_privacy_message_zh : R.string.model_privacy_message_en)
				.setCancelable(false)
				.setPositiveButton(isZh ? R.string.model_privacy_agree_zh : R.string.model_privacy_agree_en,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// Dismissed before the callback, so the callback may finish the
								// activity or open another screen with the dialog already gone.
								d.dismiss();
								listener.onAgree();
							}
						})
				.setNegativeButton(isZh ? R.string.model_privacy_disagree_zh : R.string.model_privacy_disagree_en,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								d.dismiss();
								listener.onDisagree();
							}
						})
				.setNeutralButton(isZh ? R.string.model_privacy_view_zh : R.string.model_privacy_view_en, null)
				.create();
		// getButton returns null before show, so the neutral listener can only be attached after
		// this call.
		dialog.show();
		// Set after show so that the button keeps the dialog open.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onViewPolicy();
			}
		});
		return dialog;
	}
}
