/*
 * Checks BoundListAdapter, which binds each row map's values to views by pairing keys with view
 * ids, and checks BluetoothDeviceItem's display name. Text goes to TextViews and drawables go to
 * ImageViews. A view binder may take over single views, and an id the row layout lacks is passed
 * over.
 */
package cn.daltetor.gps.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lists' rows: the app list's binding and the device list's names. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
	@Test
	public void rowsBindTextAndImagesAndSkipMissingViews() {
		Map<String, Object> row = new HashMap<>();
		// A plain drawable, so the test can check that the ImageView holds this very instance.
		ColorDrawable icon = new ColorDrawable(0xff00ff00);
		row.put("icon", icon);
		row.put("appName", "Maps");
		List<Map<String, Object>> data = Arrays.asList(row);
		BoundListAdapter adapter = new BoundListAdapter(RuntimeEnvironment.getApplication(), data, R.layout.layout_app_item,
				new String[] { "icon", "appName", "packageName", "extra" },
				new int[] { R.id.app_item_icon, R.id.app_item_label, R.id.app_item_package, R.id.logList });
		View view = adapter.getView(0, null, new LinearLayout(RuntimeEnvironment.getApplication()));
		assertSame(icon, ((ImageView) view.findViewById(R.id.app_item_icon)).getDrawable());
		assertEquals("Maps", AppTestBase.text(view, R.id.app_item_label));
		assertEquals("", AppTestBase.text(view, R.id.app_item_package));

		// Returning false hands the view back to the default binding, which is why the icon is
		// still set below.
		adapter.setViewBinder((target, value, text) -> {
			if (target.getId() != R.id.app_item_label)
				return false;
			((TextView) target).setText("App: " + text);
			return true;
		});
		view = adapter.getView(0, null, new LinearLayout(RuntimeEnvironment.getApplication()));
		assertEquals("App: Maps", AppTestBase.text(view, R.id.app_item_label));
		assertSame(icon, ((ImageView) view.findViewById(R.id.app_item_icon)).getDrawable());
	}

	@Test(expected = IllegalStateException.class)
	public void aViewThatIsNeitherTextNorImageCannotBeBound() {
		Map<String, Object> row = new HashMap<>();
		row.put("list", "x");
		// R.id.app_list is a ListView, neither a TextView nor an ImageView, so binding it throws.
		new BoundListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(row), R.layout.layout_activity_app,
				new String[] { "list" }, new int[] { R.id.app_list })
				.getView(0, null, new LinearLayout(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void deviceNamesFallBackToEmptyOrTheAddress() {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		// With no device, or a device whose name is null, the item shows "<empty>". An empty name
		// falls back to the address.
		assertEquals("<empty>", new BluetoothDeviceItem(null, null).toString());
		shadowOf(device).setName(null);
		assertEquals("<empty>", new BluetoothDeviceItem(null, device).toString());
		shadowOf(device).setName("");
		assertEquals("00:11:22:33:44:55", new BluetoothDeviceItem(null, device).toString());
		shadowOf(device).setName("GPS");
		assertEquals("GPS", new BluetoothDeviceItem(null, device).toString());
	}
}
