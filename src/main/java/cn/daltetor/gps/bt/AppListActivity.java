/*
 * Lets the user pick one installed non-system app and stores its package name in the static
 * selectedPackage, where DaltetorGpsBTActivity reads, saves and launches it. onCreate scans
 * installed packages, skips system and updated system apps, and binds each remaining app's icon,
 * label and package name into BoundListAdapter rows. Tapping a row sets the selection, shows a
 * toast and finishes. The cancel button resets the selection to the "123456" placeholder in memory
 * and in preferences, then finishes.
 */
package cn.daltetor.gps.bt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.daltetor.gps.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener 
{
	/**
	 * "123456" means no app is chosen; DaltetorGpsBTActivity.openBoundApp launches nothing while
	 * this value is held, and the field is static so the main activity reads it directly.
	 */
	public static String selectedPackage = "123456";
	ListView appListView;
	/**
	 * Each entry is a HashMap with the keys icon, appName and packageName, matching the from and
	 * to arrays passed to BoundListAdapter.
	 */
	ArrayList appItems = new ArrayList();
	BoundListAdapter appAdapter;

	public void resetSelectedPackage() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		selectedPackage = "123456";
		// Writes only when the stored value differs, so a reset that changes nothing commits
		// nothing.
		if (!prefs.getString("app_package_name", "123456").equals("123456")) {
			prefs.edit().putString("app_package_name", "123456").commit();
		}
	}
	public boolean isSystemApp(ApplicationInfo appInfo)
	{
		// An updated system app carries FLAG_UPDATED_SYSTEM_APP, so both flags are checked to
		// leave it out as well.
		if((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)!=0 || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM)!=0)
			return true;
		return false;
	}
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.app_button_cancel:
				resetSelectedPackage();
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_app);
		findViewById(R.id.app_button_cancel).setOnClickListener(this);
		appListView = (ListView) findViewById(R.id.app_list);
		appListView.setOnItemClickListener(this);
		// 获取包管理器
		PackageManager pManager = getPackageManager();
		// 扫描安装包信息
		List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);
		for (PackageInfo packageInfo : packageInfos)
		{
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			if(isSystemApp(appInfo))
				continue;
			HashMap item = new HashMap();
			item.put("icon", appInfo.loadIcon(pManager));
			item.put("appName", appInfo.loadLabel(pManager));
			item.put("packageName", packageInfo.packageName);
			// 加入到appItems
			appItems.add(item);
		}
		appAdapter = new BoundListAdapter(this, appItems, 
				R.layout.layout_app_item, 
				new String[] {"icon","appName","packageName" }, 
				new int[]{R.id.app_item_icon,R.id.app_item_label, R.id.app_item_package});
		appListView.setAdapter(appAdapter);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		// getItemAtPosition returns the HashMap built for that row in onCreate.
		HashMap item = (HashMap) appListView.getItemAtPosition(position);  
		String appName=(String) item.get("appName");
		selectedPackage = (String) item.get("packageName");
		AppUtils.showToast(this, this.getString(R.string.selected_app)+appName+" - "+selectedPackage);
		finish();
	}

}
