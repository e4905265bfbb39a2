/*
 * Stand-in for the analytics service's client (not part of this app; the real SDK cannot be had).
 * It logs which screen comes to the front and how long it stayed there.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
	private static long since;

	public static void onResume(Context context) {
		since = SystemClock.elapsedRealtime();
		Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName() + " after "
				+ (SystemClock.elapsedRealtime() - since) + " ms");
	}
}
