/*
 * Runs a Google Play license check and hands its outcome to subclasses through three abstract
 * hooks. checkLicense builds the checker and its callback and starts the check, the
 * package-private helpers queue toast or not-licensed runnables onto the UI thread so they can be
 * called from any thread, and onDestroy shuts down whatever checker is still held.
 */
package at.increase.cooldialplate;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public abstract class BaseActivity extends Activity {
	private static final byte[] salt = new byte[] {
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0, 0, 0,
		0, 0
	};
	private LicenseCheckerCallback licenseCallback;
	LicenseChecker licenseChecker;
	
	protected abstract void showToast(String message);
	protected abstract void showNotLicensedDialog();
	protected abstract void onLicensed();
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// licenseChecker stays null until checkLicense runs, and becomes null again after
		// clearLicenseChecker.
		if(licenseChecker != null) {
			licenseChecker.onDestroy();
		}
	}
	
	/**
	 * Each call replaces both licenseCallback and licenseChecker. The policy's stored response is
	 * keyed by the salt, the package name and the device's ANDROID_ID.
	 */
	protected final void checkLicense() {
		String androidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
		licenseCallback = new LicenseCallback(this, (byte) 0);
		licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(salt, this.getPackageName(), androidID)),
				"BASE64_PUBLIC_KEY_PLACEHOLDER");
		licenseChecker.checkAccess(licenseCallback);
	}
	
	void showMessageOnUiThread(String message) {
		runOnUiThread(new ToastRunnable(this, message));
	}
	
	void clearLicenseChecker() {
		licenseChecker = null;
	}
	
	void showErrorOnUiThread(String message) {
		runOnUiThread(new ToastRunnable(this, message));
	}
	
	void showNotLicensedOnUiThread(String message) {
		runOnUiThread(new NotLicensedRunnable(this, message));
	}
}
