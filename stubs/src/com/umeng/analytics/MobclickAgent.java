/*
 * Stand-in for the analytics service's client (not part of this app; the real SDK cannot be had).
 * It keeps the one thing the screens hand it: which screen is in front and since when, in the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
	private static String page;
	private static long since;

	public static void onResume(Context context) {
		page = context.getClass().getSimpleName();
		since = SystemClock.elapsedRealtime();
		Log.d("MobclickAgent", "resume " + page);
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName() + " after "
				+ (SystemClock.elapsedRealtime() - since) + " ms");
		page = null;
	}
}
