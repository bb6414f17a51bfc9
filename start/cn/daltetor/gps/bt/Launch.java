/*
 * Test harness that plays the phone and the GPS receiver around the real app under Robolectric.
 * All shared state sits in two static fields: the running service and the list of started intents.
 * Every action (open, answer, tap, feed) ends in serve, which idles the main looper and turns the
 * intents the app queued into a built or destroyed GpsBtService. The calls rely on this order:
 * phone first, to set up Bluetooth and the shared socket, then open, then taps and feed, then
 * screen. The two shadow classes at the end make the test location provider and the widget manager
 * behave as on a device.
 */
package cn.daltetor.gps.bt;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.daltetor.gps.service.GpsBtService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;

/**
 * The start: plays the host (the phone) and the Bluetooth GPS receiver, and no more. Robolectric
 * runs the app; this class turns Bluetooth on with paired devices, allows mock locations, opens the
 * main screen from the launcher, answers its Bluetooth-enable request, taps, builds and destroys
 * GpsBtService for the intents the app sends, feeds NMEA lines into the RFCOMM socket and prints
 * what the screen shows.
 *
 * Run: mvn -q test -Dtest=Launch [-Ddevices=NAME=ADDRESS,...] [-Dmock=off] [-Dcommand=start|stop]
 * [-Dbluetooth=off] [-Dtap=head_text,button_save,button_connect] [-Dnmea=stubs/gps-receiver.nmea]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	/**
	 * Null while no service runs. Tests read it to tell whether sharing is on, and phone clears it
	 * between tests.
	 */
	public static ServiceController<GpsBtService> service;
	/**
	 * Activities and services started, stored in order as toUri(0) strings, which tests search by
	 * substring.
	 */
	static final List<String> started = new ArrayList<>();

	@Test
	public void run() throws Exception {
		// Removed first so that the su line of the screen dump reflects this run alone.
		new File("target/su.log").delete();
		// Defaults to one receiver and mock locations allowed, unless -Dmock=off.
		phone(System.getProperty("devices", "GPS receiver=00:11:22:33:44:55"), !"off".equals(System.getProperty("mock")));
		Activity activity = open(System.getProperty("command"), !"off".equals(System.getProperty("bluetooth"))).get();
		// Splitting an empty property yields one empty name, which is skipped below.
		for (String name : System.getProperty("tap", "").split(",")) {
			if (!name.isEmpty())
				tap(activity, name);
		}
		if (System.getProperty("nmea") != null)
			feed(Files.readAllLines(new File(System.getProperty("nmea")).toPath()));
		System.out.println(screen(activity));
		shot(activity, new File("target/screen.png"));
	}

	/** Bluetooth on with the paired devices "NAME=ADDRESS,...", and mock locations allowed or not. */
	public static void phone(String devices, boolean mock) {
		service = null;
		started.clear();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		Set<BluetoothDevice> paired = new LinkedHashSet<>();
		// Each entry must hold NAME=ADDRESS. The set keeps their order, which becomes the
		// spinner's order.
		for (String device : devices.split(",")) {
			if (device.isEmpty())
				continue;
			String[] nameAddress = device.split("=");
			BluetoothDevice d = adapter.getRemoteDevice(nameAddress[1]);
			shadowOf(d).setName(nameAddress[0]);
			paired.add(d);
		}
		shadowOf(adapter).setBondedDevices(paired);
		// Called only after the bonded set is in place, since the shared socket is made for the
		// first paired device.
		reconnectable();
		Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "mock_location", mock ? 1 : 0);
	}

	/** Opens the main screen from the launcher and answers its Bluetooth-enable request. */
	public static ActivityController<DaltetorGpsBTActivity> open(String command, boolean bluetooth) {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		if (command != null)
			launch.putExtra("command", command);
		return open(launch, bluetooth);
	}

	public static ActivityController<DaltetorGpsBTActivity> open(Intent launch, boolean bluetooth) {
		// Bluetooth is switched off before the activity is built, so the activity sees it off from
		// onCreate on.
		if (!bluetooth)
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// Replaces any component already in the intent, such as the one a widget tap starts.
		launch.setClass(RuntimeEnvironment.getApplication(), DaltetorGpsBTActivity.class);
		ActivityController<DaltetorGpsBTActivity> controller = Robolectric.buildActivity(DaltetorGpsBTActivity.class, launch).setup();
		answer(controller.get(), bluetooth ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		return controller;
	}

	/** Answers the pending Bluetooth-enable request, as the system dialog does. */
	public static void answer(Activity activity, int result) {
		// The first serve runs what the launch posted and records the enable request. The second
		// runs what the result set off.
		serve();
		shadowOf(activity).receiveResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), result, null);
		serve();
	}

	/** Taps a view, or else a menu item, by its resource name. */
	public static void tap(Activity activity, String name) {
		// An unknown name gives id 0 and no view, and so goes to the menu.
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		View view = activity.findViewById(id);
		if (view != null)
			view.performClick();
		else
			shadowOf(activity).clickMenuItem(id);
		serve();
	}

	/**
	 * Runs what the main looper holds, records the activities started, and builds or destroys
	 * GpsBtService for the intents the app sent, keeping ActivityManager's list of running services.
	 */
	public static void serve() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Idled first so that work the app posted has queued its intents.
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			started.add(i.toUri(0));
		boolean changed = false;
		// Stops are handled before starts in each pass, and a stop destroys the one instance.
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; changed = true) {
			if (service != null)
				service.destroy();
			service = null;
		}
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {
			started.add(i.toUri(0));
			// One instance at most: later start intents go to the service already built.
			if (service == null)
				service = Robolectric.buildService(GpsBtService.class, i).create();
			// Each start is delivered with flags 0 and start id 1.
			service.withIntent(i).startCommand(0, 1);
		}
		// The running list is replaced only when services changed, so the app's own check of
		// running services agrees with service. The looper is then idled again for what the change
		// posted.
		if (changed) {
			List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
			if (service != null) {
				ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
				info.service = new ComponentName(app, GpsBtService.class);
				running.add(info);
			}
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The receiver: a thread that writes the lines into the connected RFCOMM socket and stays on
	 * the link while it is open. When the app closes the socket the link drops (its stream breaks,
	 * as a radio link's does) and the receiver waits for the next connect. Returns once the lines
	 * are shown, or after a bounded wait.
	 */
	public static void feed(List<String> lines) throws Exception {
		// The zero address still yields the socket the app connects with, the one reconnectable
		// prepared.
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:00")
				.createRfcommSocketToServiceRecord(null);
		// Waits up to 5 s for the app to connect.
		for (int wait = 0; !socket.isConnected() && wait < 500; wait++)
			Thread.sleep(10);
		// Counted first so the wait below looks for exactly these lines.
		int before = broadcasts("cn.daltetor.gps.bt.service.NMEA_LINE").size();
		Thread receiver = new Thread(() -> {
			try {
				OutputStream out = shadowOf(socket).getInputStreamFeeder();
				for (String line : lines) {
					// Lines end in CR LF, as NMEA sentences do.
					out.write((line + "\r\n").getBytes("US-ASCII"));
					out.flush();
				}
				while (socket.isConnected())
					Thread.sleep(10);
				// Once the app has closed the socket, a new one is prepared and the app's reader
				// threads are interrupted, so they stop waiting on the dropped link.
				reconnectable();
				for (Thread reader : links())
					reader.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "GPS receiver");
		// A daemon thread, so a receiver still holding a link never keeps the JVM alive.
		receiver.setDaemon(true);
		receiver.start();
		// Waits up to 10 s for one NMEA_LINE broadcast per line fed.
		for (int wait = 0; broadcasts("cn.daltetor.gps.bt.service.NMEA_LINE").size() < before + lines.size() && wait < 1000; wait++)
			Thread.sleep(10);
		serve();
	}

	/**
	 * The receiver's end of the link: Robolectric hands every connect the same socket, made here
	 * anew (so that a receiver comes back after its link was dropped) with the first paired device
	 * as its remote device.
	 */
	public static void reconnectable() {
		// Drops the socket Robolectric hands out, so the next create makes a new, open one.
		ShadowBluetoothDevice.reset();
		Set<BluetoothDevice> paired = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		BluetoothDevice device = paired.isEmpty() ? BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:00") : paired.iterator().next();
		try {
			BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			// Set by reflection so the socket's remote device is the first paired device, or the
			// zero-address device when none is paired.
			ReflectionHelpers.setField(socket, "mDevice", device);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's reader threads, named by ConnectThread itself. */
	public static List<Thread> links() {
		List<Thread> links = new ArrayList<>();
		// Any live thread named ConnectThread counts, whichever test started it.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if ("ConnectThread".equals(t.getName()))
				links.add(t);
		return links;
	}

	/** Ends the session as the phone does when the app's process goes: the service is destroyed and its link ends. */
	public static void shutDown() throws InterruptedException {
		if (service != null)
			service.destroy();
		service = null;
		// Waits up to 3 s for each reader thread, so none runs on into the next test.
		for (Thread reader : links())
			reader.join(3000);
	}

	/**
	 * The broadcasts the app has sent with this action, in order. The service's reader thread may
	 * add one while they are read; then they are read again.
	 */
	public static List<Intent> broadcasts(String action) {
		while (true) {
			try {
				List<Intent> sent = new ArrayList<>();
				// The broadcast list is iterated while the reader thread may append to it. A
				// ConcurrentModificationException starts the copy over.
				for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
					if (action.equals(i.getAction()))
						sent.add(i);
				return sent;
			} catch (java.util.ConcurrentModificationException e) {
			}
		}
	}

	/** What the screen shows, as text. */
	public static String screen(Activity activity) {
		StringBuilder s = new StringBuilder();
		s.append("header: ").append(text(activity, R.id.head_text)).append('\n');
		s.append("status: ").append(text(activity, R.id.textLongitude)).append(" | ").append(text(activity, R.id.txtLat))
				.append(" | ").append(text(activity, R.id.textSpeed)).append(" | ").append(text(activity, R.id.textLatitude))
				.append(" | ").append(text(activity, R.id.textSatellites)).append('\n');
		ListView log = (ListView) activity.findViewById(R.id.logList);
		// One line per log row.
		for (int i = 0; i < log.getCount(); i++)
			s.append("log: ").append(log.getItemAtPosition(i)).append('\n');
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			s.append("dialog: ").append(shadowOf(dialog).getTitle()).append(" - ")
					.append(((TextView) shadowOf(dialog).getView()).getText()).append('\n');
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			s.append("toast: ").append((String) ReflectionHelpers.getField(shadowOf(toast), "text")).append('\n');
		for (String intent : started)
			s.append("started: ").append(intent).append('\n');
		// With TestProviders in place, this is the last fix the app pushed to the test provider.
		Location last = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
		s.append("test provider: ").append(last).append('\n');
		File su = new File("target/su.log");
		try {
			s.append("su: ").append(su.exists() ? new String(Files.readAllBytes(su.toPath()), "UTF-8").trim().replace('\n', ';') : "").append('\n');
		} catch (java.io.IOException e) {
			s.append("su: ").append(e).append('\n');
		}
		return s.toString();
	}

	/**
	 * The phone's location service: a location pushed to a test provider becomes that provider's
	 * location, as Android's does. Robolectric's own LocationManager keeps the two apart.
	 */
	@Implements(LocationManager.class)
	public static class TestProviders extends ShadowLocationManager {
		@RealObject
		LocationManager real;

		@Implementation
		protected void setTestProviderLocation(String provider, Location location) {
			// Runs LocationManager's own method first, then simulateLocation makes the location
			// the provider's last known one.
			reflector(Direct.class, real).setTestProviderLocation(provider, location);
			simulateLocation(provider, location);
		}

		@ForType(LocationManager.class)
		interface Direct {
			@org.robolectric.util.reflector.Direct
			void setTestProviderLocation(String provider, Location location);
		}
	}

	/** The home screen: an update for a widget provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Forwards to the per-id overload for every widget of the provider, so each widget's
			// views change.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Saves a picture of the window. */
	static void shot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window must be laid out, since a zero width or height makes createBitmap throw.
		// Native graphics mode makes the draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality argument has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
