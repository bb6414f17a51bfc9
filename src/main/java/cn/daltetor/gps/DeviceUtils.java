/*
 * Device helpers for sound and Bluetooth: raising the music stream to full volume, reading and
 * switching the default Bluetooth adapter, and opening the system Bluetooth settings screen.
 */
package cn.daltetor.gps;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class DeviceUtils {

	public static int maximizeVolume(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Normal ringer mode is set before the volume, and flags 0 changes the volume without
		// showing a volume panel; the stream's maximum is what the caller gets back.
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
		return maxVolume;
	}

	public static boolean isBluetoothEnabled() {

		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();

		// A null default adapter means the device has no Bluetooth, reported as off.
		if (null == ba) {
			return false;
		} else {
			if (ba.isEnabled()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns the state before the call so the caller can restore it. enable() and disable() only
	 * start the change.
	 * Without Bluetooth it does nothing and returns false, as isBluetoothEnabled() does.
	 */
	public static boolean setBluetoothEnabled(boolean on) {
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if (null == ba) {
			return false;
		}

		boolean old = ba.isEnabled();

		if (old) {
			if (!on) {
				ba.disable();
			}
		} else {
			if (on) {
				ba.enable();
			}
		}
		return old;
	}

	public static void openBluetoothSettings(Activity activity, int requestCode) {

		try {
			Intent i = new Intent("android.intent.action.MAIN");
			i.addCategory("android.intent.category.LAUNCHER");
			// The Settings app's Bluetooth screen is named by explicit class; if that activity
			// does not exist the exception is printed and nothing opens, otherwise the result
			// comes back with requestCode.
			i.setClassName("com.android.settings",
					"com.android.settings.bluetooth.BluetoothSettings");

			activity.startActivityForResult(i, requestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}
}
