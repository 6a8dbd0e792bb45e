package com.priradex.ane.fun;

import android.content.Intent;

/**
 * Base class of a module that EventBus calls: one hook for each activity callback and for the
 * game's events, each empty until a module overrides it.
 */
public class MessageEvent {
    public void onCreate() {}
    public void onStart() {}
    public void onRestart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onNewIntent(Intent intent) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    public void onGEvent(String name, String value) {}
}
