package com.valbefen.mall.qqrelateclass;

import android.os.Handler;
import android.os.Looper;

/** The main thread, on which the QQ calls are made. */
public class ThreadManager {
	private static Handler mainHandler;

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
