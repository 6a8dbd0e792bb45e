package com.priradex.ane.fun;

import android.app.Activity;

import com.priradex.ane.NAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class ObbCheck {

    /**
     * True only when the main expansion file of this version, main.[versionCode].[package].obb,
     * is in the OBB folder and its MD5 is the manifest's meta-data "obb_md5".
     */
    public static boolean checkMd5(Activity activity) {
        try {
            String packageName = activity.getPackageName();
            int versionCode = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            File obb = new File(activity.getObbDir(), "main." + versionCode + "." + packageName + ".obb");
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = new FileInputStream(obb)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            }
            return NAPI.bytesToHex(digest.digest()).equalsIgnoreCase(NAPI.getMetaDataValue("obb_md5"));
        } catch (Exception e) {
            return false;
        }
    }
}
