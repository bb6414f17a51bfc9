/*
 * Shows the app selected in AppListActivity and offers buttons for Bluetooth settings and a
 * feedback screen. A click on the icon, name or package label opens AppListActivity for a result
 * through the host activity. reloadSelectedApp then reads the package from AppListActivity's
 * static field, and showAppInfo fills the views from it. The shown label is also kept in the
 * static appLabel, which falls back to the no-app string.
 */
package cn.daltetor.gps.bt;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltetor.gps.AppUtils;
import cn.daltetor.gps.DeviceUtils;

import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

public class SetupFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by showAppInfo to the loaded label or to the no-app string; it is static, so all
     * instances share it.
     */
    public static String appLabel;
    private ImageView appIcon = null;
    private TextView appNameView = null;
    private TextView packageNameView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns on notification-bar alerts for new replies from the feedback library before the
        // layout is built.
        UMFeedbackService.enableNewReplyNotification(getActivity(), NotificationType.NotificationBar);
        View v = inflater.inflate(R.layout.setup, container, false);
        this.appIcon = (ImageView) v.findViewById(R.id.appicon);
        this.appIcon.setOnClickListener(this);
        this.appNameView = (TextView) v.findViewById(R.id.appName);
        this.appNameView.setOnClickListener(this);
        this.packageNameView = (TextView) v.findViewById(R.id.packageName);
        this.packageNameView.setOnClickListener(this);
        v.findViewById(R.id.btnbt).setOnClickListener(this);
        v.findViewById(R.id.btnfeed).setOnClickListener(this);
        return v;
    }

    /**
     * Must run after onCreateView, because it writes to the views that method looks up.
     */
    public void showAppInfo(String appPackage) {
        PackageInfo packageInfo = AppUtils.getPackageInfo(getActivity(), appPackage);
        // When no package info is found, placeholders are shown that invite a tap to pick an app.
        if (packageInfo == null) {
            this.appIcon.setImageResource(R.drawable.android);
            this.appNameView.setText(R.string.nocallapp);
            this.packageNameView.setText(R.string.click4app);
            appLabel = getString(R.string.nocallapp);
            return;
        }
        PackageManager packageManager = getActivity().getPackageManager();
        this.appIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
        appLabel = (String) packageInfo.applicationInfo.loadLabel(packageManager);
        this.appNameView.setText(appLabel);
        this.packageNameView.setText(packageInfo.packageName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnbt:
                DeviceUtils.openBluetoothSettings(getActivity(), DaltetorGpsBTActivity.OPEN_DEVICE_SETTINGS);
                return;
            case R.id.appicon:
            case R.id.appName:
            case R.id.packageName:
                openAppList();
                return;
            case R.id.btnfeed:
                UMFeedbackService.openUmengFeedbackSDK(getActivity());
                return;
            default:
                return;
        }
    }

    public void openAppList() {
        Intent i = new Intent(getView().getContext(), AppListActivity.class);
        // The activity is started from the host activity, not from the fragment, so the host's
        // onActivityResult receives the REQUEST_EDIT_PREFERENCE result.
        getActivity().startActivityForResult(i, DaltetorGpsBTActivity.REQUEST_EDIT_PREFERENCE);
    }

    public void reloadSelectedApp() {
        // The package comes from AppListActivity's static field, not from a result intent.
        String appPackage = AppListActivity.selectedPackage;
        showAppInfo(appPackage);
    }
}
