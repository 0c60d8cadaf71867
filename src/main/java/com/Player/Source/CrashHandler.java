package com.Player.Source;

/**
 * Builds a message from the exception, logs it and passes it on to defaultHandler.
 */
public class CrashHandler  implements Thread.UncaughtExceptionHandler{
	private static final String TAG = "CustomExceptionHandler"; 
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	public CrashHandler() {}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String strTrac = ex.getMessage();
		StringBuilder dd = new StringBuilder()
				.append("------------ uncaughtException ------------ ")
				.append(strTrac);
		System.err.println(TAG + ": " + dd);
		ex.printStackTrace();
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

}
