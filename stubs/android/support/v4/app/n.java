package android.support.v4.app;

import android.app.FragmentManager;

/**
 * Stand-in for the support library's FragmentManager under its obfuscated name: hands on to the
 * framework FragmentManager.
 */
public class n {
	private final FragmentManager manager;

	n(FragmentManager manager) {
		this.manager = manager;
	}

	/** beginTransaction */
	public x a() {
		return new x(manager.beginTransaction());
	}

	/** findFragmentById */
	public Fragment a(int id) {
		return (Fragment) manager.findFragmentById(id);
	}
}
