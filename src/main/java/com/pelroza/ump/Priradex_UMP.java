/*
 * Runs the Google UMP consent flow for a Unity game and reports each outcome to Unity as a JSON
 * string whose "cmd" field names the event. Show requests a consent info update on the activity's
 * UI thread. On success it calls loadForm, which loads the form and shows it while consent is
 * REQUIRED. InitReceiver must set the Unity target before any callback fires. Show must run before
 * loadForm or reset, since only Show assigns consentInformation.
 */
package com.pelroza.ump;

import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.priradex.ane.NPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class Priradex_UMP {
    /**
     * Unity GameObject name, paired with callBack as the method name; both go unchanged to
     * UnitySendMessage.
     */
    public static String receiver;
    public static String TAG="Priradex_UMP";
    /**
     * Assigned only in Show; loadForm's listeners and reset read it without a null check.
     */
    static ConsentInformation consentInformation;
    static ConsentForm consentForm;
    /**
     * Set to true only by SetDebugAble and never cleared; it gates both logging and the debug
     * consent settings.
     */
    static boolean debugable;
    static String testDeviceID;

    public static String callBack;
    public static void InitReceiver(String Receiver,String CallBack){
        receiver =Receiver;
        callBack =CallBack;
        dbg("InitReceiver:"+Receiver+" "+CallBack);
    }
    /**
     * A null json becomes an empty object, then "cmd" is added or overwritten. For example,
     * SendCallBack("onConsentFormLoadFailure", null) sends {"cmd":"onConsentFormLoadFailure"}. A
     * JSONException is only printed, and the message is still sent.
     */
    static void SendCallBack(String cmd, JSONObject json ){
        if(json==null){
            json =new JSONObject();
        }
        try {
            json.put("cmd",cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(receiver, callBack,json.toString());
        dbg("Send Callback:"+ json.toString());
    }
    /**
     * Only takes effect for Show calls made after it; str is passed as the hashed test device id.
     */
    public static void SetDebugAble(String str){
        testDeviceID =str;
        debugable =true;
    }

    public static void Show( ){
        dbg("Show");
        NPlayerActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConsentRequestParameters params = new ConsentRequestParameters
                        .Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

                // In debug mode the params are rebuilt with debug settings that force EEA
                // geography for the test device, replacing the plain params built above.
                if(debugable) {
                    ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(NPlayerActivity.instance)
                            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            .addTestDeviceHashedId(testDeviceID)
                            .build();
                    params = new ConsentRequestParameters
                            .Builder()
                            .setConsentDebugSettings(debugSettings)
                            .setTagForUnderAgeOfConsent(false)
                            .build();
                }

                consentInformation = UserMessagingPlatform.getConsentInformation(NPlayerActivity.instance);
                // The result arrives through one of the two listeners below. Success leads to
                // loadForm and failure only to a Unity callback.
                consentInformation.requestConsentInfoUpdate(
                        NPlayerActivity.instance,
                        params,
                        new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                            @Override
                            public void onConsentInfoUpdateSuccess() {
                                dbg("onConsentInfoUpdateSuccess");
                                if(consentInformation.isConsentFormAvailable()){
                                    // The form is shown only when consent is REQUIRED, so otherwise
                                    // Unity hears at once that the flow is over.
                                    if(consentInformation.getConsentStatus()!=ConsentInformation.ConsentStatus.REQUIRED){
                                        SendCallBack("onConsentFormDismissed",null);
                                    }
                                    // Form loading is posted to the activity's UI thread.
                                    NPlayerActivity.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadForm();
                                        }
                                    });

                                }else{
                                    // With no form available, nothing is loaded and Unity gets
                                    // consentInformationNotAvailable.
                                    SendCallBack("consentInformationNotAvailable",null);
                                }

                            }
                        },
                        new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                            @Override
                            public void onConsentInfoUpdateFailure(FormError formError) {
                                dbg("onConsentInfoUpdateFailure");
                                SendCallBack("onConsentInfoUpdateFailure",null);
                            }
                        }
                );

            }
        });



    }

    /**
     * Logs at info level, and only once SetDebugAble has been called.
     */
    static void dbg(String msg){
        if(!debugable) return;
        Log.i(TAG,msg);
    }
    /**
     * Each successful load replaces the stored consentForm. After a dismissal the form is
     * reloaded, and it is shown again only if the status is still REQUIRED. So if REQUIRED stays
     * in place after a dismissal, the form reappears. If the status becomes OBTAINED, Unity is
     * told and the reloaded form is only kept.
     */
    public static void loadForm() {
        dbg("Load Form");
        UserMessagingPlatform.loadConsentForm(
                NPlayerActivity.instance,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        Priradex_UMP.consentForm = consentForm;
                        // The loaded form is shown only when consent is REQUIRED. Otherwise it is
                        // kept, and Unity has already been told.
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            Priradex_UMP.consentForm.show(
                                    NPlayerActivity.instance,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed( FormError formError) {
                                            // Unity hears of the dismissal only when consent was
                                            // obtained; any other status sends nothing.
                                            if (Priradex_UMP.consentInformation.getConsentStatus()== ConsentInformation.ConsentStatus.OBTAINED) {
                                                dbg("onConsentFormDismissed");
                                                SendCallBack("onConsentFormDismissed",null);
                                            }
                                            loadForm();
                                        }
                                    }
                            );
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure( FormError formError) {
                        dbg("onConsentFormLoadFailure");
                        // Load failures are reported once, with no retry.
                        SendCallBack("onConsentFormLoadFailure",null);
                    }
                });
    }

    /**
     * Clears the stored consent state through UMP; this needs Show to have assigned
     * consentInformation first.
     */
    public static void reset(  ){
        consentInformation.reset();
    }
}
