/*
 * One satellite from a GSV sentence, filled field by field by parseGsv.
 */
package cn.daltetor.gps;

public class SatelliteInfo {

	int prn;
	int elevation;
	int azimuth;
	int snr;
}
