package com.priradex.ane.fun;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's ids. Each needs the permission that the system asks for it, and throws without it.
 */
public class DeviceId {

    /** "imei", "mac" or "serial"; any other type gives the Android id. */
    public static String GetDeviceId(String type, Context context) {
        switch (type) {
            case "imei":
                return GetImei(context);
            case "mac":
                return GetMacAddress(context);
            case "serial":
                return getUDID(context);
            default:
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static String GetImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getImei();
    }

    public static String GetMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static String getUDID(Context context) {
        return Build.getSerial();
    }
}
