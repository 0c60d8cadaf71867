/*
 * Decodes image files with a size cap and answers questions about the phone. init should run
 * before loadBitmap; until it does, pictures are capped at the 1920-pixel defaults.
 * getPermissionState stores one preference flag per permission once a rationale has been offered,
 * and it needs that flag to tell a refusal for good from a permission never asked. isChineseLocale
 * also feeds getLanguage's cloud language code.
 */
package com.lorrera.device.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Player.Source.CommonUtils;

import java.util.Locale;

/**
 * Loads the app's pictures from files and answers questions about the phone it runs on: storage,
 * permissions and language.
 */
public class BitmapLoader {
	/**
	 * Prefix of the per-permission flag; the full key is this plus the permission string.
	 */
	private static final String KEY_RATIONALE = "PERMISSION_Ke224cRATIONALE_";
	/** Pictures are decoded no larger than about this, so a big snapshot doesn't fill memory. */
	private static int maxWidth = 1920;
	private static int maxHeight = 1920;

	/**
	 * Takes the screen size as the largest size pictures are decoded at.
	 */
	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Both limits take the screen's long side, so a picture gets the same cap in either
		// orientation.
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		if (longSide > 0) {
			maxWidth = longSide;
			maxHeight = longSide;
		}
	}

	/**
	 * The picture in the file at path, scaled down by a power of two to about the screen size;
	 * null when the file is not a picture that can be read.
	 */
	public static Bitmap loadBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (options.outWidth > 0 && options.outHeight > 0) {
			// Doubles the sample while the next halving would still reach the cap: 4000x3000 with
			// cap 1920 goes to 2 (4000/2 = 2000 >= 1920), stops there (4000/4 = 1000, 3000/4 =
			// 750, both below) and decodes at 2000x1500.
			while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
		}
		// New options so that inJustDecodeBounds is off for the real decode; an unreadable file
		// leaves outWidth 0 and sample 1, and decodeFile then returns null.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Folder name for one user on one server, e.g. "alice_cloud.host_6203" (empty parts left
	 * out, characters a file name can't hold replaced by '_').
	 */
	public static String buildDirName(String userName, String ip, String port) {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[]{userName, ip, port}) {
			if (part == null || part.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('_');
			}
			// Each of / \ : * ? " < > | becomes '_', e.g. "a:b" becomes "a_b".
			sb.append(part.replaceAll("[/\\\\:*?\"<>|]", "_"));
		}
		return sb.toString();
	}

	/**
	 * External storage is there to write snapshots, recordings and logs to.
	 */
	public static boolean isSdCardAvailable() {
		return CommonUtils.isExternalStorageMounted();
	}

	/**
	 * 1 when the permission is granted, 0 when it may be asked for, -1 when the user refused it
	 * for good (asking again shows nothing). Android stops offering the explanation once the user
	 * chose "don't ask again", so a permission that had it before and has it no longer is taken
	 * as refused for good.
	 */
	public static int getPermissionState(Context context, String permission) {
		if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
			return 1;
		}
		// Only an Activity can be asked about the rationale; any other Context goes straight to
		// the stored flag.
		boolean rationale = context instanceof Activity
				&& ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
		if (rationale) {
			PrefUtils.putBoolean(context, KEY_RATIONALE + permission, true);
			return 0;
		}
		// Not granted and no rationale now: -1 if a rationale was seen before, else 0, which is
		// also the answer for a permission never asked.
		return PrefUtils.getBoolean(context, KEY_RATIONALE + permission, false) ? -1 : 0;
	}

	/**
	 * The app is shown in Chinese (dates then keep the yyyy-MM-dd form).
	 */
	public static boolean isChineseLocale(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		// Compares the language code only, so every Chinese region or script counts.
		return "zh".equalsIgnoreCase(locale.getLanguage());
	}

	/**
	 * Language code the cloud server takes: 2 Chinese, 1 otherwise.
	 */
	public static int getLanguage(Context context) {
		return isChineseLocale(context) ? 2 : 1;
	}
}
