/*
 * Tests the service's Bluetooth link against the fake receiver from Launch. It covers the silence
 * watchdog that drops and reconnects the link, and how sentences that fail to parse are reported.
 * It also checks that a reader thread waiting after a failed connect ends when a new connect is
 * made. Threads run for real, so each test polls broadcasts with bounded sleeps.
 */
package cn.daltetor.gps.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.daltetor.gps.bt.AppTestBase;
import cn.daltetor.gps.bt.DaltetorGpsBTActivity;
import cn.daltetor.gps.bt.Launch;
import cn.daltetor.gps.bt.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The service's link to the receiver: the watchdog, the reconnect and the error reports. */
public class LinkTest extends AppTestBase {
	static List<Intent> broadcasts(String action) {
		return Launch.broadcasts(PREFIX + action);
	}

	@Test
	public void theWatchdogDropsASilentLinkAndTheServiceConnectsAgain() throws Exception {
		DaltetorGpsBTActivity activity = open();
		tap(activity, "head_text", "checkbox_open_notify", "button_save", "button_connect");
		Launch.feed(sample());
		GpsBtService service = Launch.service.get();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Main-looper time only: 7.33 s of silence leaves the link up, and 14.66 s in all drops
		// it.
		main.idleFor(Duration.ofMillis(7330));
		assertTrue(broadcasts("DISCONNECT").isEmpty());
		main.idleFor(Duration.ofMillis(7330));
		// The reconnect happens on the reader thread, so the test polls up to 5 s for the second
		// CONNECTED.
		for (int wait = 0; broadcasts("CONNECTED").size() < 2 && wait < 500; wait++)
			Thread.sleep(10);
		Launch.serve();
		assertEquals(1, broadcasts("DISCONNECT").size());
		assertEquals(2, broadcasts("CONNECTED").size());
		assertEquals(3, service.btLink.getState());
		// After the reconnect the parser holds no fix, so the screen and notification return to
		// their no-fix state.
		assertNull(service.nmeaParser.toLocation());
		assertTrue(toasted("GPS信号丢失"));
		assertEquals("---", text(activity, R.id.txtLat));
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.drawable.status_yellow, shadowOf(notifications).getNotification(1880).icon);
	}

	@Test
	public void badSentencesAreReportedAsErrorsAndStillLoggedButSentencesBeforeAFixAreNoErrors() throws Exception {
		sharing();
		String ggaBeforeFix = "$GPGGA,,,,,,0,00,99.99,,,,,,*48";
		String rmcBeforeFix = "$GPRMC,,V,,,,,,,,,,N*53";
		// Fix quality x is not a number. Its NumberFormatException message starts the error text,
		// followed by the sentence.
		String notANumber = "$GPGGA,083015.00,3150.7820,N,11712.3456,E,x,08,0.9,545.4,M,46.9,M,,*00";
		Launch.feed(Arrays.asList(ggaBeforeFix, rmcBeforeFix, notANumber));
		List<Intent> errors = broadcasts("ERROR");
		assertEquals(1, errors.size());
		assertEquals("Bad NMEA sentence: For input string: \"x\"\n" + notANumber, errors.get(0).getStringExtra("INFO"));
		// All three sentences are logged, the bad one too.
		assertEquals(3, broadcasts("NMEA_LINE").size());
		assertTrue(toasted(errors.get(0).getStringExtra("INFO")));
	}

	@Test
	public void aNewConnectEndsTheThreadWaitingAfterAFailedConnect() throws Exception {
		BluetoothSocket absent = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:00:00:00:00:00").createRfcommSocketToServiceRecord(null);
		// The zero-address device yields the socket the app connects with, so closing it here
		// makes the app's first connect fail.
		absent.close();
		// Threads that exist already, so the failed one can be told apart.
		List<Thread> earlier = Launch.links();
		sharing();
		for (int wait = 0; broadcasts("ERROR").isEmpty() && wait < 500; wait++)
			Thread.sleep(10);
		assertTrue(last("ERROR").getStringExtra("INFO").contains(" connection failed: "));
		List<Thread> failed = Launch.links();
		failed.removeAll(earlier);
		// A fresh, open socket for the next connect.
		Launch.reconnectable();
		Launch.service.get().btLink.connectByAddress("GPS receiver", "00:11:22:33:44:55");
		// wakes the failed thread from its 10 s wait before the next try
		failed.get(0).interrupt();
		failed.get(0).join(2000);
		assertFalse(failed.get(0).isAlive());
		Launch.feed(sample());
		assertEquals(10, broadcasts("NMEA_LINE").size());
	}
}
