/*
 * Turns NMEA text from a GPS receiver into Android locations: parseSentence strips the checksum,
 * accepts the GP, BD, GN and GL talkers and routes GGA, RMC, GSA and GSV to their parsers. GGA and
 * RMC write into the same fix fields, GGA giving position, altitude and accuracy and RMC giving
 * date, speed and bearing, so each Location mixes the newest data of both. After each of them
 * notifyListener builds a Location with toLocation, writes it to the GPS test provider and hands
 * it to the callback. addTestProvider must have registered that provider first, and reset clears
 * the shared fix state.
 */
package cn.daltetor.gps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GpsMockProvider {
	private LocationManager locationManager = null;

	private LocationCallback listener = null;

	private Context context = null;

	private GpsStatus gpsStatus = null;

	/**
	 * Milliseconds since UTC midnight, because a time-only parse lands on the epoch day.
	 */
	private long lastTime;

	private Date fixDate;
	private Date fixTime;
	private GeoPoint position;

	private double altitude;
	private double speed;
	private double bearing;
	private double accuracy;

	private int satelliteCount;

	private boolean hasSpeed;

	private long lastRmcTime;

	private long lastGgaTime;

	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HHmmss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy");
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"ddMMyyHHmmss");
	{
		// This block runs for each instance but sets the shared static formats; UTC is needed
		// because NMEA times are UTC, so parsed values become correct epoch milliseconds.
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public GpsMockProvider(Context context) {
		this.context = context;
		listener = null;

		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		reset();
	}

	public void reset() {
		lastTime = 0;

		fixDate = null;
		fixTime = null;
		position = null;
		satelliteCount = 0;

		// -1 marks these as unknown; toLocation passes accuracy on only when above 0, and speed or
		// bearing only when at least 0.
		altitude = -1;
		speed = -1;
		bearing = -1;
		accuracy = -1;

		lastGgaTime = 0;
		lastRmcTime = 0;

		hasSpeed = false;
	}

	public boolean parseSentence(String sentence) {
		if (sentence == null || sentence.length() < 5) {
			return false;
		}

		// The checksum after '*' is dropped, not checked, and limit -1 keeps trailing empty fields
		// so indexes stay fixed. Example: "$GPRMC,...*6A" gives words[0] "$GPRMC", whose
		// characters 0–2 pick the talker and 3–5 the type.
		String[] words = splitSentence(sentence);
		String head = words[0];
		if (!head.regionMatches(0, "$GP", 0, 3)
				&& !head.regionMatches(0, "$BD", 0, 3)
				&& !head.regionMatches(0, "$GN", 0, 3)
				&& !head.regionMatches(0, "$GL", 0, 3)) {
			return false;
		}

		boolean success = false;
		if (head.regionMatches(3, "GGA", 0, 3)) {
			success = parseGga(words);
		} else if (head.regionMatches(3, "RMC", 0, 3)) {
			success = parseRmc(words);
		} else if (head.regionMatches(3, "GSA", 0, 3)) {
			success = parseGsa(words);
		} else if (head.regionMatches(3, "GSV", 0, 3)) {
			success = parseGsv(words);
		}

		return success;
	}

	/**
	 * Needs all 15 GGA fields. Non-numeric text in a numeric field throws NumberFormatException
	 * from the helpers.
	 * A time that is empty, as before a fix, or unreadable gives false and changes nothing.
	 */
	public boolean parseGga(String[] words) {
		if (words.length < 15) {
			return false;
		}
		Date timeStamp = parseTime(words[1]);
		if (timeStamp == null) {
			return false;
		}
		GeoPoint position = parseCoordinate(words[2], words[3], words[4],
				words[5]);
		int fix = parseIntOrZero(words[6]);
		int numberOfSatellites = parseIntOrZero(words[7]);
		double hdop = parseDoubleOrZero(words[8]);
		double altitude = parseDoubleOrZero(words[9]);
		// words[9] is altitude above mean sea level and words[11] the geoid separation; their sum,
		// stored below, is height above the WGS84 ellipsoid that Location altitude uses.
		double height = parseDoubleOrZero(words[11]);
		double dgpsAge = parseDoubleOrZero(words[13]);
		int stationId = parseIntOrZero(words[14]);

		lastTime = timeStamp.getTime();
		this.position = position;
		this.altitude = altitude + height;

		// Fix quality 2 scales HDOP by 2.5 and other fixes by 3, so HDOP 1.2 gives 3.0 m or 3.6 m;
		// fix 0 with a non-zero HDOP keeps the previous accuracy, and HDOP 0 sets it to 0.
		if (hdop == 0) {
			accuracy = 0;
		} else if (fix == 2) {
			accuracy = (float) (5 * 0.5 * hdop);
		} else if (fix > 0) {
			accuracy = (float) (3 * hdop);
		}

		satelliteCount = numberOfSatellites;
		lastGgaTime = timeStamp.getTime();

		notifyListener();
		return true;
	}

	/**
	 * Needs at least 12 fields. The status field does not gate the update.
	 * A time that is empty, as before a fix, or unreadable gives false and changes nothing.
	 */
	public boolean parseRmc(String[] words) {
		if (words.length < 12) {
			return false;
		}

		// date joins ddMMyy and HHmmss into a full UTC instant and becomes the Location time; with
		// an empty date field it is null and toLocation leaves the time at 0.
		Date date = parseDateTime(words[9], words[1]);
		Date d = parseDate(words[9]);
		Date t = parseTime(words[1]);
		if (t == null) {
			return false;
		}

		String status = words[2];

		GeoPoint position = parseCoordinate(words[3], words[4], words[5],
				words[6]);

		double speed = parseDoubleOrZero(words[7]);
		double bearing = parseDoubleOrZero(words[8]);

		double magneticVariation = parseDoubleOrZero(words[10])
				* hemisphereSign(words[11]);

		if (words.length > 13) {
			String fix = words[12];

		}

		// hasSpeed lets toLocation report speed and bearing only once an RMC has arrived; empty
		// speed or course fields count as 0, and 10 knots is stored as 1.852 × 10 × 10 / 36 ≈ 5.14
		// m/s.
		hasSpeed = true;
		lastTime = t.getTime();
		this.fixDate = d;
		this.fixTime = date;
		this.bearing = bearing;
		// knots to metres per second
		this.speed = 1.852 * speed * 10.0 / 36.0;

		lastRmcTime = t.getTime();

		notifyListener();
		return true;
	}

	protected boolean parseGsv(String[] words) {
		final int SENTENCE_COUNT_POS = 1;
		final int SENTENCE_POS = 2;
		final int SATELLITES_COUNT_POS = 3;
		final int SATELLITE_POS = 4;
		final int SATELLITE_FIELDS = 4;

		// Layout after the header: total sentences, this sentence's number, satellites in view,
		// then four fields per satellite (PRN, elevation, azimuth, SNR).
		if (words.length <= SATELLITES_COUNT_POS) {
			return false;
		}

		int sentenceCount = parseIntOrZero(words[SENTENCE_COUNT_POS]);
		int sentence = parseIntOrZero(words[SENTENCE_POS]);

		int satellites = parseIntOrZero(words[SATELLITES_COUNT_POS]);

		int sentenceSatellites;
		// Every sentence but the last carries four satellites and the last carries the rest, so 10
		// in view over 3 sentences leaves 10 − 2 × 4 = 2 on sentence 3; the count is then capped
		// by the fields present and kept at least 0.
		if (sentence < sentenceCount) {
			sentenceSatellites = 4;
		} else {
			sentenceSatellites = (satellites - (sentence - 1) * 4);
			if (sentenceSatellites > 4) {
				sentenceSatellites = 4;
			}
		}
		int available = (words.length - SATELLITE_POS) / SATELLITE_FIELDS;
		if (sentenceSatellites > available) {
			sentenceSatellites = available;
		}
		if (sentenceSatellites < 0) {
			sentenceSatellites = 0;
		}

		SatelliteInfo[] sats = new SatelliteInfo[sentenceSatellites];

		for (int i = 0; i < sats.length; i++) {
			SatelliteInfo si = new SatelliteInfo();
			si.prn = parseIntOrZero(words[SATELLITE_POS + i * SATELLITE_FIELDS]);
			// Empty elevation or azimuth becomes −1, which keeps a missing value apart from 0
			// degrees; an empty SNR becomes 0.
			si.elevation = parseIntOr(words[SATELLITE_POS + 1 + i
					* SATELLITE_FIELDS], -1);
			si.azimuth = parseIntOr(
					words[SATELLITE_POS + 2 + i * SATELLITE_FIELDS], -1);
			si.snr = parseIntOrZero(words[SATELLITE_POS + 3 + i
					* SATELLITE_FIELDS]);

			sats[i] = si;
		}
		return true;
	}

	protected boolean parseGsa(String[] words) {
		int len = words.length;
		if (len < 3) {
			return false;
		}

		// Layout: mode A or M, fix type, twelve PRN slots, then PDOP, HDOP and VDOP as the last
		// three fields.
		String fix = words[1];

		boolean auto = "A".equals(fix);
		int type = parseIntOrZero(words[2]);

		int[] prns = new int[12];
		for (int i = 0; i < prns.length; i++) {
			// The bound keeps PRN reads out of the last three fields; a full 18-field sentence has
			// len − 3 = 15, so slots 0 to 11 read indexes 3 to 14.
			if (i + 3 < len - 3) {
				prns[i] = parseIntOrZero(words[i + 3]);
			}
		}

		double pdop = parseDoubleOrZero(words[len - 3]);
		double hdop = parseDoubleOrZero(words[len - 2]);

		double vdop = parseDoubleOrZero(words[len - 1]);

		return true;
	}

	public boolean notifyListener() {
		// Null until a GGA or RMC carrying both coordinates has set a position.
		Location location = toLocation();

		if (location == null) {
			return false;
		} else {
			// The test provider is written before the callback, which then gets the same object
			// with the time, accuracy and elapsed-realtime stamp filled in.
			pushTestLocation(location);
			if (listener != null && location != null) {
				listener.onLocation(location);
			}

			return true;
		}
	}


	public boolean pushTestLocation(Location newLocation) {
		// A fix without a time or an accuracy is refused, so they are filled in as Android does
		// for older apps: now, and 100 m.
		if (newLocation.getTime() == 0)
			newLocation.setTime(System.currentTimeMillis());
		// A complete Location also needs this stamp, taken from the boot clock on every push.
		newLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		if (!newLocation.hasAccuracy())
			newLocation.setAccuracy(100);
		// These calls need the GPS test provider that addTestProvider registers; the provider is
		// re-enabled and marked available on each push.
		locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER,
				true);
		locationManager.setTestProviderStatus(LocationManager.GPS_PROVIDER,
				LocationProvider.AVAILABLE, null, System.currentTimeMillis());
		locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER,
				newLocation);
		
		return true;
	}

	public void setListener(LocationCallback locationCallback) {
		this.listener = locationCallback;
	}

	public void removeListener(LocationCallback locationCallback) {
		// Only one listener is held and the argument is not compared, so any call clears it.
		this.listener = null;
	}

	private String[] splitSentence(String sentence) {

		return sentence == null ? null : sentence.split("\\*")[0]
				.split(",", -1);
	}

	public Location toLocation() {
		if (this.position == null) {
			return null;
		} else {
			Location loc = new Location("gps");
			if (this.position != null) {
				loc.setLatitude(this.position.getLatitude());
				loc.setLongitude(this.position.getLongitude());
			}
			// fixTime comes only from an RMC with a date; a fix from GGA alone keeps time 0, which
			// pushTestLocation replaces with the current time.
			if (this.fixTime != null) {
				loc.setTime(this.fixTime.getTime());
			}
			loc.setAltitude(this.altitude);
			// Accuracy 0 from HDOP 0 and the -1 from reset both leave it unset, so
			// pushTestLocation applies 100 m.
			if (this.accuracy > 0)
				loc.setAccuracy((float) this.accuracy);
			if (this.hasSpeed) {
				if (this.speed >= 0)
					loc.setSpeed((float) this.speed);
				if (this.bearing >= 0)
					loc.setBearing((float) this.bearing);
			}
			return loc;
		}
	}

	public static Date parseDate(String str) {
		Date d = null;
		if (!isEmpty(str)) {
			try {
				d = dateFormat.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return d;
	}

	public static Date parseTime(String str) {
		Date d = null;
		{
			try {
				// No emptiness check here: an empty field makes the parse throw, which is logged
				// and gives null, the case parseGga and parseRmc test for.
				d = timeFormat.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
				Log.i("MOCK", "MockToTime--------------" + e.getMessage());
			}
		}

		return d;
	}

	public static Date parseDateTime(String date, String time) {
		Date d = null;

		if (!isEmpty(date) && !isEmpty(time)) {

			String dateTime = new StringBuilder(date).append(time).toString();
			try {
				d = dateTimeFormat.parse(dateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return d;
	}

	public static GeoPoint parseCoordinate(String latString, String latHem,
			String lonString, String lonHem) {
		GeoPoint point = null;
		// Both numbers must be present or the result is null; empty hemisphere letters count as
		// north or east.
		if (!isEmpty(latString) && !isEmpty(lonString)) {
			int lat = parseDegrees(latString, latHem);
			int lon = parseDegrees(lonString, lonHem);

			point = new GeoPoint(lat, lon);
		}

		return point;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	// NMEA "dddmm.mmmm" to signed micro-degrees
	private static int parseDegrees(String string, String hem) {
		// Example: "4807.038" with N splits at 100 into 48 and 7.038; 7.038 / 60 = 0.117300, cut
		// down to six places, so 48.1173 becomes 48117300.
		BigDecimal bd = new BigDecimal(string);
		BigDecimal d[] = bd.divideAndRemainder(new BigDecimal(100));
		BigDecimal degree = d[0];
		BigDecimal minutes = d[1];

		BigDecimal result = degree.add(minutes.divide(new BigDecimal(60), 6,
				RoundingMode.DOWN));

		int multiplier = hemisphereSign(hem);
		return result.scaleByPowerOfTen(6).intValue() * multiplier;
	}

	public static int hemisphereSign(String hem) {
		int multiplier;
		// Case-insensitive; anything other than W or S, empty text included, gives +1.
		if ("W".equalsIgnoreCase(hem) || "S".equalsIgnoreCase(hem)) {
			multiplier = -1;
		} else {
			multiplier = 1;
		}
		return multiplier;
	}

	public static int parseIntOrZero(String str) {
		return parseIntOr(str, 0);
	}
	public static int parseIntOr(String str, int def) {
		// Whitespace-only text counts as empty; other non-numeric text throws
		// NumberFormatException to the caller.
		if (!isEmpty(str)) {
			return Integer.parseInt(str);
		} else {
			return def;
		}
	}

	public static double parseDoubleOrZero(String str) {
		return parseDoubleOr(str, 0d);
	}

	public static double parseDoubleOr(String str, double def) {
		if (!isEmpty(str)) {
			return Double.parseDouble(str);
		} else {
			return def;
		}
	}

	public static boolean addTestProvider(Context context) {

		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// No network, satellite or cell requirement and no cost, with altitude, speed and bearing
		// support, low power and fine accuracy; the system refuses the call unless the app may
		// mock locations.
		lm.addTestProvider(LocationManager.GPS_PROVIDER, false, false,
				false, false, true, true, true, Criteria.POWER_LOW,
				Criteria.ACCURACY_FINE);
		lm.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return true;
	}

	public static void removeTestProvider(Context context) {

		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			try {
				// This step is guarded alone so the clean-up after it still runs; an exception
				// from a later step skips the rest and is only printed.
				lm.clearTestProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (IllegalArgumentException e) {
			}
			lm.clearTestProviderLocation(LocationManager.GPS_PROVIDER);
			lm.clearTestProviderStatus(LocationManager.GPS_PROVIDER);
			try {
				lm.removeTestProvider(LocationManager.GPS_PROVIDER);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean openMockLocationSettings(Activity activity) {
		AppUtils.showToast(activity, "need mock location setting");
		Intent i = new Intent("android.intent.action.MAIN");
		i.addCategory("android.intent.category.LAUNCHER");
		i.setClassName("com.android.settings",
				"com.android.settings.DevelopmentSettings");

		// Request code 3 is what the calling activity receives in onActivityResult.
		activity.startActivityForResult(i, 3);
		return true;
	}
	public static boolean isMockLocationEnabled(Context context) {

		// 1 means allowed; a missing value counts as 0.
		return Settings.Secure.getInt(context.getContentResolver(),
				"mock_location", 0) == 1;

	}
	
}
