/*
 * Reads the locale once, at construction, and answers whether it is Chinese.
 */
package com.lorrera.data;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app is shown in, taken from the context's configuration.
 */
public class Ke224cLanguageInfo {
	private final Locale fke224clocale;

	public Ke224cLanguageInfo(Context context) {
		Locale locale = null;
		// A null context or resources falls back to Locale.getDefault(), so the field is never
		// null.
		if (context != null && context.getResources() != null) {
			locale = context.getResources().getConfiguration().locale;
		}
		fke224clocale = locale != null ? locale : Locale.getDefault();
	}

	/**
	 * True when the language is Chinese (any region or script).
	 */
	public boolean fke224cisZh() {
		// zh_CN and zh_TW both give "zh"; en_US gives false.
		return "zh".equalsIgnoreCase(fke224clocale.getLanguage());
	}
}
