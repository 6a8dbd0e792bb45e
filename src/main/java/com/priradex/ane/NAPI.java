/*
 * Static bridge that hands device, package, clipboard, display, media and app-launch helpers to
 * callers outside Java. Nearly every call goes through NPlayerActivity.instance, or
 * GameApplication.instance for meta-data and OAID, so it only works once NPlayerActivity.onCreate
 * has set that field. Many getters wrap their work in try/catch and return "" on failure, so
 * callers get an empty string rather than an exception. Others, such as StartIntent, getCachePath
 * and shareImageWithSystem, let exceptions reach the caller. The hash helpers share bytesToHex, so
 * their output is lower-case hex.
 */
package com.priradex.ane;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.priradex.ane.fun.DeviceId;
import com.priradex.ane.fun.EventBus;
import com.priradex.ane.fun.EventListener;
import com.priradex.ane.fun.InstallUtil;
import com.priradex.ane.fun.ObbCheck;
import com.priradex.ane.fun.Utils;
import com.priradex.ane.fun.VideoPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;

import notchtools.geek.com.notchtools.NotchTools;

public class NAPI {
    /**
     * Lower-case hex digits, indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    public static void FullScreenRequest() {
        Activity activity = NPlayerActivity.instance;
        // The window change is posted to the UI thread, so this can be called from any thread; it
        // is the same call NPlayerActivity makes when it gains focus.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotchTools.getFullScreenTools().fullScreenUseStatusForOnWindowFocusChanged(NPlayerActivity.instance);
            }
        });
    }

    public static void ShowSettings() {
        // Opens the system details page for this package; if the launch throws, the stack trace is
        // printed and nothing reaches the caller.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri=Uri.fromParts("package", NPlayerActivity.instance.getPackageName(), null);
        intent.setData(uri);
        try{
            NPlayerActivity.instance.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void StartIntent(String url) {
        // The launch has no catch, so a URL that no app can handle throws
        // ActivityNotFoundException back to the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NPlayerActivity.instance.startActivity(intent);
    }


    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        // Each byte becomes two chars, high nibble first: 0x3A gives value 58, then HEX_ARRAY[3]
        // '3' and HEX_ARRAY[10] 'a', so "3a".
        for(int i = 0; i < bytes.length; i++) {
            // The 0xFF mask turns a negative byte into 0..255, so -1 becomes 255 and then "ff"
            // rather than indexing out of range.
            int value = bytes[i] & 0xFF;
            chars[i * 2] = HEX_ARRAY[value >>> 4];
            chars[i * 2 + 1] = HEX_ARRAY[value & 0x0F];
        }
        return new String(chars);
    }

    static public void checkPermission(Context pContext, String p, String Msg) {
        try {
            // Any exception from the permission check is swallowed, so a failed check gives no
            // signal to the caller.
            Utils.CheckPermission(pContext, p, Msg);
        } catch (Exception ex) {
        }
    }

    static public void checkPermission(String p, String Msg) {
        try {
            checkPermission(getNActivity(), p, Msg);
        } catch (Exception ex) {
        }
    }

    static public void copyTextToClipboard(Activity a, String pText) {
        Utils.copyTextToClipboard(a, pText);
    }

    static public void copyTextToClipboard(String pText) {
        copyTextToClipboard(getNActivity(), pText);
    }

    static public int dip2px(int dpValue) {
        float scale = NPlayerActivity.instance.getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5 =
        // 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Gives 32 lower-case hex chars; if MD5 is unavailable the buffer stays empty and "" is
     * returned.
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Single-digit bytes are left-padded so every byte takes two chars: 0x0F gives
                // "f", which becomes "0f".
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    public static void forceQuit() {
        // Ends the whole process with status 0 without finishing any activity.
        System.exit(0);
    }

    public static String getAndroidId() {
        try {
            return Settings.Secure.getString(getNActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Returns the SHA-256 of the installed APK file as 64 hex chars, or "Empty" on any error,
     * logged under tag HASH.
     */
    public static String getApkHash() {
        String SHA256 = "";
        Context context = NPlayerActivity.instance;
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // Only sourceDir is used from this PackageInfo; the signatures requested by the flag
            // are not read here.
            String src = info.applicationInfo.sourceDir;

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (FileInputStream fis = new FileInputStream(src)) {
                byte[] buffer = new byte[1024];
                int read;
                // Reads in 1024-byte chunks and feeds only the bytes actually read, so the final
                // partial chunk is not padded.
                while((read = fis.read(buffer))!=-1) {
                    digest.update(buffer,0,read);
                }
            }
            byte[] hash = digest.digest();
            SHA256 = bytesToHex(hash);

        } catch (Exception e) {
            SHA256 = "Empty";
            Log.e("HASH", "getApkHash error: "+e.getMessage());
        }
        return SHA256;
    }

    /**
     * Hashes the first signing certificate with SHA-256; an empty signatures array throws inside
     * the try and gives "Empty".
     */
    public static String getApkSignature() {
        String signatureString = "";
        Context context = NPlayerActivity.instance;
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            byte[] byteSignature = info.signatures[0].toByteArray();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(byteSignature);
            byte[] hash = digest.digest();
            signatureString = bytesToHex(hash);
        } catch (Exception e) {
            signatureString = "Empty";
            Log.e("HASH", "getApkSignature error: "+e.getMessage());
        }
        return signatureString;
    }

    public static String getCachePath() {
        return getNActivity().getCacheDir().getAbsolutePath();
    }


    public static String getCountry() {
        try {
            return Locale.getDefault().getCountry();
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Reads cpu0's maximum frequency from sysfs, which gives the value in kHz, by running cat as a
     * child process.
     */
    public static long getCpuMaxFrequence() {
        ProcessBuilder cmd;
        String result = "";
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            result = "";
        }
        // Empty output or text that does not parse as a long, after trimming, yields 0.
        if (result.equals("")) {
            return 0;
        }
        try {
            return Long.valueOf(result.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    public static String getDeviceId(String pType) {
        try {
            return getDeviceId(pType, getNActivity());
        } catch (Exception ex) {

        }
        return "";
    }

    public static String getDeviceId(String pType, Context pContext) {
        try {
            return DeviceId.GetDeviceId(pType, pContext);
        } catch (Exception ex) {

        }
        return "";
    }

    public static String getDeviceVersion() {
        // Joined with underscores, giving BRAND_MODEL_PRODUCT.
        return String.format("%s_%s_%s", Build.BRAND, Build.MODEL,
                Build.PRODUCT);
    }

    public static int getDiskFreeSizeMB() {
        return Utils.GetDiskFreeSizeMB();
    }

    public static String getImei() {
        try {
            return getImei(getNActivity());

        } catch (Exception ex) {
        }
        return "";
    }

    public static String getImei(Context pContext) {
        try {
            return DeviceId.GetImei(pContext);
        } catch (Exception ex) {

        }
        return "";
    }

    public static String getLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception ex) {

        }
        return "";
    }

    public static String getMacAddress() {
        try {
            return getMacAddress(getNActivity());
        } catch (Exception ex) {

        }
        return "";
    }

    public static String getMacAddress(Context pContext) {
        try {
            return DeviceId.GetMacAddress(pContext);

        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Reads this app's manifest meta-data; returns null when the key is absent or the package
     * lookup fails.
     */
    public static String getMetaDataValue(String key) {
        Object value = null;
        PackageManager packageManager = GameApplication.instance
                .getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager
                    .getApplicationInfo(GameApplication.instance.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            value = bundle.get(key);
            if (value != null) {
                // toString turns non-string meta-data into text too, so an integer 5 is returned
                // as "5".
                String text = value.toString();
                // A leading "@" or "~" marks the value and is stripped
                if (text.startsWith("@") || text.startsWith("~")) {
                    return text.substring(1);
                }
                return text;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The activity used by every overload that takes no Context or Activity.
     */
    private static Activity getNActivity() {
        return NPlayerActivity.instance;
    }

    public static int getNotchHeight() {
        return Utils.getNotchHeight(getNActivity());
    }

    public static String getOAID() {
        return GameApplication.oaid;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSerial() {
        try {
            return DeviceId.getUDID(getNActivity());
        } catch (Exception ex) {

        }
        return "";
    }

    public static String getSerial(Context pContext) {
        try {
            return DeviceId.getUDID(pContext);
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * MD5 hex of the first signing certificate, built by encryptionMD5; returns "" if the package
     * is not found.
     */
    public static String  getSignMd5Str(){
        String sign = "";
        try {
            PackageInfo packageInfo = NPlayerActivity.instance
                    .getPackageManager()
                    .getPackageInfo(
                            NPlayerActivity.instance.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            sign = encryptionMD5(packageInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            sign = "";
        }
        return sign;
    }

    public static String getSimOperatorName() {
        try {
            return getSimOperatorName(getNActivity());
        } catch (Exception ex) {

        }
        return "";
    }

    public static String getSimOperatorName(Context pContext) {
        try {
            return Utils.getSimOperatorName(pContext);

        } catch (Exception ex) {

        }
        return "";
    }

    public static String getTextFromClipboard() {
        ClipboardManager cmb = (ClipboardManager) NPlayerActivity.instance
                .getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = cmb.getPrimaryClip();
        // Only the first clip item is read; a non-text item has a null getText and gives "".
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).getText();
            return text != null ? text.toString() : "";
        }
        return "";
    }

    public static String getTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getID();
    }

    /**
     * Takes the first line of /proc/meminfo, for example "MemTotal:  3809876 kB", keeps the text
     * after ':', trims it and cuts at " kB", giving 3809876 (kB). An IOException leaves 0.
     */
    public static long getTotalMemory() {
        long memTotal = 0;
        try {
            BufferedReader reader = new BufferedReader(
                    new FileReader("/proc/meminfo"), 2048);
            String firstLine = reader.readLine();
            firstLine = firstLine.substring(firstLine.indexOf(":") + 1);
            firstLine = firstLine.trim();
            firstLine = firstLine.substring(0, firstLine.indexOf(" kB"));
            memTotal = Long.valueOf(firstLine);
            reader.close();
        } catch (IOException e) {

        }
        return memTotal;
    }

    public static boolean hasNotch() {
        return Utils.hasNotch(getNActivity());
    }

    private static String insertImageToSystem(Context pContext, String urlStr) {
        String url = "";
        try {
            // Inserts the file at urlStr into the gallery with a fixed title and description;
            // returns "" if the file is missing.
            url = MediaStore.Images.Media.insertImage(
                    pContext.getContentResolver(), urlStr, "邀请分享", "邀请分享");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static void install(String p) {
        Utils.install(getNActivity(), p);
    }

    public static boolean installApp(String pUrl) {
        try {
            // Returns true as soon as install() returns without throwing; any exception is logged
            // under "ANE" and gives false.
            InstallUtil installer = new InstallUtil(getNActivity(), pUrl);
            installer.install();
            return true;
        } catch (Exception ex) {
            Log.e("ANE", ex.toString());
        }
        return false;
    }

    public static boolean isExistObb() {
        return isExistObb(getNActivity());
    }

    public static boolean isExistObb(Activity pActivity) {
        return ObbCheck.checkMd5(pActivity);
    }

    public static boolean isMoviePlaying() {
        return VideoPlayer.isMoviePlaying();
    }

    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to an already URL-encoded link; if no app resolves the intent,
        // startActivity throws and false is returned.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + key));
        try {
            getNActivity().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void jumpToApp(Activity pActivity, String packageName,
                                 String packageActivityName) {
        Utils.jumpToApp(pActivity, packageName, packageActivityName);
    }

    public static void jumpToApp(String packageName, String packageActivityName) {
        jumpToApp(getNActivity(), packageName, packageActivityName);
    }

    public static void playMovie(Activity pActivity, String pUrl, boolean skippable,
                                 EventListener pCompletionListener) {
        // Passes true as the last argument, where the splash in NPlayerActivity passes false.
        VideoPlayer.Play(pActivity, pUrl, skippable, pCompletionListener, true);
    }

    public static void playMovie(String pUrl, boolean skippable,
                                 EventListener pCompletionListener) {
        playMovie(getNActivity(), pUrl, skippable, pCompletionListener);
    }

    static public int px2dip(int pxValue) {
        float scale = NPlayerActivity.instance.getResources()
                .getDisplayMetrics().density;
        // The reverse of dip2px: 28 px at density 2.75 is 10.18 + 0.5, which casts to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void reportGEvent(String name, String value) {
        // Hands the name/value pair to every observer registered on the EventBus singleton.
        EventBus.getInstance().notifyObservers(name, value);
    }

    public static void restartApplication() {
        restartApplication(getNActivity());
    }

    public static void restartApplication(Activity pActivity) {
        Utils.restartApplication(pActivity);
    }

    public static void shareImageWithSystem(String urlStr, String title) {
        Uri imageUri = null;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && NPlayerActivity.instance.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            try {
                String url = MediaStore.Images.Media.insertImage(
                        NPlayerActivity.instance.getContentResolver(), urlStr, title, title);
                // insertImage can return null, and the share then goes out with a null stream.
                imageUri = url == null ? null : Uri.parse(url);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                imageUri = null;
            }
        } else {
            // On older setups the raw file URI is shared directly, and the image is also copied
            // into the gallery.
            imageUri = Uri.fromFile(new File(urlStr));
            insertImageToSystem(NPlayerActivity.instance, urlStr);
        }
        // The MIME type is always image/png, whatever the file actually holds.
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        NPlayerActivity.instance.startActivity(Intent.createChooser(share, title));
    }

}
