/*
 * Main screen that drives the Bluetooth GPS service: it lets the user pick a paired Bluetooth
 * device, starts or stops GpsBtService with that device's name and address, and lists log lines
 * from service broadcasts. onCreate wires the views, registers serviceReceiver for the service
 * actions and asks the system to enable Bluetooth. onActivityResult then loads paired devices and
 * saved preferences and runs any start or stop command from the launching intent. The state field
 * (1, STATE_CONNECTED or STATE_DISCONNECT) decides what toggleService does and which image
 * updateStartButton shows. Choices persist in the default SharedPreferences, and fragments are
 * swapped by hiding and showing them.
 */
package cn.daltetor.gps.bt;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.provider.Settings;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.daltetor.gps.AppUtils;
import cn.daltetor.gps.DeviceUtils;
import cn.daltetor.gps.GpsMockProvider;
import cn.daltetor.gps.service.GpsBtService;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

import java.util.Set;

public class DaltetorGpsBTActivity extends Activity implements View.OnClickListener,DialogInterface.OnClickListener
{
	/**
	 * 1 is the state before Bluetooth is ready, in which toggleService only shows a toast;
	 * onCreate moves it to STATE_DISCONNECT, and onActivityResult sets STATE_CONNECTED when the
	 * service is already running.
	 */
	int state=1;
	boolean hasFix=false;
	static final int STATE_CONNECTED=2;	
	static final int STATE_DISCONNECT=3; 
	static final int REQUEST_ENABLE_BT=1100;
	static final int OPEN_DEVICE_SETTINGS=1200;
	static final int REQUEST_EDIT_PREFERENCE=13401;
	/**
	 * Set in loadRuntimeCount: true during the first launches, which also selects the trial menu
	 * and hides the extra panel buttons.
	 */
	private boolean showDialogs=true;
	private AlertDialog infoDialog=null;
	private AlertDialog tipDialog=null;
	
	// 蓝牙
	private BluetoothAdapter bluetoothAdapter;
	private ListView logList;
	private ArrayAdapter deviceAdapter;
    Spinner deviceSpinner;
    ArrayAdapter logAdapter;
    TextView longitudeView;
	TextView latitudeView;
	TextView speedView;
	TextView altitudeView;
	TextView timeView;

	/**
	 * "--unknow--" marks that no device is chosen; updateStatusText and toggleService test for it.
	 */
	private String selectedDeviceName = "--unknow--";
    private String selectedDeviceAddress = "--unknow--";
    
    /**
     * The intent's "command" extra, such as "start" or "stop" from LogoWidget; handleStartCommand
     * consumes it only once Bluetooth has been enabled.
     */
    private String startCommand=null;
	/**
	 * Holds the launch counter as read in loadRuntimeCount, before it is incremented; static, so
	 * it is readable without an instance.
	 */
	public static int runtimeCount = 0;
    /**
     * Flipped by the notification_scroll button, whose text is changed to match the new value.
     */
    boolean autoScroll = true;
  
    /**
     * Each of these link methods picks one of two addresses by AppUtils.isChineseLocale and hands
     * it to AppUtils.openUrl.
     */
    public static void showDonate(Context context)
	{
		if(AppUtils.isChineseLocale(context))
			AppUtils.openUrl(context, "http://blog.vendor.example/donate");
		else
			AppUtils.openUrl(context, "https://play.google.com/store/apps/details?id=com.example.share.bt");
	}
	public static void openShop(Context context)
	{
		if(AppUtils.isChineseLocale(context))
			AppUtils.openUrl(context, "http://blog.vendor.example/myshop");
		else
			AppUtils.openUrl(context, "http://www.vendor.example");
	}
	public static void openDownloadPage(Context context)
	{
		if(AppUtils.isChineseLocale(context))
			AppUtils.openUrl(context, "http://vdisk.weibo.com/s/Bth6F");
		else
			AppUtils.openUrl(context, "http://vendor.example/");
	}
	public static void openPeaceSite(Context context)
	{
		if(AppUtils.isChineseLocale(context))
			AppUtils.openUrl(context, "http://blog.vendor.example/donate");
		else
			AppUtils.openUrl(context, "http://peaceoneday.org/");
	}
	/**
	 * Registered in onCreate and unregistered in onDestroy; it is given this activity as its
	 * constructor argument.
	 */
	public BroadcastReceiver serviceReceiver = new ServiceEventReceiver(
			this);

    /**
     * true shows the log fragment and hides setup; false does the reverse. onClick passes true for
     * button_setup and false for button_logo.
     */
    public void switchSetupTab(boolean setup)
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(setup)
        {
        	ft.hide(fragmentManager.findFragmentById(R.id.fragment_setup));
        	ft.show(fragmentManager.findFragmentById(R.id.fragment_log));
        }
        else
        {
        	ft.hide(fragmentManager.findFragmentById(R.id.fragment_log));
        	ft.show(fragmentManager.findFragmentById(R.id.fragment_setup));
        }
        ft.commit();
    }
    /**
     * Shows or hides the settings panel, fragment_information, over the logo. true gives fragment_logo
     * the call that fragment_setup gets in switchSetupTab.
     */
    public void switchSettingsPanel(boolean show)
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if(show)
        {
        	ft.hide(fragmentManager.findFragmentById(R.id.fragment_logo));
        	ft.show(fragmentManager.findFragmentById(R.id.fragment_information));
        }
        else
        {
        	ft.hide(fragmentManager.findFragmentById(R.id.fragment_information));
        	ft.show(fragmentManager.findFragmentById(R.id.fragment_logo));
        }
        ft.commit();
    }
    /**
     * When hidden, six buttons are removed from the layout and the history image turns gray.
     * Otherwise this activity becomes the click listener of the same six buttons plus the image,
     * so hidden buttons never get a listener.
     */
    public void setPanelHidden(boolean hidden)
    {
    	if(hidden)
    	{
	    	findViewById(R.id.button_favourite).setVisibility(View.GONE);
	    	findViewById(R.id.button_connect_list).setVisibility(View.GONE);
	    	findViewById(R.id.ad_setup_top).setVisibility(View.GONE);
	    	findViewById(R.id.button_connect_help).setVisibility(View.GONE);
	    	findViewById(R.id.button_buy).setVisibility(View.GONE);
	    	findViewById(R.id.button_donate).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.history_image)).setImageResource(R.drawable.heart_gray);
    	}
    	else
    	{
	    	findViewById(R.id.button_favourite).setOnClickListener(this);
	    	findViewById(R.id.button_connect_list).setOnClickListener(this);
	    	findViewById(R.id.ad_setup_top).setOnClickListener(this);
	    	findViewById(R.id.button_connect_help).setOnClickListener(this);
	    	findViewById(R.id.button_buy).setOnClickListener(this);
	    	findViewById(R.id.button_donate).setOnClickListener(this);
	    	findViewById(R.id.history_image).setOnClickListener(this);
    	}
    }
	/**
	 * Setup and information fragments start hidden, which leaves log and logo visible; only the
	 * two tab buttons are wired here.
	 */
	public void initFragments()
	{
		// 界面
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(fragmentManager.findFragmentById(R.id.fragment_setup));
        ft.hide(fragmentManager.findFragmentById(R.id.fragment_information));
        ft.commit();
 
    	findViewById(R.id.button_logo).setOnClickListener(this);
    	findViewById(R.id.button_setup).setOnClickListener(this);
	}
	/**
	 * The stored counter is incremented only while below 5, so it stops at 5. Example: stored 0
	 * becomes 1 with dialogs on and the panel hidden; from stored 5 onward nothing is written and
	 * the panel buttons get listeners.
	 */
	public void loadRuntimeCount()
	{
    	showDialogs=false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int runtime =prefs.getInt("runtime", 0);
		Log.i("bluegps", "vendorGps runtime "+Integer.toString(runtime));
		
		setTitle(getString(R.string.app_name));
		runtimeCount=runtime;
		if(runtime<5)
		{
			runtime++;
			prefs.edit().putInt("runtime", runtime).commit();
			setPanelHidden(true);
			showDialogs=true;
		}
		else
			setPanelHidden(false);
	}
	/**
	 * Reads the counter after loadRuntimeCount has already raised it. On the first launch the
	 * stored 0 has become 1, so the dialog shows; from the second launch the value read is 2 and
	 * this returns false.
	 */
	public boolean showWelcomeDialog()
    {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int runtime =prefs.getInt("runtime", 0);
		if(runtime>1)
			return false;
		TextView tips =new TextView(this);
		tips.setAutoLinkMask(Linkify.WEB_URLS);
		tips.setLinksClickable(true);
		tips.setText(Html.fromHtml(getString(R.string.welcome_to_btshare)));
    	// Kept in tipDialog so onClick(DialogInterface, int) can tell its buttons from
    	// infoDialog's.
    	tipDialog=new AlertDialog.Builder(this)
			.setView(tips)
			.setTitle(R.string.help)
		 	 .setPositiveButton(R.string.option_settings,this)
			 .setNegativeButton(R.string.open_download_page,this)
			 .setNeutralButton(R.string.click_to_rate, this)
		 	.setIcon(R.drawable.geo)
			.create();
    	tipDialog.show();
    	return true;
    }
    public void showInfoDialog()
    {
    	String message=getString(R.string.device_is_server);
		TextView textMessage =new TextView(this);
		textMessage.setAutoLinkMask(Linkify.WEB_URLS);
		textMessage.setLinksClickable(true);
		textMessage.setText(Html.fromHtml(message));
    	infoDialog=new AlertDialog.Builder(this)
			.setView(textMessage)
			.setTitle(R.string.connect_to_gps)
			.setPositiveButton(R.string.donate,this)
			 .setNegativeButton(R.string.pass,this)
			 .setNeutralButton(R.string.click_to_rate, this)
			.setIcon(R.drawable.geo)
			.create();
		infoDialog.show();
    }
    /**
     * Returns false only when the device has no Bluetooth adapter; then no result ever reaches
     * onActivityResult, so devices and preferences are not loaded. Otherwise the answer arrives
     * there under REQUEST_ENABLE_BT.
     */
    public boolean enableBluetooth()
    {
    	boolean supported=true;
    	if (BluetoothAdapter.getDefaultAdapter() == null)
    	{
    		supported=false;
    	}
    	else
    	{
	    	Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	    	startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    	}
    	return supported;
    }
    /**
     * Must run after the spinner is filled, because the saved device is found by comparing each
     * item's toString with the saved name.
     */
    public void loadPreferences()
    {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// 读取单选框设置
        CheckBox openNotify = (CheckBox)findViewById(R.id.checkbox_open_notify);
		boolean open_notify_checked = prefs.getBoolean("open_notify",
				false);
        openNotify.setChecked(open_notify_checked);
        
		// 读取已选择设备的名称
		selectedDeviceName = prefs.getString("connect_blue_device",
				"--unknow--");
		// 在配对的设备列表中定位已选设备名称并选中，将地址保存下来备用
		int index = -1;
		// A full pass without a match leaves index equal to getCount; an empty adapter gives 0 ==
		// 0. The next check turns both into -1.
		for (index = 0; index < deviceAdapter.getCount(); ++index) {
			BluetoothDeviceItem item = (BluetoothDeviceItem) deviceAdapter
					.getItem(index);
			if (item.toString().equals(selectedDeviceName)) {
				selectedDeviceAddress = item.device.getAddress();
				break;
			}
		}
		// 没有找到时不改变选择项
		if (index >= deviceAdapter.getCount()) {
			index = -1;
		}
		// 如果找到已选设备名称，设置新的选择项，让Spinner滚动到新的选择项
		if (index >= 0) {
			deviceSpinner.setSelection(index, true);
		}
		// 读取已选择包名称
		AppListActivity.selectedPackage = prefs.getString("app_package",
				"123456");
		((SetupFragment) getFragmentManager().findFragmentById(
				R.id.fragment_information)).reloadSelectedApp();
		updateStatusText();
		
    }
    /**
     * Device name and address are saved only when the spinner has a selection. Each key is written
     * only when it changed. The address is the selected device's, read from the
     * spinner here.
     */
    public void savePreferences()
    {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if(deviceSpinner.getSelectedItem()!=null)
        {
    		selectedDeviceName = deviceSpinner.getSelectedItem().toString();
    		selectedDeviceAddress = ((BluetoothDeviceItem) deviceSpinner.getSelectedItem()).device.getAddress();
    		if (!prefs.getString("connect_blue_device", "--unknow--").equals(selectedDeviceName)) {
    			prefs.edit().putString("connect_blue_device", selectedDeviceName)
    					.commit();
    		}
    		if (!prefs.getString("connect_blue_address", "--unknow--").equals(selectedDeviceAddress)) {
    			prefs.edit().putString("connect_blue_address", selectedDeviceAddress)
    					.commit();
    		}
        }
		// The app package is saved even when the spinner has no selection.
		if (!prefs.getString("app_package", "123456").equals(AppListActivity.selectedPackage)) {
			prefs.edit().putString("app_package", AppListActivity.selectedPackage)
					.commit();
		}
		CheckBox checkOpenNotify = (CheckBox) findViewById(R.id.checkbox_open_notify);
		boolean open_notify_checked = checkOpenNotify.isChecked();
		boolean saved_open_notify_checked = prefs.getBoolean("open_notify",
				false);
		if (saved_open_notify_checked != open_notify_checked) {
			prefs.edit().putBoolean("open_notify", open_notify_checked).commit();
		}
    }

    public void updateStatusText()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if(selectedDeviceName=="--unknow--")
		{
			((TextView)findViewById(R.id.head_text)).setText(getString(R.string.please_text));
		}
		else
		{
			String label;
			// A disabled spinner replaces the device name with the no-Bluetooth text;
			// updateStartButton disables it while connected, and loadBondedDevices does when
			// nothing is paired.
			if(deviceSpinner.isEnabled())
				label=selectedDeviceName;
			else
			{
				label=getString(R.string.no_bluetooth);
			}
			TextView headText=(TextView)findViewById(R.id.head_text);
			headText.setText(label+" | "+SetupFragment.appLabel);
		}
	}
    /**
     * Saving comes first so that the header text is built from the just-saved device name.
     */
    public void saveAndRefresh()
    {
        savePreferences();
		((SetupFragment) getFragmentManager().findFragmentById(R.id.fragment_information)).reloadSelectedApp();
        updateStatusText();
    }
    public void startGpsService()
    {
		// Uses the spinner position, not selectedDeviceName, so the service gets the device
		// currently shown; -1 means nothing is selected, for example when the adapter is empty.
		int pos = deviceSpinner.getSelectedItemPosition();
		if (pos < 0) {
			AppUtils.showToastRes(this, R.string.no_connected_device);
		} else {
			String address = ((BluetoothDeviceItem) deviceAdapter.getItem(pos)).device
					.getAddress();
			String name = ((BluetoothDeviceItem) deviceAdapter.getItem(pos)).device
					.getName();
			// 启动蓝牙服务
			Intent i = new Intent(this, GpsBtService.class);
			// The device is passed to GpsBtService as the name and address extras.
			i.putExtra("name", name);
			i.putExtra("address", address);
			startService(i);
		}
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				// Paired devices are loaded before the preferences so that loadPreferences can
				// find the saved device in the adapter.
				deviceSpinner.setEnabled(true);
				// 读取保存的配置，这里重新读取以获取已选择蓝牙设备的名称及地址
				checkBluetoothDevices();
	            loadPreferences();

				AppUtils.showToast(this, getString(R.string.bluetooth_enabled));

				// 检查服务是否正在运行
				if (AppUtils.isServiceRunning(this,
						GpsBtService.class.getName())) {
					// A service still running from earlier is reflected here, so the button shows
					// the running image and a later "start" command is skipped by
					// handleStartCommand.
					state = STATE_CONNECTED;
					// 更新按钮状态
					updateStartButton();
				}
				// 处理startCommand
				handleStartCommand();
			} else {
				AppUtils.showToast(this, getString(R.string.no_bluetooth));
	            loadPreferences();
				// 显示欢迎信息
				if (!showWelcomeDialog()&&showDialogs==false)
					showInfoDialog();
			}			
			break;
		case OPEN_DEVICE_SETTINGS:
			// On return from the system Bluetooth settings, the device list is refilled only if
			// Bluetooth is now on.
			if(DeviceUtils.isBluetoothEnabled())
					loadBondedDevices();
			break;
		case REQUEST_EDIT_PREFERENCE:
			saveAndRefresh();
			break;
		}
    }
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Both dialogs share this listener, and the dialog reference picks which button meanings
		// apply. Neutral buttons open the store without dismissing.
		if(dialog==infoDialog)
		{
	    	if ( which== DialogInterface.BUTTON_POSITIVE )
	    	{
	    		dialog.dismiss();
	    		// 捐赠
	    		showDonate(this);
	    	}
	    	else if ( which== DialogInterface.BUTTON_NEGATIVE) 
	    	{
	    		dialog.dismiss();
	    	}
	    	else if ( which== DialogInterface.BUTTON_NEUTRAL ) 
	    	{
	    		// 点赞
	    		AppUtils.openPlayStore(this);
	    	}
		}
		else if (dialog==tipDialog)
		{
			// The positive (settings) button closes the welcome dialog and opens the settings
			// panel.
			if(which== DialogInterface.BUTTON_POSITIVE)
	    	{
				dialog.dismiss();
				switchSettingsPanel(true);
	    	}
	    	else if ( which== DialogInterface.BUTTON_NEGATIVE) 
	    	{
	    		// 打开下载网站
	    		openDownloadPage(this);
	    		dialog.dismiss();
	    	}
	    	else if ( which== DialogInterface.BUTTON_NEUTRAL ) 
	    	{
	    		// 点赞
	    		AppUtils.openPlayStore(this);
	    	}
		}
	}
	/**
	 * Any clicked id without its own case opens the donate page. That includes the button set up
	 * as ad_setup_top in setPanelHidden.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		Log.i("bluegps", "onClick,id=0x"+Integer.toHexString(id));
		switch (id) {
		case R.id.button_connect:
			toggleService();
			break;
        case R.id.button_connect_help:
        	openShop(this);
			break;
        case R.id.button_logo:
        	switchSetupTab(false);
			break;
        case R.id.button_setup:
        	switchSetupTab(true);
			break;
        case R.id.head_text:
        	switchSettingsPanel(true);
			break;
        case R.id.button_save:
        	switchSettingsPanel(false);
            saveAndRefresh();
			break;
        case R.id.notification_clear:
        	logAdapter.clear();
			break;
	// Flips autoScroll and sets the button text to match the new value.
	case R.id.notification_scroll:
			{
			Button scrollButton=(Button)findViewById(R.id.notification_scroll);

			if (autoScroll)
				{
				scrollButton.setText(getString(R.string.log_noscroll));
				this.autoScroll=false;
				}
			else
				{
				scrollButton.setText(getString(R.string.log_scroll));
				this.autoScroll=true;
				}
			}
			break;
		case R.id.button_donate:
			showDonate(this);
			break;

        case R.id.button_buy:
        	openShop(this);
        	break;
        case R.id.history_image:
	            	openPeaceSite(this);
	            	break;
        default:
        		showDonate(this);
				break;
        }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_gps);
        // Error reporting by the analytics agent is switched on before the screen is set up.
        MobclickAgent.onError(this);
        // 加载界面
        initFragments();
        // 读取运行次数
        loadRuntimeCount();
        // 获取命令
        startCommand = getIntent().getStringExtra("command");
        // 获取蓝牙适配器
    	bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    	findViewById(R.id.button_connect).setOnClickListener(this);
    	findViewById(R.id.head_text).setOnClickListener(this);
    	findViewById(R.id.button_save).setOnClickListener(this);
        // 初始化蓝牙列表
    	deviceSpinner = (Spinner)findViewById(R.id.spinner_devices);
        // Stays empty until paired devices are loaded after Bluetooth has been enabled.
        deviceAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item);
        deviceSpinner.setAdapter(deviceAdapter);
        deviceAdapter.clear();
        // 初始化日志列表
        logAdapter = new ArrayAdapter(this,R.layout.log_item);
        logList=(ListView)findViewById(R.id.logList);
        logList.setAdapter(logAdapter);
        // 初始化广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.daltetor.gps.bt.service.NMEA_LINE");
		filter.addAction("cn.daltetor.gps.bt.service.LOCATION");
		filter.addAction("cn.daltetor.gps.bt.service.SERVER_START");
		filter.addAction("cn.daltetor.gps.bt.service.SERVER_STOP");
		filter.addAction("cn.daltetor.gps.bt.service.ERROR");
		filter.addAction("cn.daltetor.gps.bt.service.DISCONNECT");
        registerReceiver(serviceReceiver, filter);
		

        // 初始化按钮事件
    	findViewById(R.id.notification_scroll).setOnClickListener(this);
    	findViewById(R.id.notification_clear).setOnClickListener(this);
        // 初始化状态视图
		longitudeView = (TextView)findViewById(R.id.textSpeed);
		latitudeView = (TextView)findViewById(R.id.txtLat);
		speedView = (TextView)findViewById(R.id.textSatellites);
		altitudeView = (TextView)findViewById(R.id.textLatitude);
		timeView = (TextView)findViewById(R.id.textLongitude);
	    // Set before enableBluetooth, so a later start command reaches the start checks in
	    // toggleService instead of the not-ready toast.
	    state=STATE_DISCONNECT;
	    hasFix=false;
		// 启动蓝牙
		enableBluetooth();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater mi = getMenuInflater();
		// While showDialogs is true, during the first launches, the trial menu is used.
		if(showDialogs)
	    	mi.inflate(R.menu.trial_application_menu, menu);
		else
	    	mi.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(serviceReceiver);
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
        	switchSettingsPanel(true);
			break;
		case R.id.menu_bluetooth:
			enableBluetooth();
			break;
		case R.id.menu_rate:
			// 前往Google Play商店给App五星好评
			AppUtils.openUrl(this, "https://play.google.com/store/apps/details?id=com.example.share.bt");
			break;
		case R.id.menu_reboot:
			AppUtils.reboot();
			break;
		case R.id.menu_feedback:
			//开发者反馈
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case R.id.menu_exit:
			//退出
			finish();
			return true;
		default:
			break;
		}
		return false;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() 
	{
		 super.onResume();
		 MobclickAgent.onResume(this);
	}
	/**
	 * Returns the number of paired devices, or 0 when none. With none it disables the spinner,
	 * shows a toast and forces STATE_DISCONNECT with the matching button image.
	 */
	public int loadBondedDevices() {
		int pairedDeviceCount = 0;
        // 取得已配对的设备列表
		deviceAdapter.clear();
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			deviceSpinner.setEnabled(true);
			for (BluetoothDevice device : pairedDevices) {
				Log.i("bluegps","vendor name "+device.getName()+",address "+device.getAddress());
				BluetoothDeviceItem deviceItem = new BluetoothDeviceItem(this, device);
				deviceAdapter.add(deviceItem);
				pairedDeviceCount =pairedDevices.size();
			}
		} else {
			deviceSpinner.setEnabled(false);
			AppUtils.showToastRes(this, R.string.no_bounded_device);
			state =STATE_DISCONNECT;
			updateStartButton();
		}
		return pairedDeviceCount;
	}

	/**
	 * Branches on state: 1 means Bluetooth is not ready; STATE_CONNECTED stops the service;
	 * STATE_DISCONNECT runs the start checks in order: Bluetooth on, a device chosen, mock
	 * locations allowed. state itself is not changed here.
	 */
	public void toggleService()
    {
    	if(state==1)
    	{
    		AppUtils.showToastRes(this, R.string.pleaseActiveBT);
    	}
    	else if(state==STATE_CONNECTED)//"STOP"
    	{
			// 停止蓝牙服务
			stopService(new Intent(this,
					GpsBtService.class));
    	}
    	else if(state==STATE_DISCONNECT) // "START"
    	{
    		// 启动时先检查蓝牙是否打开
    		if (!DeviceUtils.isBluetoothEnabled()) {
    			AppUtils.showToast(this, getString(R.string.bluetooth_off));
    			// 直接转到配置页面，让用户自己来处理
    			try {
					Intent intentOpenConfig = new Intent(
							Settings.ACTION_BLUETOOTH_SETTINGS);
					startActivityForResult(intentOpenConfig, OPEN_DEVICE_SETTINGS);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
            } 
    		else if(selectedDeviceName=="--unknow--")
            {
            	// 用户还没有选择系统中已配对的设备，直接引导过去
    			AppUtils.showToast(this, getString(R.string.no_selected_device));
    			
        		switchSettingsPanel(true);
            }
            else //启动GPS-BTService
            {
            	
				// Any exception from the mock-location check or the service start is printed and
				// swallowed, so the tap then has no visible effect.
				try {
					if(!GpsMockProvider.isMockLocationEnabled(this))
					{
						// 没有设置模拟位置
						AppUtils.showToastRes(this, R.string.mock_location_off);
						GpsMockProvider.openMockLocationSettings(this);
					}
					else
					{
						// 启动GPS模块
						startGpsService();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
    	}
    }
	/**
	 * "stop" toggles only a running service and "start" only a stopped one; else nothing happens. It
	 * is cleared so later results don't repeat it.
	 */
	public void handleStartCommand()
	{
		// With no command, this only decides which dialog shows, as in the Bluetooth-refused path.
		if (startCommand == null) {
			if (!showWelcomeDialog() && showDialogs == false)
				showInfoDialog();
		} else {
			if ("stop".equals(startCommand) != (state == STATE_CONNECTED)) {
				startCommand = null;
				return;
			}
			toggleService();
			startCommand = null;
		}
	}
	/**
	 * Always returns 0. The device spinner is disabled while connected and re-enabled when
	 * disconnected; state 1 changes only the image.
	 */
	int updateStartButton()
	{
		switch (state)
		{
			case STATE_CONNECTED:
				((ImageView)findViewById(R.id.button_connect)).setImageResource(R.drawable.callon_start);
				deviceSpinner.setEnabled(false);
				break;
			case STATE_DISCONNECT:
				((ImageView)findViewById(R.id.button_connect)).setImageResource(R.drawable.callon_close);
				deviceSpinner.setEnabled(true);
				break;
			case 1:
				((ImageView)findViewById(R.id.button_connect)).setImageResource(R.drawable.callon_ready);
				break;
		}
		return 0;
	}


	/**
	 * Always returns true; with no paired device it only shows a toast and leaves the adapter as
	 * it was.
	 */
	public boolean checkBluetoothDevices(){
		if(bluetoothAdapter.getBondedDevices().size()==0)
		{
			AppUtils.showToastRes(this, R.string.no_bounded_device);
			return true;
		}
		loadBondedDevices();
		return true;
	}
    /**
     * Does nothing while the placeholder package is selected; otherwise it maximizes the volume,
     * launches the package and shows the exception message in a toast on failure.
     */
    public void openBoundApp()
    {
    	// 启动应用
        if (!"123456".equals(AppListActivity.selectedPackage)) 
        {
        	try
        	{
				DeviceUtils.maximizeVolume(this);
				AppUtils.launchApp(this, AppListActivity.selectedPackage);
        	} catch (Exception e) 
        	{
				AppUtils.showToast(this, "2130968631,"+e.getMessage());
			}
        }
    }
}
