/*
 * Converts dp to whole pixels, rounding to the nearest: 3dp at density 1.5 is 4.5 + 0.5, giving 5.
 */
package com.lorrera.device.config;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels.
 */
public class DensityUtils {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
