/*
 * Background thread that copies log text pulled from NetCamProtocol into one new text file per
 * run. The constructor picks the target directory. run() opens a file named by its start time
 * through createLogFile, then keeps calling CLTGetLogData and appending each non-empty result as a
 * line until setRunning(false) clears the flag. The stream is flushed and closed only after the
 * loop ends.
 */
package com.Player.Core.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.stream.NetCamProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeepLogFileThread extends Thread {

	private boolean running = true;
	/**
	 * Static, so a non-empty dyLibName passed to any constructor replaces the value for every
	 * instance.
	 */
	static String threadName = "WriteDeepLogThread";
	FileOutputStream outputStream;
	String logDir;
	int maxFiles = 10;
	private int logType;
	public DeepLogFileThread(Context context,String dyLibName,String dir,int logType){
		this.logType = logType;
		if (!TextUtils.isEmpty(dyLibName)) {
			threadName = dyLibName;
		}
		if (!TextUtils.isEmpty(dir)) {
			logDir = dir;
		} else {
			logDir = StorageUtils.getBaseDir(context)
					+ "/deepLog/";
		}
		running = true;
	}

	/**
	 * Creates the directory if it is missing. Otherwise, when the directory already holds maxFiles
	 * or more entries (subdirectories count too), it deletes the one entry with the smallest
	 * lastModified. Returns null if an IOException occurs.
	 */
	FileOutputStream createLogFile(String path, String fileName) {
		FileOutputStream fileOutputStream = null;
		try {
			File file = new File(path + "/" + fileName);
			File pathFile = new File(path);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			} else {
				// keep at most maxFiles logs: drop the oldest one
				File[] files = pathFile.listFiles();
				if (files != null && files.length >= maxFiles) {
					File del = null;
					// The first entry seeds the candidate, and a later one replaces it only when
					// strictly older, so on equal times the earlier listed entry is deleted.
					for (int i = 0; i < files.length; i++) {
						if (i == 0) {
							del = files[i];
						} else {
							if (del.lastModified() > files[i].lastModified()) {
								del = files[i];
							}
						}
					}
					if (del != null) {
						del.delete();
					}
				}
			}

			if (!file.exists()) {
				file.createNewFile();
			}
			// Opened without append, so an existing file of the same name is truncated.
			fileOutputStream = new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return fileOutputStream;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void run() {
		String lineSeparator;
		try {
			lineSeparator = System.getProperty("line.separator");
			// Zero-padded fields from year down to second make the file names sort in time order.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
			outputStream = createLogFile(logDir, dateFormat.format(new Date()) + ".txt");
			// A null stream clears running, so the loop is skipped and nothing is written.
			if (outputStream == null) {
				this.running = false;
			}
			NetCamProtocol camProtocol = new NetCamProtocol();
			while (this.running) {
				String info = camProtocol.CLTGetLogData((1000));
				if (!TextUtils.isEmpty(info)) {
					if( 2 == logType ){
					}
					// Appending the platform separator makes each fetched chunk end its own line
					// in the file.
					info = info+lineSeparator;
					outputStream.write(info.getBytes());
				}
			}
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
