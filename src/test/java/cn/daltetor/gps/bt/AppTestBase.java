/*
 * Base for the app's screen tests. Before each test it resets static choices and sets up Bluetooth
 * with one paired receiver and mock locations allowed. After each test, Launch.shutDown destroys
 * the service and waits for its reader threads. The helpers act through Launch, which runs the
 * looper and builds the service after every tap. They read back the views, dialogs, toasts,
 * started intents and broadcasts that the tests assert on.
 */
package cn.daltetor.gps.bt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app as Launch hosts it: a fresh phone before each test, the service's link ended after it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String PREFIX = "cn.daltetor.gps.bt.service.";

	@Before
	public void freshPhone() {
		// Static fields keep their values from one test to the next, so they are set back here.
		AppListActivity.selectedPackage = "123456";
		SetupFragment.appLabel = null;
		Launch.phone("GPS receiver=00:11:22:33:44:55", true);
	}

	@After
	public void endLink() throws InterruptedException {
		Launch.shutDown();
	}

	public static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	public static DaltetorGpsBTActivity open() {
		return Launch.open((String) null, true).get();
	}

	public static void tap(DaltetorGpsBTActivity activity, String... names) {
		for (String name : names)
			Launch.tap(activity, name);
	}

	/** Opens the main screen, saves the first paired device and starts sharing. */
	public static DaltetorGpsBTActivity sharing() {
		DaltetorGpsBTActivity activity = open();
		// head_text opens the settings panel, and button_save stores the spinner's current device,
		// which is the first paired one. button_connect then starts sharing.
		tap(activity, "head_text", "button_save", "button_connect");
		return activity;
	}

	public static List<String> sample() throws Exception {
		// The path is read relative to the working directory, so tests must run from the project
		// root.
		return Files.readAllLines(Paths.get("stubs/gps-receiver.nmea"));
	}

	public static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static int image(android.app.Activity activity, int id) {
		return image(activity.getWindow().getDecorView(), id);
	}

	public static int image(View root, int id) {
		Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
		// Returns the resource id the drawable was built from, so tests can compare it against
		// R.drawable values.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** Presses a button of the dialog on top, and returns what it started. */
	public static String press(int button) {
		// Cleared first, so the result is only what this button started, or null when it started
		// nothing.
		Launch.started.clear();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Launch.serve();
		return Launch.started.isEmpty() ? null : Launch.started.get(0);
	}

	public static boolean toasted(String text) {
		return ShadowToast.showedToast(text);
	}

	public static Intent last(String action) {
		List<Intent> sent = Launch.broadcasts(PREFIX + action);
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	public static boolean started(String part) {
		for (String intent : Launch.started)
			if (intent.contains(part))
				return true;
		return false;
	}
}
