package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics agent, an outside service that is not rebuilt here: it only
 * logs the calls.
 */
public class MobclickAgent {
	/** onPause */
	public static void a(Context context) {
		Log.i("MobclickAgent", "pause " + context);
	}

	/** onResume */
	public static void b(Context context) {
		Log.i("MobclickAgent", "resume " + context);
	}

	/** onError */
	public static void c(Context context) {
		Log.i("MobclickAgent", "error reporting " + context);
	}
}
