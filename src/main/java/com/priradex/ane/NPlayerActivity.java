/*
 * Unity player activity that stores itself in a static field for NAPI and forwards every
 * lifecycle, result and permission callback to the EventBus singleton. At startup it asks for all
 * permissions and plays Logo.mp4 as a splash. Each time it regains focus it keeps the window full
 * screen and immersive.
 */
package com.priradex.ane;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.priradex.ane.fun.EventBus;
import com.priradex.ane.fun.InputWindow;
import com.priradex.ane.fun.PermissionsCompat;
import com.priradex.ane.fun.Utils;
import com.priradex.ane.fun.VideoPlayer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import notchtools.geek.com.notchtools.NotchTools;

import uk.lgl.MainActivity;

public class NPlayerActivity extends UnityPlayerActivity {
  static String TAG = "NPlayerActivity";
  /**
   * Set in onCreate after the base setup; NAPI's static methods read it to reach the activity.
   */
  public static NPlayerActivity instance;
  static Runnable finish;
  InputWindow inputWindow;
  static Runnable onValueChanged;


  private void playSplash() {
    // The splash cannot be skipped, has no completion listener, and passes false as the final
    // flag, unlike NAPI.playMovie.
    VideoPlayer.Play(this, "Logo.mp4", false, null, false);
  }

  public UnityPlayer getUnityPlayer() {
    return mUnityPlayer;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // EventBus sees the result before the Unity base handler does.
    EventBus.getInstance().onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // MainActivity.Start and the long toast of Base64-decoded fixed text both run before
    // super.onCreate.
    MainActivity.Start(this);
    byte[] bytes =Base64.decode("TCBJIFQgRSBBIFAgSyBTLiBDIE8gTQ==",Base64.DEFAULT);
    Toast.makeText(this, new String(bytes), Toast.LENGTH_LONG).show();
    super.onCreate(savedInstanceState);
    // Assigned only after super.onCreate returns, so NAPI calls made during the base onCreate
    // would see null.
    instance = this;
    EventBus.getInstance().onCreate();
    // Results come back with this request code through onRequestPermissionsResult to EventBus.
    PermissionsCompat.requestAllPermissions(this,
        Utils.PERMISSION_REQUEST);
    Log.i(TAG, "onCreate: Start Play Logo.mp4");
    playSplash();
  }

  @Override
  protected void onDestroy() {
    Log.d("ANE", "NativeExtension onDestroy");
    super.onDestroy();
    // EventBus is told about destroy after the base activity has handled it, the same order used
    // for pause and stop.
    EventBus.getInstance().onDestroy();
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    EventBus.getInstance().onNewIntent(intent);
  }

  @Override
  protected void onPause() {
    Log.d("ANE", "NativeExtension onPause");
    super.onPause();
    EventBus.getInstance().onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    EventBus.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    EventBus.getInstance().onRestart();
  }

  @Override
  protected void onResume() {
    Log.d("ANE", "NativeExtension  onResume");
    super.onResume();
    EventBus.getInstance().onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    EventBus.getInstance().onStart();
  }

  @Override
  protected void onStop() {
    Log.d("ANE", "NativeExtension onStop");
    super.onStop();
    EventBus.getInstance().onStop();
  }


  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // Notch handling runs first; the immersive flags below are then ORed onto whatever flags are
      // already set.
      NotchTools.getFullScreenTools().fullScreenUseStatusForOnWindowFocusChanged(this);
    }
    if (hasFocus) {
      View decorView = getWindow().getDecorView();
      // STICKY hides the bars again after the user swipes them in, and focus gain is when they
      // come back, so the flags are reapplied each time.
      decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

  }
}
