/*
 * Connects a Unity game to Google sign-in and the Play in-app review flow. Results go back as JSON
 * strings through UnityPlayer.UnitySendMessage to the object and method named in InitReceiver.
 * onCreate builds the shared static sign-in client, so it must run before Login, LoginSilent or
 * LogOut use that client. Interactive login starts an activity with RC_SIGN_IN and finishes in
 * onActivityResult, while silent login finishes in a task listener. Both paths end in
 * SendLoginCallBack.
 */
package com.priradex.priradex_googleplay;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.priradex.ane.NPlayerActivity;
import com.priradex.ane.fun.MessageEvent;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class GooglePlayAPI extends MessageEvent {
	public static String TAG="GooglePlayAPI";
	/**
	 * Request code that links the activity started in Login to the branch in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 9001;
	public static String receiver,callBack;
	/**
	 * Stays false until SetDebugAble is called, so by default dbg writes nothing.
	 */
	static boolean debugable = false;

	/**
	 * Assigned only in onCreate; LogOut, Login and LoginSilent dereference it without a null
	 * check.
	 */
	private static GoogleSignInClient mGoogleSignInClient;

	/**
	 * Must be called before any result is sent, because these names become the Unity target object
	 * and method.
	 */
	public static void InitReceiver(String go_receiv, String go_callback) {

		receiver = go_receiv;
		callBack = go_callback;
		dbg("InitReceiver:" + receiver + " " + callBack);

	}


	/**
	 * The sign-out outcome is only logged, and Unity receives no message.
	 */
	public static void LogOut() {
		mGoogleSignInClient.signOut().addOnCompleteListener(NPlayerActivity.instance,
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						dbg("signOut(): " + (task.isSuccessful() ? "success" : "failed"));
					}
				});
	}

	/**
	 * The result does not come back here; it arrives later in onActivityResult under RC_SIGN_IN.
	 */
	public static void Login() {
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		NPlayerActivity.instance.startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	public static void LoginSilent() {
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(NPlayerActivity.instance,
				new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							dbg("signInSilently(): success " + task.getResult().getId());

							SendLoginCallBack(0, task.getResult(), "");
						} else {
							dbg("signInSilently(): failure " + task.getException());

							// On failure Unity gets code -1 with the exception text as msg.
							SendLoginCallBack(-1, null, task.getException().toString());
						}
					}
				});
	}

	/**
	 * Code 0 adds the account's id, email, name, photo and id_token, and any other code adds msg
	 * instead. Every payload carries cmd "login" and login_type "Google". An exception while
	 * building or sending is logged with Log.e and not rethrown.
	 */
	static void SendLoginCallBack(int code, GoogleSignInAccount account, String msg) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("cmd", "login");
			jo.put("code", code);
			if (code == 0) {
				jo.put("id", account.getId());
				jo.put("email", account.getEmail());
				jo.put("name", account.getDisplayName());
				jo.put("photo", account.getPhotoUrl());
				jo.put("id_token", account.getIdToken());
			} else {
				jo.put("msg", msg);
			}

			jo.put("login_type", "Google");

			// The message is sent before id_token is removed, so Unity gets the token while the
			// debug log does not.
			UnityPlayer.UnitySendMessage(receiver, callBack, jo.toString());

			// keep the ID token out of the log
			jo.remove("id_token");
			dbg("send_login_req:" + jo.toString());

		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}

	public static void SetDebugAble() {
		debugable = true;
	}

	/**
	 * Neither success nor failure of the review request is reported to Unity; both are only
	 * logged.
	 */
	public static void ShowAppReview()
	{
		ReviewManager manager = ReviewManagerFactory.create(NPlayerActivity.instance);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				// We can get the ReviewInfo object
				ReviewInfo reviewInfo = task.getResult();
				Task<Void> flow = manager.launchReviewFlow(NPlayerActivity.instance, reviewInfo);
				flow.addOnCompleteListener(task2 -> {
					// The flow has finished.
					dbg("AppReview Finish");
				});
			} else {
				// There was some problem, continue regardless of the result.
				dbg(task.getException().toString());
			}
		});

	}

	static void dbg(String message) {
		if (debugable) {
			Log.i(TAG, message);
		}
	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS; any other status, such as a required update,
	 * gives false.
	 */
	public static boolean isGooglePlayServicesAvailable() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(NPlayerActivity.instance);

		return (result == ConnectionResult.SUCCESS);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				// With an exception class given, getResult throws ApiException directly when
				// sign-in failed.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				SendLoginCallBack(0, account, "");
			} catch (ApiException e) {
				String msg = e.getMessage();
				// A null or empty message is replaced with "error", so Unity always receives a
				// non-empty msg.
				if (msg == null || msg.isEmpty()) {
					msg = "error";
				}
				SendLoginCallBack(-1, null, msg);
			}
		}
	}

	/**
	 * Finds a string resource by name in the app package; if none exists, getIdentifier returns 0
	 * and getString throws.
	 */
	String getStringFromName(String name)
	{
		return NPlayerActivity.instance.getString(
				NPlayerActivity.instance.getResources().getIdentifier(name, "string", NPlayerActivity.instance.getPackageName())
		);
	}

	@Override
	public void onCreate() {
		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.

		String webClientId = getStringFromName("default_web_client_id");
		dbg(webClientId);

		// Asking for an ID token with the web client id is what lets account.getIdToken return a
		// value in SendLoginCallBack.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestId()
				.requestEmail()
				.requestProfile()
				.requestIdToken(webClientId)
				.build();




// Build a GoogleSignInClient with the options specified by gso.
		mGoogleSignInClient = GoogleSignIn.getClient(NPlayerActivity.instance, gso);
	}
}
