/*
 * Static helpers that keep no state: checking for a running service, starting apps, store pages
 * and URLs through intents, turning decimal degrees into hemisphere-prefixed degree, minute and
 * second text, showing long toasts, reading a default preference and running shell commands
 * through su. formatLatitude and formatLongitude build on formatCoordinate, which relies on
 * fractionalPart, and reboot goes through runAsRoot.
 */
package cn.daltetor.gps;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class AppUtils {
	

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; each class name is logged and compared
		// with the fully qualified className, so a short name never matches.
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);
		if (services.size() > 0) {

			for (int i = 0; i < services.size(); i++) {
				String name = services.get(i).service.getClassName();
				Log.i("bluegps", "service =" + name);
				if (name.equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static void launchApp(Context c, String pkg){
		Intent i=new Intent();

		i=c.getPackageManager().getLaunchIntentForPackage(pkg);
		c.startActivity(i);
	}
	public static PackageInfo getPackageInfo(Context context, String pkg) {
		PackageInfo pi = null;
		// The name "123456" is never looked up and gives null, as does a package that is not
		// installed.
		if (!pkg.equals("123456")) {
			try {
				pi = context.getPackageManager().getPackageInfo(pkg, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return pi;
	}
	public static void openPlayStore(Context context) {
		Uri marketUri = Uri.parse("market://details?id=" +context.getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		try {
			// The page is chosen by this app's own package name; with no app for market: links a
			// toast is shown instead of an exception.
			context.startActivity(marketIntent);
		} catch (ActivityNotFoundException e) {
			showToast(context, "Could not connect the Play");
		}
	}

	public static boolean openUrl(Context context, String uri) {
		boolean opened;
		try {
			Intent i = new Intent();
			i.setData(Uri.parse(uri));
			i.setAction(Intent.ACTION_VIEW);
			// True means an activity accepted the view intent; no matching app gives false and a
			// stack trace.
			context.startActivity(i);
			opened = true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			opened = false;
		}
		return opened;
	}

	/**
	 * Subtracting through BigDecimal gives 0.3 for 12.3 rather than 0.3000000000000007. The result
	 * is a double, and (int) truncates toward zero, so -12.3 gives -0.3.
	 */
	public static double fractionalPart(double d) {
		String v = Double.toString(d);
		BigDecimal b1 = new BigDecimal(v);
		String s = Integer.toString((int) d);
		BigDecimal b2 = new BigDecimal(s);

		return b1.subtract(b2).doubleValue();
	}

	public static String formatCoordinate(double value) {
		// Signs are dropped here and callers add the hemisphere. Example: 12.515625 gives 12
		// degrees, then 0.515625 × 60 = 30.9375 so 30 minutes, then 0.9375 × 60 = 56.25 seconds,
		// printed as 12°30′56.25″.
		int degrees = (int) Math.floor(Math.abs(value));
		double minutesd = fractionalPart(Math.abs(value)) * 60.0;
		int minutes = (int) Math.floor(minutesd);
		double seconds = fractionalPart(minutesd) * 60.0;
		DecimalFormat df = new DecimalFormat("#.00");

		return new StringBuilder(String.valueOf(degrees)).append("°")
				.append(minutes).append("′").append(df.format(seconds))
				.append("″").toString();
	}

	public static String formatLatitude(double value) {
		String coord = formatCoordinate(value);

		// Zero and positive values count as north.
		return new StringBuilder(String.valueOf(value < 0 ? "S" : "N")).append(
				coord).toString();
	}
	public static String formatLongitude(double value) {
		String coord = formatCoordinate(value);

		return new StringBuilder(String.valueOf(value < 0 ? "W" : "E"))
				.append(coord).toString();
	}
	public static void reboot() {
		AppUtils.runAsRoot("reboot");
	}
	
	
	
	public static void showToastRes(Context context,int res){
		Toast.makeText(context, context.getString(res), Toast.LENGTH_LONG).show();
	}
		
	public static void showToast(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	public static boolean isChineseLocale(Context context) {
		// The whole locale text is compared, so only language zh with country CN matches; zh_TW or
		// a bare zh gives false.
		return context.getResources().getConfiguration().locale.toString()
				.equals(Locale.SIMPLIFIED_CHINESE.toString());
	}
	
	public static boolean getPrefBoolean(Context context, String key,
			boolean defValue) {
		 
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		  return prefs.getBoolean(key, defValue);
    }
	
	public static boolean runAsRoot(String cmd) {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			// The command goes to the su shell's standard input, followed by exit so the shell
			// ends and waitFor can return.
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {

			return false;
		} finally {
			try {
				if (os != null)
					os.close();
				process.destroy();
			} catch (Exception e) {
			}
		}
		// The exit code is not read, so true only means the shell started and finished; any
		// exception, such as exec failing when su is absent, gives false.
		return true;

	}
}
