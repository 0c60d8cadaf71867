/*
 * Runs blocking device work on one daemon thread and turns device replies into objects.
 * sendCommand queues a custom-function call through execute, so commands run strictly one after
 * another, and it posts the outcome through the caller's Handler, so listeners run on that
 * handler's thread. Reply bytes are decoded as UTF-8 and cut at the first NUL. Failures are mapped
 * by errorText from the core's last error to a string id.
 */
package com.lorrera.device.config;

import android.os.Handler;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Core.PlayerCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.gson.Gson;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cIModel1;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs blocking work (device calls) off the main thread, one job after another, and reads JSON
 * text into objects.
 */
public class BackgroundExecutor {
	/** The JSON "custom function" of a device named by its node's connection string. */
	private static final int FUNC_CUSTOM = 66051;

	/**
	 * One thread is shared by every caller, so a job that blocks delays all later jobs; as a
	 * daemon thread it doesn't keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BackgroundExecutor");
			t.setDaemon(true);
			return t;
		}
	});
	private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

	private final Gson gson = new Gson();

	public static BackgroundExecutor getInstance() {
		return INSTANCE;
	}

	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}

	/**
	 * Sends a JSON request to the device of a node (devId is its connection string) and hands the
	 * reply to the listener on the handler's thread: onSucceed with the reply's JSON text (NULs
	 * cut off) and ret 0, or onFailed with the id of a string saying why it failed.
	 */
	public static void sendCommand(final String devId, final byte[] json, final Handler handler,
			final Ke224cIModel1.ResultListener<DevResponse, Integer> listener) {
		execute(new Runnable() {
			@Override
			public void run() {
				// A new PlayerCore for each command; getLastError has to be read before release,
				// which is why the error is saved first.
				PlayerCore core = new PlayerCore();
				byte[] reply = null;
				try {
					reply = core.callCustomFunc(devId, FUNC_CUSTOM, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int error = core.getLastError();
				core.release();
				// A thrown exception also leaves reply null, so it ends in onFailed with whatever
				// error the core last recorded.
				if (reply == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFailed(errorText(error));
						}
					});
					return;
				}
				String text = new String(reply, StandardCharsets.UTF_8);
				// Replies may be padded with NULs: the bytes of {"ok":1} followed by zeros give a
				// NUL at index 8, so the kept text is the first 8 characters, then trimmed.
				int end = text.indexOf('\0');
				final DevResponse response = new DevResponse(0, (end >= 0 ? text.substring(0, end) : text).trim());
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSucceed(response);
					}
				});
			}
		});
	}

	/** String id of the text for a device error code. */
	static int errorText(int error) {
		switch (error) {
			case -101:
				return R.string.usererroke224cs;
			case -102:
				return R.string.ke224cspassworderro;
			case -112:
				return R.string.camera_ke224csoffline;
			default:
				// Any other code, 0 included, maps to R.string.connect_ke224csfail.
				return R.string.connect_ke224csfail;
		}
	}

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	/** A device's JSON reply read into type, or null when the reply is not valid JSON. */
	public static <T> T parseReply(String json, Class<T> type) {
		try {
			// Only JSONException becomes null; other runtime exceptions from parsing reach the
			// caller.
			return JSON.parseObject(json, type);
		} catch (JSONException e) {
			return null;
		}
	}
}
