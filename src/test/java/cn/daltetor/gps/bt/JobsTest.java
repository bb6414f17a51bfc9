/*
 * Walks each user job through the real activity as Launch hosts it. Each test opens the main
 * screen, taps views by resource name and feeds NMEA lines. It then asserts on fragments, texts,
 * images, preferences, toasts, notifications, the GPS test provider, and the intents and
 * broadcasts the app sent. Every test starts from AppTestBase's fresh phone with one paired
 * receiver. Saved preferences start empty unless the test writes them first.
 */
package cn.daltetor.gps.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.app.NotificationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** One test a job of ../shared/JOBS.md, through the app as Launch hosts it. */
public class JobsTest extends AppTestBase {
	static boolean hidden(DaltetorGpsBTActivity activity, int fragment) {
		// Throws if the id names no fragment in the activity.
		return activity.getFragmentManager().findFragmentById(fragment).isHidden();
	}

	static int firstMenuItem(DaltetorGpsBTActivity activity) {
		// Builds the options menu as the activity would. Its first item depends on the launch
		// count: menu_rate on early launches, menu_settings from the sixth on.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.getItem(0).getItemId();
	}

	@Test
	public void job01_firstLaunchOpensTheMainScreen() {
		DaltetorGpsBTActivity activity = open();
		assertEquals("Bluetooth GPS", activity.getTitle().toString());
		// On a first launch only the log fragment shows.
		assertTrue(hidden(activity, R.id.fragment_setup));
		assertTrue(hidden(activity, R.id.fragment_information));
		assertFalse(hidden(activity, R.id.fragment_log));
		assertEquals("Bluetooth GPS(v1.0)", text(activity, R.id.fragment_logo));
		assertEquals(View.GONE, activity.findViewById(R.id.button_donate).getVisibility());
		assertEquals(R.drawable.heart_gray, image(activity, R.id.history_image));
		assertEquals(R.id.menu_rate, firstMenuItem(activity));
		assertEquals("Help", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The enable request is sent even though the fresh phone's Bluetooth is already on.
		assertTrue(started(BluetoothAdapter.ACTION_REQUEST_ENABLE));
	}

	@Test
	public void job02_bluetoothOnRestoresTheSavedChoices() {
		// Two paired devices in this order, so the saved GPS2 sits at spinner position 1.
		Launch.phone("GPS receiver=00:11:22:33:44:55,GPS2=00:11:22:33:44:66", true);
		prefs().edit().putString("connect_blue_device", "GPS2").putBoolean("open_notify", true)
				.putString("app_package", "cn.daltetor.gps.bt").commit();
		DaltetorGpsBTActivity activity = open();
		assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_devices)).getSelectedItemPosition());
		assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.checkbox_open_notify)).isChecked());
		assertEquals("Bluetooth GPS", text(activity, R.id.appName));
		// The header joins the saved device name and the label of the saved package.
		assertEquals("GPS2 | Bluetooth GPS", text(activity, R.id.head_text));
		assertTrue(toasted("Bluetooth is on"));
	}

	@Test
	public void job03_settingsPanelSavesTheDeviceAndNotifications() {
		DaltetorGpsBTActivity activity = open();
		tap(activity, "head_text");
		assertFalse(hidden(activity, R.id.fragment_information));
		// The notify checkbox starts unchecked, so one tap sets it. The device is saved by the
		// name shown, not by its address.
		tap(activity, "checkbox_open_notify", "button_save");
		assertEquals("GPS receiver", prefs().getString("connect_blue_device", null));
		assertTrue(prefs().getBoolean("open_notify", false));
		// No package is saved, so the app part of the header reads "No app to launch".
		assertEquals("GPS receiver | No app to launch", text(activity, R.id.head_text));
		assertTrue(hidden(activity, R.id.fragment_information));
	}

	@Test
	public void job04_choosingTheAppToLaunch() {
		PackageInfo user = new PackageInfo();
		user.packageName = "com.example.maps";
		user.applicationInfo = new ApplicationInfo();
		user.applicationInfo.packageName = user.packageName;
		user.applicationInfo.nonLocalizedLabel = "Maps";
		PackageInfo system = new PackageInfo();
		system.packageName = "com.example.system";
		system.applicationInfo = new ApplicationInfo();
		system.applicationInfo.packageName = system.packageName;
		// Marked as a system app, so the chooser must leave it out.
		system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(app().getPackageManager()).installPackage(user);
		shadowOf(app().getPackageManager()).installPackage(system);
		DaltetorGpsBTActivity activity = open();
		tap(activity, "appicon");
		assertTrue(started("AppListActivity"));

		// The started AppListActivity is only recorded, not run, so the test builds its own
		// instance to drive the list.
		AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
		ListView apps = (ListView) list.findViewById(R.id.app_list);
		int maps = -1;
		for (int i = 0; i < apps.getCount(); i++) {
			String pkg = (String) ((java.util.Map) apps.getItemAtPosition(i)).get("packageName");
			assertFalse(pkg.equals("com.example.system"));
			if (pkg.equals("com.example.maps"))
				maps = i;
		}
		shadowOf(apps).performItemClick(maps);
		assertTrue(toasted("Selected: Maps - com.example.maps"));
		assertTrue(list.isFinishing());
		// Result code 0 with no data, yet the main screen still shows the choice, so it does not
		// take the choice from the result's data.
		shadowOf(activity).receiveResult(new Intent(activity, AppListActivity.class), 0, null);
		assertEquals("Maps", text(activity, R.id.appName));
		assertEquals("com.example.maps", text(activity, R.id.packageName));

		AppListActivity again = Robolectric.buildActivity(AppListActivity.class).setup().get();
		// Cancel leaves the static selection at the value freshPhone set.
		again.findViewById(R.id.app_button_cancel).performClick();
		assertEquals("123456", AppListActivity.selectedPackage);
	}

	@Test
	public void job05_startSharingStartsTheServiceWithTheDevice() {
		sharing();
		// toUri encodes the extras, so each ':' in the address reads %3A and the space in the name
		// reads %20.
		assertTrue(started("component=cn.daltetor.gps.bt/cn.daltetor.gps.service.GpsBtService;S.address=00%3A11%3A22%3A33%3A44%3A55;S.name=GPS%20receiver"));
		assertEquals("OK", last("SERVER_START").getStringExtra("INFO"));
	}

	@Test
	public void job06_theServiceTurnsTheReceiverStreamIntoFixes() throws Exception {
		DaltetorGpsBTActivity activity = open();
		// The notify checkbox is ticked so that the service posts the notification checked at the
		// end.
		tap(activity, "head_text", "checkbox_open_notify", "button_save", "button_connect");
		Launch.feed(sample());
		Intent fix = last("LOCATION");
		// 31.846391°: 0.846391 × 60 = 50.78346′, and 0.78346 × 60 = 47.0076″, shown as 47.01″.
		assertEquals("N31°50′47.01″", fix.getStringExtra("LAT"));
		assertEquals("E117°12′21.12″", fix.getStringExtra("LON"));
		assertEquals("592.50M", fix.getStringExtra("ALT"));
		assertEquals("10.20km/h", fix.getStringExtra("SPEED"));
		Location provider = ((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
		assertEquals(31.846391, provider.getLatitude(), 1e-6);
		assertEquals(117.205866, provider.getLongitude(), 1e-6);
		assertEquals(592.5, provider.getAltitude(), 1e-9);
		// The provider gets the RMC speed of 10.2 knots as 10.2 × 1.852 / 3.6 ≈ 5.247 m/s. The
		// broadcast text carries 10.20 with its unit.
		assertEquals(10.2 * 1.852 / 3.6, provider.getSpeed(), 1e-4);
		// The sample's tenth line is the last one broadcast.
		assertEquals(sample().get(9), last("NMEA_LINE").getStringExtra("INFO"));
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted under 1880 carries the green status icon while fixes arrive.
		assertEquals(R.drawable.status_green, shadowOf(notifications).getNotification(1880).icon);
	}

	@Test
	public void job07_theLiveDisplayFollowsTheStreamAndLaunchesTheApp() throws Exception {
		// The app to launch is the app itself, so the launch after the fix shows up as the main
		// activity's component.
		prefs().edit().putString("app_package", "cn.daltetor.gps.bt").commit();
		DaltetorGpsBTActivity activity = sharing();
		assertEquals(R.drawable.callon_start, image(activity, R.id.button_connect));
		assertFalse(activity.findViewById(R.id.spinner_devices).isEnabled());
		Launch.feed(sample());
		ListView log = (ListView) activity.findViewById(R.id.logList);
		// One log row per sample line.
		assertEquals(10, log.getCount());
		assertEquals("N31°50′47.01″", text(activity, R.id.txtLat));
		// textSatellites carries the speed text.
		assertEquals("10.20km/h", text(activity, R.id.textSatellites));
		assertTrue(toasted("GPS已定位"));
		assertTrue(started("component=cn.daltetor.gps.bt/.DaltetorGpsBTActivity"));
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// The fix also raises the music stream to its maximum.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		tap(activity, "notification_scroll");
		assertEquals("Scroll: off", text(activity, R.id.notification_scroll));
		// With scrolling off, a new line does not grow the log.
		Launch.feed(sample().subList(0, 1));
		assertEquals(10, log.getCount());
		tap(activity, "notification_clear");
		assertEquals(0, log.getCount());
	}

	@Test
	public void job08_stopSharingStopsTheServiceAndResetsTheDisplay() throws Exception {
		DaltetorGpsBTActivity activity = open();
		tap(activity, "head_text", "checkbox_open_notify", "button_save", "button_connect");
		Launch.feed(sample());
		// A second tap on the connect button stops sharing.
		tap(activity, "button_connect");
		assertNull(Launch.service);
		assertEquals("OK", last("SERVER_STOP").getStringExtra("INFO"));
		assertEquals(R.drawable.callon_close, image(activity, R.id.button_connect));
		assertTrue(activity.findViewById(R.id.spinner_devices).isEnabled());
		assertEquals("---", text(activity, R.id.txtLat));
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification(1880));
	}

	@Test
	public void job09_theWidgetShowsAndTogglesTheService() {
		AppWidgetManager widgets = AppWidgetManager.getInstance(app());
		int id = shadowOf(widgets).createWidget(LogoWidget.class, R.layout.logo_widget);
		// w4bs shows while no service runs, and w4b shows while sharing.
		assertEquals(R.drawable.w4bs, image(shadowOf(widgets).getViewFor(id), R.id.w4b));
		sharing();
		View widget = shadowOf(widgets).getViewFor(id);
		assertEquals(R.drawable.w4b, image(widget, R.id.w4b));
		// The tap only starts the activity with command "stop". Opening that intent is what stops
		// the service.
		widget.findViewById(R.id.carlogo).performClick();
		Intent tapped = shadowOf(app()).getNextStartedActivity();
		assertEquals("stop", tapped.getStringExtra("command"));
		Launch.open(tapped, true);
		assertNull(Launch.service);
		assertEquals(R.drawable.w4bs, image(shadowOf(widgets).getViewFor(id), R.id.w4b));
		// A second stop, with nothing running, starts nothing.
		Launch.open(tapped, true);
		assertNull(Launch.service);
	}

	@Test
	public void job10_tabsSwitchBetweenStatusAndLog() {
		DaltetorGpsBTActivity activity = open();
		// Each of the two tab buttons shows one of the setup and log fragments and hides the
		// other.
		tap(activity, "button_logo");
		assertFalse(hidden(activity, R.id.fragment_setup));
		assertTrue(hidden(activity, R.id.fragment_log));
		tap(activity, "button_setup");
		assertTrue(hidden(activity, R.id.fragment_setup));
		assertFalse(hidden(activity, R.id.fragment_log));
	}

	@Test
	public void job11_theMenu() throws Exception {
		// Deleted first so the file holds only this test's commands.
		Files.deleteIfExists(Paths.get("target/su.log"));
		DaltetorGpsBTActivity activity = open();
		Launch.started.clear();
		tap(activity, "menu_settings", "menu_bluetooth", "menu_rate", "menu_reboot");
		assertFalse(hidden(activity, R.id.fragment_information));
		assertTrue(started(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		assertTrue(started("https://play.google.com/store/apps/details?id=com.example.share.bt"));
		// menu_reboot leaves two commands in target/su.log: reboot, then exit.
		assertEquals(Arrays.asList("reboot", "exit"), Files.readAllLines(Paths.get("target/su.log")));
		tap(activity, "menu_exit");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void job12_linksOpenTheirPages() {
		// Sixth launch, so the donate button and the other links are shown.
		DaltetorGpsBTActivity activity = RulesTest.launch(6);
		Launch.started.clear();
		tap(activity, "button_donate", "button_buy", "button_connect_help", "history_image", "ad_setup_top");
		// Taps are recorded in order. Buy and connect help open the same vendor page.
		assertEquals(Arrays.asList("https://play.google.com/store/apps/details?id=com.example.share.bt",
				"http://www.vendor.example", "http://www.vendor.example", "http://peaceoneday.org/",
				"https://play.google.com/store/apps/details?id=com.example.share.bt"), Launch.started);
		// The neutral button of the dialog shown on the sixth launch opens the store through the
		// market scheme.
		assertEquals("market://details?id=cn.daltetor.gps.bt", press(android.content.DialogInterface.BUTTON_NEUTRAL));
	}

	@Test
	public void job13_bluetoothSettingsReloadThePairedList() {
		DaltetorGpsBTActivity activity = open();
		tap(activity, "btnbt");
		assertTrue(started("component=com.android.settings/.bluetooth.BluetoothSettings"));
		// A second device is paired while the settings screen is open. The result below makes the
		// app read the list again.
		Launch.phone("GPS receiver=00:11:22:33:44:55,GPS2=00:11:22:33:44:66", true);
		Intent settings = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER")
				.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
		shadowOf(activity).receiveResult(settings, 0, null);
		assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner_devices)).getCount());
	}

	@Test
	public void job14_feedbackOpensTheFeedbackService() {
		DaltetorGpsBTActivity activity = open();
		ShadowLog.clear();
		tap(activity, "btnfeed");
		// Logs are cleared first so the feedback entry is the first one under its tag.
		assertTrue(ShadowLog.getLogsForTag("UMFeedbackService").get(0).msg.startsWith("open feedback"));
	}
}
