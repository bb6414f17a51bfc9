/*
 * Unlike the Umeng SDK, no screen opens and no reply notifications are set up.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback service, an outside service that is not rebuilt here: it only
 * logs the calls.
 */
public class UMFeedbackService {
	/** opens the feedback screen */
	public static void openUmengFeedbackSDK(Context context) {
		Log.i("UMFeedbackService", "open feedback " + context);
	}

	/** enables replies from the developer, shown as type */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
		Log.i("UMFeedbackService", "feedback replies by " + type);
	}
}
