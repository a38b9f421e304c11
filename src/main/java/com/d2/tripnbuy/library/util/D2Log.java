package com.d2.tripnbuy.library.util;

import android.util.Log;

/**
 * android.util.Log behind one switch. Nothing is written until init(true) is called, which
 * Jitong.onCreate does with the app's BuildConfig.LOG_ENABLE. Called from worker threads too.
 */
public class D2Log {

	private static volatile boolean isLogEnable = false;

	public static void init(boolean logEnable) {
		isLogEnable = logEnable;
	}

	public static void i(String tag, String msg) {
		if (isLogEnable) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isLogEnable) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isLogEnable) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isLogEnable) {
			Log.w(tag, msg);
		}
	}
}
