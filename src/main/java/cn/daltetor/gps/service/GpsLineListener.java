/*
 * Callback that receives each text line read from a GPS connection.
 */
package cn.daltetor.gps.service;

public interface GpsLineListener {
	public void onNmeaLine(String nmeaString);
}
