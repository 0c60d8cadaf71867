/*
 * Background thread that saves logcat output to a new file named by the start time in
 * milliseconds. run() first removes the oldest entry once the directory holds maxFiles or more. It
 * then starts logcat -v threadtime through sh, filtered to this process's PID unless allProcesses
 * is set, and writes each output line to the file. Copying stops when the stream ends or when the
 * flag is cleared, and the finally block closes the writers and the reader and destroys the
 * process.
 */
package com.Player.Core.Utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

public class LogcatFileThread extends Thread {
	private boolean running = true;
	private boolean allProcesses;
	String logDir;
	int maxFiles = 10;

	public LogcatFileThread(Context context, String logDir, boolean allProcesses) {
		this.allProcesses = allProcesses;
		if (!TextUtils.isEmpty(logDir)) {
			this.logDir = logDir;
		} else {
			this.logDir = StorageUtils.getBaseDir(context) + "/allLog/";
		}
		running = true;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		Writer out;
		BufferedWriter bw;
		File file;
		Process logcatProc;
		BufferedReader reader;
		// Returns at once if setRunning(false) was called before the thread started.
		if (!running) {
			return;
		}
		out = null;
		bw = null;
		file = null;
		logcatProc = null;
		reader = null;
		try {
			file = new File(logDir);
			if (!file.exists()) {
				file.mkdirs();
			} else {
				// keep at most maxFiles logs: drop the oldest one
				File[] files = file.listFiles();
				if (files != null && files.length >= maxFiles) {
					File del = null;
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
			file = new File(file.getAbsolutePath(), System.currentTimeMillis() + ".txt");
			// false means any existing file of that name is overwritten instead of appended to.
			out = new FileWriter(file, false);
			bw = new BufferedWriter(out);

			String cmd = "logcat -v threadtime";
			if (!allProcesses) {
				int pid = android.os.Process.myPid();
				// The command is run through a shell, so the pipe and grep act as a filter on
				// logcat's output; in threadtime format the PID stands between spaces.
				cmd = cmd + " | grep \" " + pid + " \"";
			}

			logcatProc = Runtime.getRuntime().exec(new String[] { "sh", "-c", cmd });
			reader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);

			String line;
			// readLine is evaluated first and blocks, so a cleared flag is only noticed after
			// another line arrives, and that line is not written.
			while ((line = reader.readLine()) != null && this.running == true) {
				bw.write(line);
				bw.write("\n");
			}
			bw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (logcatProc != null) {
				logcatProc.destroy();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
