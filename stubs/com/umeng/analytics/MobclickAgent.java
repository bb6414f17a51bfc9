/*
 * Unlike the Umeng SDK, sessions are not recorded and no crash handler is installed.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics agent, an outside service that is not rebuilt here: it only
 * logs the calls.
 */
public class MobclickAgent {
	public static void onPause(Context context) {
		Log.i("MobclickAgent", "pause " + context);
	}

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "resume " + context);
	}

	/** turns on error reporting */
	public static void onError(Context context) {
		Log.i("MobclickAgent", "error reporting " + context);
	}
}
