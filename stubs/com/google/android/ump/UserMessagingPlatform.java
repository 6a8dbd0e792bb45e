// Stand-in for Google's User Messaging Platform (UMP) entry point: this machine has no consent
// service; the consent status lives in the app's SharedPreferences "ump_consent".
package com.google.android.ump;

import android.content.Context;
import android.content.SharedPreferences;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(prefs(context));
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        onSuccess.onConsentFormLoadSuccess(new ConsentForm(prefs(context)));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }
}
