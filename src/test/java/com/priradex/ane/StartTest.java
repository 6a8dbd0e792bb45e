/*
 * Robolectric tests of the activity's start-up and of its forwarding to the game's modules. One
 * checks what launch does: the Unity player is attached, a toast and a permission request appear,
 * and a splash movie ends after looper time. Another registers an EventBus observer, drives the
 * lifecycle through the controller and asserts the exact order in which callbacks and game events
 * arrive; the last checks the window settings for full screen.
 */
package com.priradex.ane;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.priradex.ane.fun.EventBus;
import com.priradex.ane.fun.MessageEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends GameTest {

    @Test
    public void startShowsUnityAsksPermissionsAndPlaysTheSplash() {
        assertNotNull(activity.getUnityPlayer().getParent());
        assertNotNull(ShadowToast.getLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 0x1000 is 4096, the same code that appears as "permissions 4096" in the lifecycle test.
        assertEquals(0x1000, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        idle();
        assertTrue(NAPI.isMoviePlaying());
        // Four seconds of main-looper time end the splash and remove its view, leaving only the
        // Unity player in its parent.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(NAPI.isMoviePlaying());
        assertEquals(1, ((ViewGroup) activity.getUnityPlayer().getParent()).getChildCount());
    }

    @Test
    public void lifecycleResultsAndGameEventsReachTheModules() {
        List<String> heard = new ArrayList<>();
        // Nothing from launch is heard: the expected list starts with the pause below.
        EventBus.getInstance().addObserver(new MessageEvent() {
            @Override public void onStart() { heard.add("start"); }
            @Override public void onRestart() { heard.add("restart"); }
            @Override public void onResume() { heard.add("resume"); }
            @Override public void onPause() { heard.add("pause"); }
            @Override public void onStop() { heard.add("stop"); }
            @Override public void onDestroy() { heard.add("destroy"); }
            @Override public void onNewIntent(Intent intent) { heard.add(intent.getAction()); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { heard.add("result " + requestCode); }
            @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { heard.add("permissions " + requestCode); }
            @Override public void onGEvent(String name, String value) { heard.add(name + "=" + value); }
        });
        // ActivityController.restart() runs onRestart then onStart, which is why "start" follows
        // "restart" before "resume".
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        activity.onActivityResult(7, 0, null);
        activity.onRequestPermissionsResult(0x1000, new String[0], new int[0]);
        NAPI.reportGEvent("level", "5");
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "again",
                "result 7", "permissions 4096", "level=5", "pause", "stop", "destroy"), heard);
    }

    @Test
    public void fullScreenOnRequestAndOnFocus() {
        NAPI.FullScreenRequest();
        // FullScreenRequest lets the layout extend into short-edge display cutouts.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        controller.windowFocusChanged(true);
        int hidden = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Masking with the three flags checks only that all of them are set, whatever other
        // visibility bits the decor view has.
        assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    }
}
