/*
 * Receives each Location that GpsMockProvider pushes to the test provider.
 */
package cn.daltetor.gps;

import android.location.Location;

public interface LocationCallback {
	public void onLocation(Location l);
}
