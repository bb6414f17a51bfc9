/*
 * Holds a position as whole micro-degrees, which getLatitude and getLongitude divide back into
 * decimal degrees, so 22543210 gives 22.54321.
 */
package cn.daltetor.gps;

import java.text.DecimalFormat;

class GeoPoint {
	private int latitudeMicro;
	private int longitudeMicro;
	private double latitudeMinutes;
	private double longitudeMinutes;

	private int latitudeDegrees;
	private int longitudeDegrees;

	private static DecimalFormat shortFormat = new java.text.DecimalFormat("00.00");
	private static DecimalFormat longFormat;
	static {
		longFormat = new java.text.DecimalFormat("00.0000");

	}

	public GeoPoint(int latitudeMicro, int longitudeMicro) {
		this.latitudeMicro = latitudeMicro;
		this.longitudeMicro = longitudeMicro;

		double latitude = latitudeMicro / 1E6;
		double longitude = longitudeMicro / 1E6;

		// The cast truncates toward zero and minutes take the absolute remainder: −33500000 gives
		// degrees −33 and minutes 30.0.
		latitudeDegrees = (int) latitude;
		longitudeDegrees = (int) longitude;

		latitudeMinutes = Math.abs((latitude - latitudeDegrees) * 60);
		longitudeMinutes = Math.abs((longitude - longitudeDegrees) * 60);
	}

	public double getLatitude() {
		return latitudeMicro / 1E6;
	}

	public double getLongitude() {
		return longitudeMicro / 1E6;
	}

	@Override
	public String toString() {
		// Prints as [lat,lon] in decimal degrees.
		return "[" + getLatitude() + "," + getLongitude() + "]";
	}
}
