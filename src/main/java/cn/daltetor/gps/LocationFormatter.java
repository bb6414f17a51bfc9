/*
 * Formats a Location's time, altitude and speed as display text, giving an empty string when the
 * value is absent.
 */
package cn.daltetor.gps;

import android.location.Location;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LocationFormatter {
	
	static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static String formatTime(Location location){
		String s= "";
		
		if(location==null)return s;
		try {
			// The shared static format is set to the device's current zone on each call, so a zone
			// change shows up at once.
			timeFormat.setTimeZone(TimeZone.getDefault());

			Date dt = new Date(location.getTime());
			s = timeFormat.format(dt);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		return s;
	}
	
	public static String formatAltitude(Location location){
		DecimalFormat df = new DecimalFormat("#.00");
		return location.hasAltitude() ? "" + df.format(location.getAltitude()) + "M" : "";
	}
	public static String formatSpeed(Location location){

		// metres per second to knots
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 5 m/s × 1.94384449 ≈ 9.7192, shown as 9.72 knots.
		return location.hasSpeed() ? "" + df.format(location.getSpeed() * 1.94384449) : "";
	}
}
