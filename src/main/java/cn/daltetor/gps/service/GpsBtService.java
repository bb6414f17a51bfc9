/*
 * Android service that connects to a Bluetooth GPS at the address in its start intent. Each
 * received NMEA line goes to GpsMockProvider and is rebroadcast; locations the parser reports are
 * rebroadcast too. BluetoothLink calls onNmeaLine from its reader thread and the parser calls
 * onLocation. The first line starts a 7330 ms watchdog in run that keeps rescheduling while data
 * keeps arriving. With notifications enabled, a status notification follows the link state.
 */
package cn.daltetor.gps.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.daltetor.gps.bt.DaltetorGpsBTActivity;
import cn.daltetor.gps.bt.R;
import cn.daltetor.gps.AppUtils;
import cn.daltetor.gps.GpsMockProvider;
import cn.daltetor.gps.LocationCallback;
import cn.daltetor.gps.LocationFormatter;

public class GpsBtService extends Service implements LocationCallback,GpsLineListener,Runnable {
	 
    BluetoothLink btLink ;
    GpsMockProvider nmeaParser;
    /**
     * Set by the first location while connected; it picks the green notification over the yellow
     * one, and stop clears it.
     */
    private  boolean hasFix = false;
    /**
     * Bound to the looper of the thread that creates the service, the main thread for an Android
     * service, so run executes there.
     */
    private  Handler handler = new Handler();
    private  boolean notifyEnabled = false;
    /**
     * Keeps the watchdog from being posted twice; it is set by the first line and cleared only by
     * stop.
     */
    private  boolean watchdogScheduled = false;

    /**
     * 
     * NMEA字符串广播通知
     */
    private void broadcastNmea(String nmeaString) {
    	 Intent i = new Intent();  
    	 i.setAction("cn.daltetor.gps.bt.service.NMEA_LINE");
    	 i.putExtra("INFO", nmeaString);  
    	 i.putExtra("TYPE", "NMEA");
         sendBroadcast(i);  
 
    }
    
    /**
     * 停止GPS接收
     */ 
    public void stop(){
    	// Called by the reader thread after a lost link, so the next connection starts again with
    	// the yellow no-fix icon and a fresh watchdog.
    	hasFix = false;
    	nmeaParser.reset();
    	handler.removeCallbacks(this);
    	watchdogScheduled = false;
    	updateNotification(this);
    }
    
	// 根据连接状态更新通知栏（需开启通知选项）
	// 状态：0 未连接，2 正在连接，3 已连接
	public void updateNotification(Context cxt){
		if (!notifyEnabled) return;
		Notification notif = new Notification();
		NotificationManager  notifMgr = (NotificationManager)cxt.getSystemService(NOTIFICATION_SERVICE);
	  	notif.defaults = Notification.DEFAULT_SOUND;
        String statusStr;
        String titleStr;
        // Example: in state 3 before any location, the icon is yellow with the device name; once
        // onLocation sets hasFix, it is green with name and address.
        switch(btLink.getState()){
        case 2:
        	notif.icon = R.drawable.status_blue;
        	titleStr = this.getString(R.string.listen_title);
        	notif.tickerText = titleStr;
        	statusStr = this.getString(R.string.listen_info)+btLink.toString();
        	break;
        case 3:
        	if (hasFix) {
	        	notif.icon = R.drawable.status_green;
	        	notif.tickerText = this.getString(R.string.connected);
	        	titleStr = this.getString(R.string.listen_title);
	        	statusStr = this.getString(R.string.connected)+btLink.toString()+":"+btLink.getConnectedAddress();
        	}
        	else {
        		notif.icon = R.drawable.status_yellow;
	        	notif.tickerText = this.getString(R.string.connect_empty)+btLink.toString();
        		titleStr = this.getString(R.string.connect_empty)+btLink.toString();
        		statusStr = this.getString(R.string.connect_empty)+btLink.toString();
        	}
        	break;
        // Any other state returns without notifying, and only state 0 also removes notification
        // 1880.
        default:
        	{
        		if (btLink.getState() == 0){
        			notifMgr.cancel(1880);
        		}
        		return;
        	}
        }
		notif.when = System.currentTimeMillis();
		PendingIntent launchIntent = PendingIntent.getActivity(cxt, 0, new Intent(cxt,DaltetorGpsBTActivity.class), 0);
		notif.setLatestEventInfo(cxt,titleStr,statusStr,launchIntent);
		notifMgr.notify(1880,notif);
	}


	@Override
	public void onLocation(Location location) {
		// Parser output is only rebroadcast while the link is in state 3.
		if (btLink.getState() == 3){
	    	if (!hasFix) {
	    		//第一次接收到位置信息，更新通知将扫描状态改变为接收状态(已连接)
	    		hasFix = true;
	    		updateNotification(this);
	    	}
	    	
		 	Intent i = new Intent();  
		 	i.setAction("cn.daltetor.gps.bt.service.LOCATION");
		 	//时间
		 	i.putExtra("TIME", LocationFormatter.formatTime(location));
		 	//纬度
		 	i.putExtra("LAT", AppUtils.formatLatitude(location.getLatitude()));
		 	//经度
		 	i.putExtra("LON", AppUtils.formatLongitude(location.getLongitude()));
			
		 	//高度
		 	if (location.hasAltitude())
		 		i.putExtra("ALT", LocationFormatter.formatAltitude(location));
		 	else i.putExtra("ALT", "");
		 	//速度
		 	if (location.hasSpeed())
		 		i.putExtra("SPEED", LocationFormatter.formatSpeed(location)+"km/h");
		 	else i.putExtra("SPEED", "");
		 	
		 	sendBroadcast(i);  
		}
		    	
	}
	
    @Override
	public void onNmeaLine(String nmeaString){
    	// Runs on the reader thread. A parse error is broadcast as ERROR together with the line,
    	// and the line is still rebroadcast below.
    	try {
    		nmeaParser.parseSentence(nmeaString);
    	} catch (NumberFormatException e){
    		broadcast("cn.daltetor.gps.bt.service.ERROR",getString(R.string.nmea_format)+e.getMessage()+"\n"+nmeaString);
     		Log.i("bluegps", "GpsBtService:error NMEA data:"+nmeaString);
    	} catch (Exception e){
    		broadcast("cn.daltetor.gps.bt.service.ERROR",getString(R.string.else_error)+e.getMessage()+"\n"+nmeaString);
    		Log.i("bluegps", "GpsBtService:error  data:"+nmeaString);
    	}
    	
    	broadcastNmea(nmeaString); 
    	// 首次收到数据时启动连接检测定时器
    	if (!watchdogScheduled){
    		watchdogScheduled = true;
    		handler.postDelayed(this, 7330);
    	}
    }
    public void broadcast(String action, String msgString){
    	 Intent i = new Intent();  
    	 i.setAction(action);  
    	 i.putExtra("INFO", msgString);
         sendBroadcast(i); 
    }
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		nmeaParser = new GpsMockProvider(this);
		Log.i("bluegps", "Fernhill GpsBtServer onCreate");
		try {
			// Failing to register the test provider is only logged, and the service goes on
			// starting.
			GpsMockProvider.addTestProvider(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		btLink = new BluetoothLink(this);
		btLink.setListener(this);
		nmeaParser.setListener(this);
	 	super.onCreate();
	}
	@Override
	public void onDestroy() {
		Log.i("bluegps", "Fernhill GpsBtServer onDestory");
		broadcast("cn.daltetor.gps.bt.service.SERVER_STOP", "OK");
		NotificationManager  notifMgr = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notifMgr.cancel(1880);
		
		nmeaParser.removeListener(this);
		GpsMockProvider.removeTestProvider(this);
		handler.removeCallbacks(this);
		Log.i("bluegps", "stop-Destrory-01");

		super.onDestroy();
		// disconnect also clears the link's listener, so lines read after this point are not
		// parsed.
		btLink.disconnect();
		Log.i("bluegps", "stop-Destrory-02");
		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("bluegps", "Fernhill GpsBtServer onStart");

		// The default is the current field value, which is false on the first start.
		notifyEnabled = AppUtils.getPrefBoolean(this, "open_notify", notifyEnabled);
		if (intent !=null){
        
			super.onStartCommand(intent, flags, startId);
			String address = intent.getStringExtra("address");
			// Without an address extra, only a toast is shown and no connection is attempted.
			if (address == null){
				AppUtils.showToast(this, this.getString(R.string.BT_empty));
			}else {
				String name = intent.getStringExtra("name");
				btLink.connectByAddress(name, address);
				broadcast("cn.daltetor.gps.bt.service.SERVER_START", "OK");  
			}
		}
		return START_NOT_STICKY;//被杀掉后不自动重启
	}
	@Override
	public void run() {
		// 连接状态监控周期性调用
		if (!btLink.checkConnection()){
			handler.removeCallbacks(this);
			Log.i("bluegps", "BLUETOOTH DISCONNECT");
		}else{
			handler.postDelayed(this, 7330);
		}
	}

}
