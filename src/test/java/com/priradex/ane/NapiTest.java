/*
 * Robolectric tests that call NAPI's static helpers against the activity inherited from GameTest,
 * then read back what the shadowed framework recorded: started intents, clipboard and settings
 * values, toasts, permission requests, alarms and the view tree. Shadows such as TelephonyManager,
 * StatFs and the package manager are primed before each call so the expected values are known, and
 * movie timing is driven by advancing the main looper.
 */
package com.priradex.ane;

import android.Manifest;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.priradex.ane.fun.EventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NapiTest extends GameTest {

    /**
     * Pops the next intent Robolectric recorded from startActivity, so each call returns the
     * following start in order and null once none are left.
     */
    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensOtherScreens() {
        NAPI.ShowSettings();
        assertEquals(Uri.parse("package:com.priradex.ane"), started().getData());
        NAPI.StartIntent("https://example.com/news");
        assertEquals("https://example.com/news", started().getDataString());
        assertTrue(NAPI.joinQQGroup("k42"));
        // Only the end of the Uri is checked: the key must follow a percent-encoded "&k=", written
        // %26k%3D, with k42 as the last characters.
        assertTrue(started().getDataString().endsWith("%26k%3Dk42"));
        NAPI.jumpToApp("com.other", "com.other.Main");
        // flattenToShortString drops the package prefix from the class name, so com.other/.Main
        // means package com.other with class com.other.Main.
        assertEquals("com.other/.Main", started().getComponent().flattenToShortString());
    }

    @Test
    public void clipboard() {
        assertEquals("", NAPI.getTextFromClipboard());
        NAPI.copyTextToClipboard("invite 42");
        assertEquals("invite 42", NAPI.getTextFromClipboard());
    }

    @Test
    public void hashesKeepLeadingZeros() {
        // 0x0A must come out as "0a", two digits per byte; dropping the leading zero would give
        // "aff".
        assertEquals("0aff", NAPI.bytesToHex(new byte[]{0x0A, (byte) 0xFF}));
        // d41d8cd98f00b204e9800998ecf8427e is the standard MD5 of zero bytes.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", NAPI.encryptionMD5(new byte[0]));
    }

    @Test
    public void apkIntegrity() {
        // With no signatures in the package info the method returns the literal "Empty" instead of
        // a digest.
        assertEquals("Empty", NAPI.getApkSignature());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature("308201a2")};
        assertEquals("9e47c59b2bae1fcede36c26c3b584120165490254caf4b892e1e5307902a5e7e", NAPI.getApkSignature());
        assertEquals("ae9dcc8ad4cad2596350a92e4d73b89f", NAPI.getSignMd5Str());
        assertTrue(NAPI.getApkHash().matches("[0-9a-f]{64}"));
    }

    @Test
    public void deviceIdsNeedTheirPermission() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", NAPI.getAndroidId());
        assertEquals("a1b2", NAPI.getDeviceId("android_id"));
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei("356938035643809");
        ShadowBuild.setSerial("SER42");
        shadowOf(telephony).setReadPhoneStatePermission(false);
        // With READ_PHONE_STATE denied the shadow refuses the IMEI, and getImei answers with an
        // empty string rather than failing.
        assertEquals("", NAPI.getImei());
        shadowOf(telephony).setReadPhoneStatePermission(true);
        assertEquals("356938035643809", NAPI.getDeviceId("imei"));
        assertEquals("SER42", NAPI.getSerial());
        assertEquals(NAPI.getMacAddress(), NAPI.getDeviceId("mac"));
        // 36 is the length of a hyphenated UUID string: 32 hex digits plus 4 hyphens.
        assertEquals(36, NAPI.getOAID().length());
    }

    @Test
    public void deviceAndLocaleFacts() {
        Locale.setDefault(Locale.FRANCE);
        assertEquals("FR", NAPI.getCountry());
        assertEquals("fr", NAPI.getLanguage());
        assertTrue(NAPI.getDeviceVersion().contains(Build.MODEL));
        assertEquals(Build.VERSION.RELEASE, NAPI.getOSVersion());
        assertEquals(java.util.TimeZone.getDefault().getID(), NAPI.getTimeZone());
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Orange");
        assertEquals("Orange", NAPI.getSimOperatorName());
        assertTrue(NAPI.getTotalMemory() > 0);
        // With Robolectric's 4096-byte shadow block size, 512 available blocks are 2,097,152
        // bytes, exactly 2 MB; 600 free blocks are 2,457,600 bytes, which also truncates to 2.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 512);
        assertEquals(2, NAPI.getDiskFreeSizeMB());
        assertEquals(activity.getCacheDir().getAbsolutePath(), NAPI.getCachePath());
    }

    @Test
    public void screenRoundsToThePixelAndHasNoNotch() {
        RuntimeEnvironment.setQualifiers("xhdpi");
        // xhdpi has density 2.0, so 10 dp is 20 px, and 27 px is 13.5 dp, which must round up to
        // 14 rather than truncate to 13.
        assertEquals(20, NAPI.dip2px(10));
        assertEquals(14, NAPI.px2dip(27));
        assertFalse(NAPI.hasNotch());
        assertEquals(0, NAPI.getNotchHeight());
    }

    @Test
    public void metaDataStripsItsMarker() {
        assertEquals("google_play", NAPI.getMetaDataValue("channel"));
        // obb_md5 holds the MD5 of empty content, which is why the empty obb file in
        // obbMustExistWithTheShippedMd5 passes the check.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", NAPI.getMetaDataValue("obb_md5"));
        assertNull(NAPI.getMetaDataValue("missing"));
    }

    @Test
    public void checkPermissionAsksOnlyWhenNotGranted() {
        NAPI.checkPermission(Manifest.permission.CAMERA, "camera please");
        assertEquals("camera please", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NAPI.checkPermission(Manifest.permission.RECORD_AUDIO, "mic please");
        // RECORD_AUDIO is already granted, so no new toast appears and the latest is still the
        // camera one.
        assertEquals("camera please", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installHandsTheApkToTheInstaller() {
        NAPI.install("/sdcard/update.apk");
        assertTrue(NAPI.installApp("/sdcard/update.apk"));
        // started() pops intents in order: first the one from install, then the one from
        // installApp; both must carry the APK MIME type and a file: Uri.
        for (int i = 0; i < 2; i++) {
            Intent intent = started();
            assertEquals("application/vnd.android.package-archive", intent.getType());
            assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), intent.getData());
        }
    }

    @Test
    public void obbMustExistWithTheShippedMd5() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        assertFalse(NAPI.isExistObb());
        File obb = new File(activity.getObbDir(), "main.1.com.priradex.ane.obb");
        new FileOutputStream(obb).close();
        assertTrue(NAPI.isExistObb());
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write(1);
        }
        // One written byte changes the file's MD5, so the check fails even though the file exists.
        assertFalse(NAPI.isExistObb());
    }

    @Test
    public void moviesEndOrAreSkippedAndTellTheGame() {
        int[] ended = new int[1];
        EventListener listener = () -> ended[0]++;
        NAPI.playMovie("/sdcard/intro.mp4", false, listener);
        idle();
        assertTrue(NAPI.isMoviePlaying());
        ViewGroup content = (ViewGroup) activity.getUnityPlayer().getParent();
        // The movie's view is the last child of the Unity player's parent; with skipping off, a
        // click leaves the listener uncalled.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals(0, ended[0]);
        // Four seconds of main-looper time let the movie end on its own, firing the listener once.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, ended[0]);
        assertFalse(NAPI.isMoviePlaying());
        NAPI.playMovie("/sdcard/intro.mp4", true, listener);
        // With skipping on, the click ends the movie at once, calls the listener a second time and
        // removes its view, leaving only the Unity player.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals(2, ended[0]);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void restartSchedulesTheLauncherAndEndsTheProcess() {
        NAPI.restartApplication();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent launch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NPlayerActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A media store that takes no image, as when the device's storage is not available. */
    public static class NoMediaStore extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        /**
         * Returning null from insert is the case this provider exists for: the media store hands
         * back no Uri for the image.
         */
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void shareImageOffersAChooser() {
        NAPI.shareImageWithSystem("example/share.png", "Share");
        Intent chooser = started();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // Registering NoMediaStore under MediaStore.AUTHORITY replaces the media provider, so the
        // second share still opens a chooser but with no stream attached.
        Robolectric.setupContentProvider(NoMediaStore.class, MediaStore.AUTHORITY);
        NAPI.shareImageWithSystem("example/share.png", "Share");
        share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
