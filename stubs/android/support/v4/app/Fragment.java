package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment with its obfuscated member names: a framework
 * Fragment whose onCreateView, onCreate and onDestroy hand on to a, c and k.
 */
public class Fragment extends android.app.Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	/** onCreateView */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c(savedInstanceState);
	}

	/** onCreate */
	public void c(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		k();
	}

	/** onDestroy */
	public void k() {
		super.onDestroy();
	}

	/** getString */
	public final String a(int resId) {
		return getString(resId);
	}
}
