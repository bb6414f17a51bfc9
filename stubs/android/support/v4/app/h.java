package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity under its obfuscated name: hands on to the
 * framework Activity and its fragment manager.
 */
public class h extends Activity {
	/** getSupportFragmentManager */
	public n e() {
		return new n(getFragmentManager());
	}
}
