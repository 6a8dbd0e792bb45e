package com.priradex.ane.fun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

/**
 * Hands an APK file to the system installer.
 */
public class InstallUtil {
    private final Activity activity;
    private final String path;

    public InstallUtil(Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public void install() {
        // With no FileProvider, the installer gets a file URI, which the default VM policy refuses
        // to hand to another app from Android 7 on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
