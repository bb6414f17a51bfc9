/*
 * Updates the activity's status and location views from broadcasts sent by the GPS service,
 * choosing a branch by the intent action. Server start and stop switch the activity's connection
 * state, start button and device spinner. Location broadcasts fill the time, position, altitude
 * and speed views, and a disconnect or a stop resets them. NMEA line broadcasts are counted from
 * the last server start, so the bound app opens once, on the tenth line.
 */
package cn.daltetor.gps.bt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.daltetor.gps.AppUtils;

class ServiceEventReceiver extends BroadcastReceiver {
    final DaltetorGpsBTActivity activity;
    private int nmeaCount;

    ServiceEventReceiver(DaltetorGpsBTActivity activity) {
        super();
        this.nmeaCount = 0;
        this.activity = activity;
    }

    void resetDisplay() {
        // Clearing hasFix makes the next LOCATION broadcast show the fix toast again.
        this.activity.hasFix = false;
        this.activity.timeView.setText("00-00-00 00:00:00");
        this.activity.latitudeView.setText("---");
        this.activity.longitudeView.setText("---");
        this.activity.altitudeView.setText("0.0M");
        this.activity.speedView.setText("0.km/h");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("cn.daltetor.gps.bt.service.NMEA_LINE")) {
            // The counter keeps rising past ten, so later lines never reopen the app until
            // SERVER_START resets it.
            this.nmeaCount++;
            // launch the bound app once the tenth NMEA line has arrived
            if (this.nmeaCount == 10) {
                this.activity.openBoundApp();
            }
            // Log lines are dropped, not queued, while autoScroll is off.
            if (this.activity.autoScroll) {
                String line = intent.getStringExtra("INFO");
                this.activity.logAdapter.add(line);
            }
        } else if (action.equals("cn.daltetor.gps.bt.service.SERVER_START")) {
            // Preferences are saved only once the service reports that it has started.
            this.activity.savePreferences();
            this.activity.state = DaltetorGpsBTActivity.STATE_CONNECTED;
            this.activity.updateStartButton();
            AppUtils.showToastRes(this.activity.getApplicationContext(), R.string.readyLaunch);
            // Resetting here makes the tenth line after each start open the bound app.
            this.nmeaCount = 0;
            this.activity.deviceSpinner.setEnabled(false);
        } else if (action.equals("cn.daltetor.gps.bt.service.ERROR")) {
            String info = intent.getStringExtra("INFO");
            AppUtils.showToast(this.activity.getApplicationContext(), info);
        } else if (action.equals("cn.daltetor.gps.bt.service.SERVER_STOP")) {
            this.activity.state = DaltetorGpsBTActivity.STATE_DISCONNECT;
            this.activity.updateStartButton();
            this.activity.deviceSpinner.setEnabled(true);
            resetDisplay();
        } else if (action.equals("cn.daltetor.gps.bt.service.LOCATION")) {
            // hasFix limits the toast to the first location after a reset.
            if (!this.activity.hasFix) {
                AppUtils.showToast(this.activity.getApplicationContext(), "GPS已定位");
                this.activity.hasFix = true;
            }
            this.activity.timeView.setText(intent.getStringExtra("TIME"));
            this.activity.latitudeView.setText(intent.getStringExtra("LAT"));
            this.activity.longitudeView.setText(intent.getStringExtra("LON"));
            this.activity.altitudeView.setText(intent.getStringExtra("ALT"));
            this.activity.speedView.setText(intent.getStringExtra("SPEED"));
        } else if (action.equals("cn.daltetor.gps.bt.service.DISCONNECT")) {
            AppUtils.showToast(this.activity.getApplicationContext(), "GPS信号丢失");
            // A lost signal clears the fields but leaves the state connected, unlike SERVER_STOP.
            resetDisplay();
        }
    }
}
