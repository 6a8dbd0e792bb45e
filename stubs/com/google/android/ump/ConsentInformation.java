// Stand-in for Google's User Messaging Platform (UMP): this machine has no consent service. With no
// location to go by, consent is required only when the debug settings put the device in the EEA.
package com.google.android.ump;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Keeps the consent status as an int in SharedPreferences under "status", which the form also
 * writes; requestConsentInfoUpdate always reports success, unlike the real service, which asks a
 * server and can report failure.
 */
public class ConsentInformation {
    static final String STATUS = "status";
    private final SharedPreferences prefs;

    ConsentInformation(SharedPreferences prefs) { this.prefs = prefs; }

    public interface ConsentStatus {
        int UNKNOWN = 0;
        int REQUIRED = 1;
        int NOT_REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        ConsentDebugSettings debug = params.debugSettings;
        int status = ConsentStatus.NOT_REQUIRED;
        if (debug != null && debug.geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA) {
            boolean obtained = getConsentStatus() == ConsentStatus.OBTAINED;
            status = obtained ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
        }
        prefs.edit().putInt(STATUS, status).apply();
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        int status = getConsentStatus();
        return status == ConsentStatus.REQUIRED || status == ConsentStatus.OBTAINED;
    }

    public int getConsentStatus() { return prefs.getInt(STATUS, ConsentStatus.UNKNOWN); }

    public void reset() { prefs.edit().remove(STATUS).apply(); }
}
