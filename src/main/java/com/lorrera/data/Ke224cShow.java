/*
 * Shows short toast messages and swipe-direction arrows. Every public call wraps its work in
 * fke224crunOnMain, so toast creation and the shared last-toast field are touched only on the main
 * thread. All toasts go through fke224cshow, which cancels the previous one before showing the
 * next.
 */
package com.lorrera.data;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages for the user. Each new message replaces the one still on screen; calls from a
 * worker thread are shown on the main thread.
 */
public class Ke224cShow {
	/**
	 * Bound to the main looper so posted runnables run on the UI thread.
	 */
	private static final Handler fke224cmainHandler = new Handler(Looper.getMainLooper());
	private static Toast fke224clastToast;

	public static void fke224ctoast(final Context context, final int resId) {
		fke224crunOnMain(new Runnable() {
			@Override
			public void run() {
				// The application context is used so a queued toast does not hold on to the
				// calling activity.
				fke224cshow(Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT));
			}
		});
	}

	public static void fke224ctoast(final Context context, final String text) {
		fke224crunOnMain(new Runnable() {
			@Override
			public void run() {
				fke224cshow(Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT));
			}
		});
	}

	/**
	 * Shows which way a swipe over the play area moves the camera: an arrow in the middle of
	 * area (screen coordinates). Direction codes as the play layout sets them: 9 up, 10 down,
	 * 11 left, 12 right, 35 up-left, 36 up-right, 37 down-left, 38 down-right.
	 */
	public static void fke224ctoast(final Context context, final Rect area, byte direction, boolean isLand) {
		final String arrow = fke224carrow(direction);
		// Direction codes without an arrow show nothing at all.
		if (arrow == null) {
			return;
		}
		fke224crunOnMain(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context.getApplicationContext(), arrow, Toast.LENGTH_SHORT);
				if (area != null) {
					// Gravity.CENTER offsets are measured from the screen centre. Example: an area
					// centred at (300, 400) on a 1080x1920 screen gives offsets (-240, -560).
					toast.setGravity(Gravity.CENTER, area.centerX() - fke224cscreenCenterX(context),
							area.centerY() - fke224cscreenCenterY(context));
				}
				fke224cshow(toast);
			}
		});
	}

	static String fke224carrow(byte direction) {
		switch (direction) {
			case 9:
				return "\u2191";
			case 10:
				return "\u2193";
			case 11:
				return "\u2190";
			case 12:
				return "\u2192";
			case 35:
				return "\u2196";
			case 36:
				return "\u2197";
			case 37:
				return "\u2199";
			case 38:
				return "\u2198";
			default:
				return null;
		}
	}

	private static int fke224cscreenCenterX(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels / 2;
	}

	private static int fke224cscreenCenterY(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels / 2;
	}

	private static void fke224cshow(Toast toast) {
		// Cancelling the previous toast keeps rapid messages from queuing up one after another.
		if (fke224clastToast != null) {
			fke224clastToast.cancel();
		}
		fke224clastToast = toast;
		toast.show();
	}

	private static void fke224crunOnMain(Runnable r) {
		// On the main thread the work runs at once, in order with the caller.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			fke224cmainHandler.post(r);
		}
	}
}
