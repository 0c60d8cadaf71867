/*
 * Saves settings objects to files with Java serialization and reads them back, and answers facts
 * about this installation. save writes any Serializable object, and the private load reads it back
 * for the typed loaders, which fall back to defaults or null when the file is missing, unreadable
 * or holds another type. The installation id is kept in preferences under KEY_DEVICE_UUID and is
 * made on first request. The version name comes from the package manager, with a built-in
 * fallback. generateQrCode turns text into a square bitmap, and isNotifyEnabled combines the cloud
 * arming flag with the app's notification permission.
 */
package com.lorrera.device.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.app.NotificationManagerCompat;

import com.Player.Source.TAlarmSetInfor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrera.user.data.Ke224cAlertOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps settings objects in files and answers what this installation is (its id, version and
 * tag), plus the QR picture of a device serial.
 */
public class AlarmSettingStore {
	/**
	 * Preference key of the generated id; if it changes, every installation makes and stores a new
	 * id.
	 */
	private static final String KEY_DEVICE_UUID = "DEVICE_Ke224cUUID";
	/**
	 * Requested QR side in pixels; the bitmap takes the matrix's own width and height, not this
	 * constant.
	 */
	private static final int QR_SIZE = 400;

	/**
	 * Writes a Serializable object to path, replacing the file. Returns false when it can't be
	 * written.
	 */
	public static boolean save(Object object, String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		// Missing parent folders are made first; if they can't be made, opening the stream throws
		// and the method returns false.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Reads the object saved at path, or null when there is none (or it can't be read).
	 */
	private static Object load(String path) {
		// Checking isFile first keeps a missing file, the normal first-run case, from printing a
		// stack trace.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(path));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * The alert options saved at path; default options (all off) when none were saved.
	 */
	public static Ke224cAlertOption loadAlertOption(String path) {
		Object saved = load(path);
		// instanceof also rejects null, so a missing file, a read error and a file of another type
		// all give fresh defaults.
		if (saved instanceof Ke224cAlertOption) {
			return (Ke224cAlertOption) saved;
		}
		return new Ke224cAlertOption();
	}

	/**
	 * The live-view nodes saved at path, or null when none were saved.
	 */
	public static com.lorrera.data.Ke224cNodeMemory loadNodeMemory(String path) {
		Object saved = load(path);
		return saved instanceof com.lorrera.data.Ke224cNodeMemory ? (com.lorrera.data.Ke224cNodeMemory) saved : null;
	}

	/**
	 * Id of this installation: made once and kept in the settings.
	 */
	public static synchronized String getDeviceUuid(Context context) {
		// synchronized makes read, generate and store one step, so two first callers in this
		// process can't store different ids; an empty stored value counts as missing.
		String uuid = PrefUtils.getString(context, KEY_DEVICE_UUID, null);
		if (uuid == null || uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			PrefUtils.putString(context, KEY_DEVICE_UUID, uuid);
		}
		return uuid;
	}

	/**
	 * Tells the cloud server which app this client is: the application id.
	 */
	public static String getClientTag(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached when the package lookup throws or versionName is null.
		return DeviceConfigDefaults.versionName;
	}

	/**
	 * QR code picture of text (black on white), or null when text can't be encoded.
	 */
	public static Bitmap generateQrCode(String text) {
		// Null or empty text gives null without calling the encoder.
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			// A one-module quiet zone instead of the encoder's wider default, so the code fills
			// more of the picture.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major index to match setPixels with stride width: pixel (3, 2) of a
					// 400-wide matrix sits at 2 * 400 + 3 = 803.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Alarm notifications reach this phone for the device: the device is armed in the cloud and
	 * the app may show notifications.
	 */
	public static boolean isNotifyEnabled(Context context, TAlarmSetInfor info) {
		// bIfSetAlarm must be exactly 1; a null info or any other value gives false before the
		// notification manager is asked.
		return info != null && info.bIfSetAlarm == 1
				&& NotificationManagerCompat.from(context).areNotificationsEnabled();
	}
}
