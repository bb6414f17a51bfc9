/*
 * Feeds single NMEA sentences to GpsMockProvider and reads back which ones parseSentence accepts
 * and what toLocation builds. A GGA sentence supplies the position, altitude and accuracy. An RMC
 * sentence on its own yields no location, but it adds speed, bearing and UTC time to the next GGA
 * fix. reset clears both. A listener set on the parser receives each fix as it is pushed.
 */
package cn.daltetor.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The NMEA rules that the service's fixes rest on. */
@RunWith(RobolectricTestRunner.class)
public class GpsMockProviderTest {
	GpsMockProvider parser;

	@Before
	public void parser() {
		// The test provider is added before each parser is built, on the same application the
		// parser is given.
		GpsMockProvider.addTestProvider(RuntimeEnvironment.getApplication());
		parser = new GpsMockProvider(RuntimeEnvironment.getApplication());
	}

	static String gga(String fix, String hdop) {
		// Only the fix quality and HDOP vary between calls. Altitude 50.0 with geoid separation
		// -20.5 gives the 29.5 m the tests expect.
		return "$GPGGA,123519,4807.038,N,01131.000,E," + fix + ",08," + hdop + ",50.0,M,-20.5,M,,*47";
	}

	@Test
	public void talkersAndTypesChooseTheParser() {
		assertFalse(parser.parseSentence(null));
		assertFalse(parser.parseSentence("$GP"));
		assertFalse(parser.parseSentence("$QZGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47"));
		assertFalse(parser.parseSentence("$GPXXX,A,,*5C"));
		assertNull(parser.toLocation());
		assertTrue(parser.parseSentence("$GNGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47"));
		assertTrue(parser.parseSentence("$BDGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39"));
		assertFalse(parser.parseSentence("$GLGSA,A"));
	}

	@Test
	public void ggaGivesAltitudePlusGeoidAndAccuracyFromHdopAndFix() {
		parser.parseSentence(gga("1", "1.2"));
		Location l = parser.toLocation();
		// 4807.038 is 48° + 7.038′/60 = 48.1173°, and 01131.000 is 11° + 31′/60 ≈ 11.516666°.
		assertEquals(48.1173, l.getLatitude(), 1e-6);
		assertEquals(11.516666, l.getLongitude(), 1e-6);
		assertEquals(29.5, l.getAltitude(), 1e-9);
		// Accuracy scales HDOP by fix quality: 1.2 × 3 = 3.6 for fix 1, and 1.2 × 2.5 = 3.0 for
		// fix 2. An HDOP of 0 leaves the location with no accuracy.
		assertEquals(3.6, l.getAccuracy(), 1e-6);
		parser.parseSentence(gga("2", "1.2"));
		assertEquals(3.0, parser.toLocation().getAccuracy(), 1e-6);
		parser.parseSentence(gga("0", "2.0"));
		assertEquals(3.0, parser.toLocation().getAccuracy(), 1e-6);
		parser.parseSentence(gga("1", "0"));
		assertFalse(parser.toLocation().hasAccuracy());
		assertTrue(parser.parseSentence("$GPGGA,123519,4807.038,N,01131.000,E,2,08,0.9,545.4,M,46.9,M,2.2,0120*47"));
	}

	@Test
	public void rmcAddsSpeedInMetresPerSecondAndTheDateAndTimeInUtcToTheGgaPosition() {
		parser.parseSentence("$GPRMC,123519,A,4807.038,N,01131.000,E,10.0,084.4,230394,003.1,W*6A");
		assertNull(parser.toLocation());
		parser.parseSentence("$GPGGA,123519,4807.038,S,01131.000,W,1,08,1.2,50.0,M,-20.5,M,,*47");
		Location l = parser.toLocation();
		assertEquals(-48.1173, l.getLatitude(), 1e-6);
		assertEquals(-11.516666, l.getLongitude(), 1e-6);
		// 10.0 knots × 1852 / 3600 ≈ 5.144444 m/s. Date 230394 with time 123519 is 1994-03-23
		// 12:35:19 UTC, which is 764426119000 ms.
		assertEquals(5.144444, l.getSpeed(), 1e-5);
		assertEquals(84.4, l.getBearing(), 1e-4);
		assertEquals(764426119000L, l.getTime());
		parser.reset();
		assertNull(parser.toLocation());
	}

	@Test
	public void gsvCountsAreCappedByTheFieldsPresent() {
		// Message 3 of 3 claims 10 satellites but carries only one block, and it is still
		// accepted. Empty elevation or azimuth fields are also accepted.
		assertTrue(parser.parseSentence("$GPGSV,3,3,10,01,40,083,46*75"));
		assertTrue(parser.parseSentence("$GPGSV,3,1,10,01,,083,46,02,17,,41*75"));
		assertFalse(parser.parseSentence("$GPGSV,3,1*75"));
	}

	@Test
	public void aFixWithoutTimeOrAccuracyIsCompletedBeforeItIsPushed() {
		Location[] heard = new Location[1];
		// A one-element array lets the lambda hand out the fix it hears.
		parser.setListener(l -> heard[0] = l);
		long before = System.currentTimeMillis();
		parser.parseSentence(gga("1", "0"));
		assertTrue(heard[0].getTime() >= before);
		assertEquals(100, heard[0].getAccuracy(), 0);
		assertTrue(heard[0].getElapsedRealtimeNanos() > 0);
		assertTrue(heard[0].getElapsedRealtimeNanos() <= SystemClock.elapsedRealtimeNanos());
	}
}
