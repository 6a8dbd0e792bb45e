package com.priradex.ane.fun;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.Toast;

public class Utils {
    /** Code of the permission requests made here and by the activity at start. */
    public static final int PERMISSION_REQUEST = 0x1000;

    /** When the permission is not granted, shows the message and asks for it. */
    public static void CheckPermission(Context context, String permission, String msg) {
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            ((Activity) context).requestPermissions(new String[]{permission}, PERMISSION_REQUEST);
        }
    }

    public static void copyTextToClipboard(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Space left to the app on the internal storage, in MB. */
    public static int GetDiskFreeSizeMB() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (int) (stat.getAvailableBytes() / (1024 * 1024));
    }

    /** The display cutout under the window, or null when there is none or it is not yet known. */
    private static DisplayCutout getCutout(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static boolean hasNotch(Activity activity) {
        return getCutout(activity) != null;
    }

    /** How far the cutout reaches into the screen, in px, on whichever edge it stands. */
    public static int getNotchHeight(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        if (cutout == null) {
            return 0;
        }
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

    public static void install(Activity activity, String path) {
        new InstallUtil(activity, path).install();
    }

    public static void jumpToApp(Activity activity, String packageName, String activityName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** Has the launcher start the game again in a moment, then ends this process. */
    public static void restartApplication(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        PendingIntent restart = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restart);
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
