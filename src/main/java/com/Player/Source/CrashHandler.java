package com.Player.Source;

/**
 * Builds a message from the exception but never logs it or passes it on to defaultHandler, so
 * crashes are swallowed.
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
		
	}

}
