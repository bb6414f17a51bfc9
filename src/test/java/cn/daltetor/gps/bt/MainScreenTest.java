package cn.daltetor.gps.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void opensFromTheLauncherWithItsFourFragments() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		DaltetorGpsBTActivity activity = Robolectric.buildActivity(DaltetorGpsBTActivity.class, launch).setup().get();
		assertEquals("Bluetooth GPS", activity.getTitle().toString());
		assertNotNull(activity.findViewById(R.id.textSpeed));
		assertNotNull(activity.findViewById(R.id.logList));
		assertEquals("Bluetooth GPS(v1.0)", ((android.widget.TextView) activity.findViewById(R.id.fragment_logo)).getText().toString());
		assertNotNull(activity.findViewById(R.id.spinner_devices));
		assertEquals(View.GONE, activity.findViewById(R.id.button_donate).getVisibility());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_information).isHidden());
	}
}
