package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * Stand-in for the support library's FragmentTransaction under its obfuscated name: hands on to
 * the framework FragmentTransaction.
 */
public class x {
	private final FragmentTransaction transaction;

	x(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** hide */
	public x a(Fragment fragment) {
		transaction.hide(fragment);
		return this;
	}

	/** show */
	public x b(Fragment fragment) {
		transaction.show(fragment);
		return this;
	}

	/** commit */
	public int b() {
		return transaction.commit();
	}
}
