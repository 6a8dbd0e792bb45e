// Stand-in for Google's User Messaging Platform (UMP) consent form: this machine has no consent
// service, so showing the form stands for the user consenting.
package com.google.android.ump;

import android.app.Activity;
import android.content.SharedPreferences;

public class ConsentForm {
    private final SharedPreferences prefs;

    ConsentForm(SharedPreferences prefs) { this.prefs = prefs; }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        prefs.edit().putInt(ConsentInformation.STATUS, ConsentInformation.ConsentStatus.OBTAINED).apply();
        listener.onConsentFormDismissed(null);
    }
}
