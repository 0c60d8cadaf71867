/*
 * Static logging front end that appends tagged, timestamped messages to a file on device storage.
 * initLogFile chooses or creates that file and installs the sink that writes each message. Until
 * it runs, sink is null, and logRed, logGreen, logBlue and logOrange write nothing. Each of these
 * passes a color to the sink, but the file writer installed here ignores it. debug, info, warn,
 * verbose and trace record nothing.
 */
package com.Player.Source;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.Player.Core.Utils.StorageUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerLog {
	public static String libraryName = "NewLivePlayer.jar";
	public static String keyMatch = "keymatch";
	/**
	 * Checked by the four color loggers and by the Context-taking methods; the static block sets
	 * it to true.
	 */
	public static boolean enabled;
	static {
		enabled = true;
	}

	public static void trace(String tag) {

	}

	public static void debug(Context context, String tag) {
		if (enabled) {
			context.getClass();
		}
	}

	public static void info(Context context, String tag) {
		if (enabled) {
			context.getClass();
		}
	}

	public static void warn(Context context, String tag) {
		if (enabled) {
			context.getClass();
		}
	}

	public static void verbose(Context context, String tag) {
		if (enabled) {
			context.getClass();
		}
	}
	
	/**
	 * 输出红色日志
	 * @param msg
	 */
	public static void logRed(String tag,String msg){
		if (enabled) {
			String show = tag+"----->"+msg;
			if (sink != null)
				sink.write(Color.RED, tag, msg);
		}
	}
	
	public static void logGreen(String tag,String msg){
		if (enabled) {
			String show = tag+"----->"+msg;
			if (sink != null)
				sink.write(Color.GREEN, tag, msg);
		}
	}
	/**
	 * 输出蓝色日志
	 * @param msg
	 */
	public static void logBlue(String tag,String msg){
		if (enabled) {
			@SuppressWarnings("unused")
			String show = tag+"----->"+msg;
			if (sink != null)
				sink.write(Color.BLUE, tag, msg);
		}
	}
	
	public static void logOrange(String tag,String msg){
		if (enabled) {
			if (sink != null)
				sink.write(Color.rgb(0xAC, 0x74, 0x03), tag, msg);
		}
	}


	/**
	 * Current target file, set by initLogFile. The sink skips writing while it is null, and
	 * getLogPath dereferences it, so initLogFile must be called before getLogPath.
	 */
	private static File logFile;

	public static void init(Context context) {
		initLogFile(context,null);
	}

	/**
	 * Broadcasts a media-scanner request for the current log file, and does nothing before a file
	 * has been chosen.
	 */
	public static void scanLogFile(Context context) {
		if (logFile != null) {
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri localUri = Uri.fromFile(logFile);
			scanIntent.setData(localUri);
			context.sendBroadcast(scanIntent);
		}
	}
	/**
	 * 选项log文件
	 * @param context
	 * @param f :如果为null则在默认目录下生产文件
	 */
	@SuppressLint({ "SdCardPath", "SimpleDateFormat" })
	public static void initLogFile(Context context,File f) {
		try {
			// A caller-supplied file is used only if it already exists. Otherwise a new file is
			// created in the default directory.
			if(f!=null && f.exists())
				logFile = f;
			else{
				String dirPath = null;
				// The directory is UserLog when StorageUtils.useUserLogDir is set, otherwise the
				// package name, placed under StorageUtils' root path.
				if(StorageUtils.useUserLogDir){
					dirPath = "UserLog";
				}else{
					dirPath = context.getPackageName();
				}
				String path = StorageUtils.getRootPath(context) + "/" + dirPath + "/";

				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// 删除0大小文件
				File[] ids = dir.listFiles();
				if (ids != null && ids.length > 0) {
					for (File id : ids) {
						if (id.length() == 0) {
							id.delete();
						}
					}
				}
				// 新建文件
				String name = new SimpleDateFormat("yyyyMMddHHmmssss")
				.format(new Date(System.currentTimeMillis())) + ".log";
				String console_path = path + name;
				logFile = new File(console_path);
				// createNewFile leaves an existing file untouched, so if the generated name
				// already exists, the sink appends to that file.
				logFile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The sink is installed even when file setup failed; in that case it writes only if
		// logFile was set. It reopens the file in append mode for every message.
		sink = new LogSink() {
			
			@Override
			public void write(int color, String tag, String message) {
				// Null or empty messages are skipped.
				if (logFile != null && !TextUtils.isEmpty(message)) {
					FileOutputStream fos = null;
					BufferedWriter bfw = null;
					try {
						fos = new FileOutputStream(logFile, true);
						bfw = new BufferedWriter(new OutputStreamWriter(fos));
						// Each entry holds a millisecond timestamp, a colon, the tag, an arrow and
						// the message, and ends with CRLF.
						String content = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss SSS")
								.format(new Date(System.currentTimeMillis()))
								+ ":" + tag + "-> " + message;
						bfw.write(content);
						bfw.write("\r\n");
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Closing the writer also closes fos through the stream chain, so the
						// second close has no effect.
						try {
							if (bfw != null)
								bfw.close();
							if (fos != null)
								fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
			}
		};

	}

	public static String getLogPath() {
		return logFile.getAbsolutePath();
	}

	/**
	 * Public and replaceable. The color loggers send their output through whatever sink is set
	 * here and do nothing while it is null.
	 */
	public static LogSink sink;

}
