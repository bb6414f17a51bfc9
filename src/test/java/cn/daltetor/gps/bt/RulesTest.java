/*
 * Covers the branches behind the main screen's jobs: what changes from the sixth launch on,
 * refused Bluetooth, the welcome dialog's buttons, the Chinese pages, and the checks that refuse a
 * start. launch drives repeated launcher starts through Launch, closing each earlier screen first
 * so that only the last one is alive.
 */
package cn.daltetor.gps.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rules and branches that the main screen's jobs rest on. */
public class RulesTest extends AppTestBase {
	/** Launches the app from the launcher the given number of times, the earlier screens closed. */
	static DaltetorGpsBTActivity launch(int times) {
		ActivityController<DaltetorGpsBTActivity> controller = null;
		for (int i = 0; i < times; i++) {
			// Each earlier screen goes through pause, stop and destroy, as closing it would. times
			// must be at least 1, or controller stays null.
			if (controller != null)
				controller.pause().stop().destroy();
			controller = Launch.open((String) null, true);
		}
		return controller.get();
	}

	@Test
	public void launchCounterShowsThePanelMainMenuAndInfoDialogFromTheSixthLaunch() {
		launch(5);
		// Five launches show one dialog between them, the first launch's help.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		DaltetorGpsBTActivity sixth = launch(1);
		assertEquals(View.VISIBLE, sixth.findViewById(R.id.button_donate).getVisibility());
		assertEquals(R.drawable.heart, image(sixth, R.id.history_image));
		assertEquals(R.id.menu_settings, JobsTest.firstMenuItem(sixth));
		// The sixth launch adds the connect dialog, the second dialog shown in this test.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("Connect to your GPS receiver", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The stored counter reads 5 on the sixth launch.
		assertEquals(5, prefs().getInt("runtime", 0));
	}

	@Test
	public void refusedBluetoothStillLoadsThePreferencesButHandlesNoCommand() {
		prefs().edit().putBoolean("open_notify", true).putString("connect_blue_device", "GPS receiver").commit();
		// Command start with Bluetooth refused: preferences still load, but no service is started.
		DaltetorGpsBTActivity activity = Launch.open("start", false).get();
		assertTrue(toasted("Bluetooth is not available"));
		assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_open_notify)).isChecked());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(Launch.service);
	}

	@Test
	public void welcomeDialogButtonsOpenTheSettingsOrTheDownloadPage() {
		DaltetorGpsBTActivity activity = open();
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(JobsTest.hidden(activity, R.id.fragment_information));
		// A second launch. Its dialog's negative button opens the download page.
		Launch.open((String) null, true);
		assertEquals("http://vendor.example/", press(DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseLocaleOpensTheChinesePages() {
		DaltetorGpsBTActivity activity = open();
		assertEquals("http://vdisk.weibo.com/s/Bth6F", press(DialogInterface.BUTTON_NEGATIVE));
		DaltetorGpsBTActivity.openShop(activity);
		assertEquals("http://blog.vendor.example/myshop", shadowOf(app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void startIsRefusedWithoutADeviceMockLocationsOrBluetooth() {
		DaltetorGpsBTActivity activity = open();
		// No device is saved yet, so the start is refused and the settings panel opens.
		tap(activity, "button_connect");
		assertTrue(toasted("Choose a paired GPS receiver first"));
		assertFalse(JobsTest.hidden(activity, R.id.fragment_information));

		tap(activity, "button_save");
		// With the device saved, mock locations are turned off.
		Settings.Secure.putInt(app().getContentResolver(), "mock_location", 0);
		tap(activity, "button_connect");
		assertTrue(toasted("Allow mock locations in the developer settings first"));
		assertTrue(started("component=com.android.settings/.DevelopmentSettings"));

		// With Bluetooth off too, the start sends the user to Bluetooth settings and no service
		// runs.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		tap(activity, "button_connect");
		assertTrue(toasted("Bluetooth is off: turn it on first"));
		assertTrue(started("action=android.settings.BLUETOOTH_SETTINGS"));
		assertNull(Launch.service);
	}

	@Test
	public void bluetoothTurnedOnInItsSettingsFillsThePairedListForTheStart() {
		// Bluetooth is off, and the enable request is refused at launch.
		DaltetorGpsBTActivity activity = Launch.open((String) null, false).get();
		tap(activity, "button_connect");
		assertTrue(started("action=android.settings.BLUETOOTH_SETTINGS"));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The result is RESULT_CANCELED, yet with Bluetooth now on the paired list is filled, so
		// saving and connecting start the service.
		shadowOf(activity).receiveResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), Activity.RESULT_CANCELED, null);
		tap(activity, "head_text", "button_save", "button_connect");
		assertNotNull(Launch.service);
	}
}
