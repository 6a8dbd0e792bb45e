/*
 * Tests the consent and Google Play modules inside the launched game. Each test names a receiver,
 * then checks what Unity hears, the "GooglePlayAPI" log, or the package manager. Login starts a
 * screen for a result, which answerLogin answers as the user would; that answer comes back through
 * the activity's onActivityResult.
 */
package com.priradex.ane;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.pelroza.ump.Priradex_UMP;
import com.priradex.priradex_googleplay.GooglePlayAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoogleTest extends GameTest {

    @Test
    public void consentIsAskedOnlyInTheEeaAndAgainAfterReset() {
        // Messages from the consent module now begin "Consent.On".
        Priradex_UMP.InitReceiver("Consent", "On");
        Priradex_UMP.Show();
        assertEquals("Consent.On {\"cmd\":\"consentInformationNotAvailable\"}", unity());
        // Until a debug device is set, Show only reports consentInformationNotAvailable; after it,
        // Show ends with onConsentFormDismissed.
        Priradex_UMP.SetDebugAble("TEST-DEVICE");
        Priradex_UMP.Show();
        String over = "Consent.On {\"cmd\":\"onConsentFormDismissed\"}";
        assertEquals(over, unity());
        int heard = heard();
        Priradex_UMP.Show(); // already obtained: no form, but Unity still hears that the flow is over
        assertEquals(heard + 1, heard());
        assertEquals(over, unity());
        // After reset, Show adds exactly one message, and the status saved in ump_consent reads 3.
        Priradex_UMP.reset();
        Priradex_UMP.Show(); // required again: only showing the form obtains it
        assertEquals(heard + 2, heard());
        assertEquals(3, activity.getSharedPreferences("ump_consent", 0).getInt("status", 0));
    }

    /** Answers the account screen that Login started. */
    void answerLogin(int resultCode, Intent data) {
        GooglePlayAPI.Login();
        // This takes the screen Login just started; receiveResult delivers the answer as Android
        // would.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
    }

    @Test
    public void loginSilentLoginAndLogOut() throws Exception {
        GooglePlayAPI.InitReceiver("Google", "On");
        // With no one logged in, a silent login answers code -1.
        GooglePlayAPI.LoginSilent();
        assertTrue(unity().contains("\"code\":-1"));
        answerLogin(Activity.RESULT_OK, new Intent().putExtra("id", "1001").putExtra("email", "p@example.com"));
        String login = unity();
        assertTrue(login.contains("\"code\":0,\"id\":\"1001\",\"email\":\"p@example.com\""));
        assertTrue(login.contains("\"id_token\":\"ey"));
        GooglePlayAPI.LoginSilent();
        // A silent login after a real one repeats its message word for word; after LogOut it
        // answers -1 again.
        assertEquals(login, unity());
        GooglePlayAPI.LogOut();
        GooglePlayAPI.LoginSilent();
        assertTrue(unity().contains("\"code\":-1"));
        answerLogin(Activity.RESULT_CANCELED, null);
        // Cancelling the account screen answers -1 with a non-empty msg.
        assertTrue(unity().matches(".*\"code\":-1,\"msg\":\"[^\"]+\".*"));
        int heard = heard();
        // A result that reaches the activity with no Login screen pending sends nothing to Unity.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("id", "1001"));
        assertEquals(heard, heard());
    }

    @Test
    public void reviewFlowRunsToItsEnd() {
        GooglePlayAPI.SetDebugAble();
        GooglePlayAPI.ShowAppReview();
        // Idling runs the flow's posted steps, so its last log line is already there.
        idle();
        assertEquals("AppReview Finish", ShadowLog.getLogsForTag("GooglePlayAPI").get(ShadowLog.getLogsForTag("GooglePlayAPI").size() - 1).msg);
    }

    @Test
    public void playServicesMustBeInstalled() {
        // The package manager starts without com.google.android.gms; installing a package of that
        // name makes the check true.
        assertFalse(GooglePlayAPI.isGooglePlayServicesAvailable());
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(services);
        assertTrue(GooglePlayAPI.isGooglePlayServicesAvailable());
    }
}
