/*
 * Keeps the home-screen widget in step with GpsBtService: onUpdate asks whether the service is
 * running, and onReceive follows the SERVER_START and SERVER_STOP broadcasts while ignoring every
 * other action. Both paths rebuild the views through updateWidgetViews and push them with
 * AppWidgetManager. The static serverRunning holds the last known state between calls.
 */
package cn.daltetor.gps.bt;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.daltetor.gps.AppUtils;
import cn.daltetor.gps.service.GpsBtService;

/**
 * Home-screen widget that mirrors whether GpsBtService runs. Tapping it opens
 * DaltetorGpsBTActivity with a start or stop command.
 */
public class LogoWidget extends AppWidgetProvider
{
	/**
	 * Static, so it outlives the provider instance, which the platform creates anew for each
	 * broadcast; it is lost when the process ends.
	 */
	private static boolean serverRunning = false;
	RemoteViews views = null;
    Intent intent = null;
    PendingIntent pendingIntent=null;
	/**
	 * Rebuilds the views and the intent on every call. The "command" extra becomes startCommand in
	 * DaltetorGpsBTActivity.
	 */
	private void updateWidgetViews(Context context,boolean running)
	{
		views = new RemoteViews(context.getPackageName(), R.layout.logo_widget);
			
		intent = new Intent(context, DaltetorGpsBTActivity.class);
		// The running state shows w4b and sends a "stop" command; the stopped state shows w4bs and
		// sends "start".
		if (running) 
		{
			views.setImageViewResource(R.id.w4b, R.drawable.w4b);
			intent.putExtra("command", "stop");
		}
		else
		{
			views.setImageViewResource(R.id.w4b, R.drawable.w4bs);
			intent.putExtra("command", "start");
		}
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so the latest command is the one sent.
		pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.carlogo, pendingIntent);
		views.setOnClickPendingIntent(R.id.carid, pendingIntent);
	}
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The base class dispatches the standard widget broadcasts, such as updates to onUpdate,
		// before the service actions are checked here.
		super.onReceive(context, intent);
		String action = intent.getAction();

		views = new RemoteViews(context.getPackageName(), R.layout.logo_widget);
		if (action.equals("cn.daltetor.gps.bt.service.SERVER_START"))
		{
			serverRunning=true;
			updateWidgetViews(context,serverRunning);
		}
		else if (action.equals("cn.daltetor.gps.bt.service.SERVER_STOP"))
		{
			serverRunning=false;
			updateWidgetViews(context,serverRunning);
		}
		else
		{
			// Any other action returns without pushing views.
			return;
		}
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		ComponentName componentName = new ComponentName(context,LogoWidget.class);
		awm.updateAppWidget(componentName, views);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) 
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		views = new RemoteViews(context.getPackageName(), R.layout.logo_widget);
		serverRunning = AppUtils.isServiceRunning(context, GpsBtService.class.getName());
		updateWidgetViews(context,serverRunning);

		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		// Only the given widget ids are updated here, while onReceive updates every instance
		// through the component name.
		awm.updateAppWidget(appWidgetIds, views);
	}
}
