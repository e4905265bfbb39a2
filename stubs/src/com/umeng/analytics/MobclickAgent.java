/*
 * Stand-in for the analytics service's client (not part of this app; the real SDK cannot be had).
 * It only logs which screen comes to the front or leaves it.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	/**
	 * Only writes a debug log line here, whereas the real SDK's onResume and onPause also track
	 * session timing for its reports.
	 */
	public static void onResume(Context context) {
		Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
	}
}
