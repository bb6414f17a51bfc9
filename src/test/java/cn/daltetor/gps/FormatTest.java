/*
 * Checks the text that AppUtils and LocationFormatter build from plain degrees and from a
 * Location. It runs under Robolectric so that android.location.Location behaves as on a device.
 */
package cn.daltetor.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How positions, times, altitudes and speeds are written on the screen. */
@RunWith(RobolectricTestRunner.class)
public class FormatTest {
	@Test
	public void coordinatesAreDegreesMinutesSecondsWithTheHemisphere() {
		// Worked example: 0.846366° × 60 = 50.78196′, which gives 50′. Then 0.78196′ × 60 =
		// 46.9176″, shown rounded as 46.92″. The sign of the value picks N or S.
		assertEquals("N31°50′46.92″", AppUtils.formatLatitude(31.846366));
		assertEquals("S31°50′46.92″", AppUtils.formatLatitude(-31.846366));
		assertEquals("E117°12′21.12″", AppUtils.formatLongitude(117.205866));
		assertEquals("W117°12′21.12″", AppUtils.formatLongitude(-117.205866));
		// 0.35° is 21′ exactly, though 0.35 is not exact in binary
		assertTrue(AppUtils.formatLatitude(31.35).startsWith("N31°21′"));
	}

	@Test
	public void locationFieldsAreEmptyWhenAbsent() {
		// The time is formatted in the default zone, so the zone is pinned to UTC for the expected
		// string.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Location l = new Location("gps");
		assertEquals("", LocationFormatter.formatTime(null));
		assertEquals("", LocationFormatter.formatAltitude(l));
		assertEquals("", LocationFormatter.formatSpeed(l));
		l.setTime(764426119000L);
		l.setAltitude(29.5);
		l.setSpeed(5.14f);
		assertEquals("1994-03-23 12:35:19", LocationFormatter.formatTime(l));
		assertEquals("29.50M", LocationFormatter.formatAltitude(l));
		// 5.14 m/s ÷ (1852/3600) ≈ 9.99, so the speed is shown in knots with two decimals.
		assertEquals("9.99", LocationFormatter.formatSpeed(l));
	}
}
