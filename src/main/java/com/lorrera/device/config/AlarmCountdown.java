/*
 * Shows the prefix plus a number in a TextView and lowers the number by step once a second through
 * a main-looper Handler. When the number is at or below zero, it shows the prefix alone and calls
 * the listener once. start continues from the current value.
 */
package com.lorrera.device.config;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts down in a text view, e.g. "3", "2", "1", one step a second, then tells its listener.
 */
public class AlarmCountdown {

	public interface CountdownListener {
		void onFinish();
	}

	private final TextView view;
	private final String prefix;
	private final int step;
	/**
	 * Ticks run on the main thread, whichever thread created the object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int current;
	private CountdownListener listener;

	/**
	 * @param from first number shown
	 * @param step how much each second takes off
	 */
	public AlarmCountdown(TextView view, String prefix, int from, int step) {
		this.view = view;
		this.prefix = prefix == null ? "" : prefix;
		this.current = from;
		// A step of 0 or less becomes 1, so the count always ends.
		this.step = step > 0 ? step : 1;
	}

	public void setListener(CountdownListener listener) {
		this.listener = listener;
	}

	public void start() {
		// Clears a pending tick, so calling start twice does not run two chains.
		handler.removeCallbacks(tick);
		tick.run();
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// For example, from 3 with step 2 it shows 3, then 1, then the prefix alone before
			// calling onFinish.
			if (current <= 0) {
				view.setText(prefix);
				if (listener != null) {
					listener.onFinish();
				}
				return;
			}
			view.setText(prefix + current);
			current -= step;
			handler.postDelayed(this, 1000);
		}
	};
}
