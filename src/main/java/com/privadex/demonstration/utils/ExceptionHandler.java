/*
 * Process-wide handler for uncaught exceptions: it logs each one and then hands it to whichever
 * default handler was installed before it. init installs the shared instance once, and later calls
 * do nothing.
 */
package com.privadex.demonstration.utils;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记下日志后交给系统默认的处理
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final ExceptionHandler INSTANCE = new ExceptionHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static ExceptionHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Without this check, a second init would save itself as defaultHandler and would then
		// call itself forever on the first crash.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("ExceptionHandler", "uncaught exception in " + thread.getName(), ex);
		// Chaining to the previous handler keeps the platform's normal crash handling; when there
		// was none, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
