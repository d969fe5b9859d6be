/*
 * Handles the license checker's outcome for a BaseActivity. A pass, a refusal for any other
 * reason, or an application error first shuts down and clears the activity's checker, then hands
 * the UI work to the main thread through runOnUiThread or the activity's show helpers. A refusal
 * with reason 291 is instead checked again with this same callback after a pause, with retryCount
 * counting the attempts.
 */
package at.increase.cooldialplate;

import android.util.Log;

import com.google.android.vending.licensing.LicenseCheckerCallback;

final class LicenseCallback implements LicenseCheckerCallback {
    private int retryCount;
    final BaseActivity activity;

    private LicenseCallback(final BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.retryCount = 0;
    }
    
    LicenseCallback(final BaseActivity baseActivity, byte ignored) {
        this(baseActivity);
    }


    public final void allow() {
    	
        // The checker is shut down while the activity still holds it; after clearLicenseChecker it
        // can no longer be reached this way.
        this.activity.licenseChecker.onDestroy();
       
        this.activity.clearLicenseChecker();
        
        Log.d("CoolDialPlate", "App is licensed.");
        this.activity.runOnUiThread(new LicensedRunnable(this.activity));
    }
    
    public final void dontAllow(final int reason) {
    	
        if (reason == 291) {
        	
            if (this.retryCount > 10) { // 291: retry the check, giving up after more than 10 attempts
               
                this.activity.showErrorOnUiThread(this.activity
						.getResources().getString(
								R.string.not_licensed_server_error));
            

            } else {
            	
                ++this.retryCount;
                
                try {
                    // The pause blocks the thread that delivered the callback; eleven retries of
                    // 10 s, about 110 s, pass before the error is shown.
                    Thread.sleep(10000L);
                    
                } catch (InterruptedException e) { }
                
                this.activity.licenseChecker.checkAccess(this);
            }
        } else {
            this.activity.licenseChecker.onDestroy();
            
            this.activity.clearLicenseChecker();
            
            Log.e("CoolDialPlate", "App is not licensed: "
					+ reason);
			this.activity.showNotLicensedOnUiThread("App is not licensed.");
           
        }
    }
    
    public final void applicationError(final int errorCode) {
        this.activity.licenseChecker.onDestroy();
       
        this.activity.clearLicenseChecker();
       
        Log.e("CoolDialPlate", "Error on license check: "
				+ errorCode);
		this.activity.showErrorOnUiThread("Error on license check: " + errorCode);
    }
}
