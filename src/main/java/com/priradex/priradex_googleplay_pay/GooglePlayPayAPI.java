/*
 * Exposes Google Play Billing to Unity through static calls. Each call answers asynchronously with
 * a JSON message whose "cmd" names the operation and whose "code" holds the billing response code
 * or a local error code. InitBilling creates the shared client on the UI thread and ConnectBilling
 * opens the connection. QuerySkuDetails then caches details per sku, and only after that can Buy
 * launch a purchase for that sku. Finished purchases arrive through purchasesUpdatedListener as
 * "UpdatePurchases". Consume and AcknowledgePurchase take a purchase token, and every reply passes
 * through SendBillingCallBack.
 */
package com.priradex.priradex_googleplay_pay;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.priradex.ane.NPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayPayAPI {
	public static String TAG="GooglePlayPayAPI";
	public static String receiver,callBack;
	/**
	 * Created in InitBilling's UI-thread task; the other methods dereference it without a null
	 * check.
	 */
	public static BillingClient billingClient;
	/**
	 * Written by QuerySkuDetails and read by Buy. The first details seen for a sku are kept, and
	 * later ones are ignored.
	 */
	static HashMap<String,SkuDetails> skuDetailsMap=new HashMap<String,SkuDetails>();
	static boolean debugable = false;

	public static void InitReceiver(String go_receiv, String go_callback) {

		receiver = go_receiv;
		callBack = go_callback;
		dbg("InitReceiver:" + receiver + " " + callBack);

	}

	static void dbg(String message) {
		if (debugable) {
			Log.i(TAG, message);
		}
	}

	public static void SetDebugAble() {
		debugable = true;
	}

	/**
	 * The reply repeats the token, so Unity can match each acknowledgement to its purchase.
	 */
	public static void AcknowledgePurchase(final String purchaseToken) {
		dbg("acknowledgePurchase");

		AcknowledgePurchaseParams acknowledgePurchaseParams =
				AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchaseToken)
						.build();
		billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
			@Override
			public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

				JSONObject jo = new JSONObject();
				int responseCode = billingResult.getResponseCode();
				dbg("onAcknowledgePurchaseResponse " + responseCode + billingResult.getDebugMessage());
				try {
					jo.put("code", responseCode);
					if (purchaseToken != null) {
						jo.put("token", purchaseToken);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SendBillingCallBack("AcknowledgePurchase", jo);
			}
		});

	}

	/**
	 * Two local error codes answer at once without contacting billing: -100 when the client is not
	 * ready and -101 when the sku's details were never cached. Otherwise the reply carries the
	 * launch result only. The purchase outcome comes later through purchasesUpdatedListener.
	 */
	public static void Buy(final String productId) {
		dbg("Buy " + productId);
		final JSONObject jo = new JSONObject();
		if (!billingClient.isReady()) {
			Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
			try {
				jo.put("code", -100);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SendBillingCallBack("Buy", jo);
			return;
		}
		if (skuDetailsMap.containsKey(productId) == false) {
			Log.e(TAG, "launchBillingFlow: You Should Query the Details First");
			try {
				jo.put("code", -101);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SendBillingCallBack("Buy", jo);
			return;
		}

		// jo is final, so this Runnable can fill and send it after Buy has returned.
		NPlayerActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {


				BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
						.setSkuDetails(skuDetailsMap.get(productId))
						.build();
				BillingResult billingResult = billingClient.launchBillingFlow(NPlayerActivity.instance, billingFlowParams);


				int responseCode = billingResult.getResponseCode();
				dbg("launchBillingFlow " + responseCode + " " + billingResult.getDebugMessage());
				try {
					jo.put("code", responseCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SendBillingCallBack("Buy", jo);

			}
		});


	}

	/**
	 * Both setup completion and disconnection are forwarded. A disconnect sends only
	 * {"cmd":"OnBillingDisconnected"}, and nothing in this class reconnects by itself.
	 */
	public static void ConnectBilling() {
		dbg("ConnectBilling");
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				final JSONObject jo = new JSONObject();
				dbg("onBillingSetupFinished " + billingResult.getResponseCode());

				try {
					jo.put("code", billingResult.getResponseCode());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SendBillingCallBack("ConnectBilling", jo);
			}

			@Override
			public void onBillingServiceDisconnected() {
				dbg("onBillingServiceDisconnected");
				SendBillingCallBack("OnBillingDisconnected", null);
			}
		});

	}

	public static void Consume(String purchaseToken) {
		dbg("Consume " + purchaseToken);

		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(purchaseToken)
						.build();

		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				final JSONObject jo = new JSONObject();
				dbg("onConsumeResponse " + billingResult.getResponseCode());

				try {
					jo.put("code", billingResult.getResponseCode());
					if (purchaseToken != null) {
						jo.put("token", purchaseToken);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SendBillingCallBack("Consume", jo);
			}
		};

		billingClient.consumeAsync(consumeParams, listener);
	}

	/**
	 * The client is built later on the UI thread, so billingClient can still be null when this
	 * returns and logs "InitBilling".
	 */
	public static void InitBilling() {
		NPlayerActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				billingClient = BillingClient.newBuilder(NPlayerActivity.instance)
						.setListener(purchasesUpdatedListener)
						.enablePendingPurchases()
						.build();
			}
		});

		dbg("InitBilling");
	}


	/**
	 * Receives the outcome of each purchase launched by Buy. Only purchases in the PURCHASED state
	 * are listed by their original JSON, so pending ones are left out.
	 */
	private static PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
			dbg("purchasesUpdatedListener" + billingResult);
			JSONObject jo = new JSONObject();

			try {
				int responseCode = billingResult.getResponseCode();
				dbg("onQueryPurchasesResponse " + responseCode);
				jo.put("code", responseCode);

				// "items" is present only for OK, and is an empty list if purchases is null. A
				// cancelled purchase, for example, sends just the code with no items.
				if (responseCode == BillingClient.BillingResponseCode.OK) {
					List<String> json_items = new ArrayList<String>();
					if (purchases != null) {
						for (int i = 0; i < purchases.size(); i++) {
							Purchase purchase = purchases.get(i);
							if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
								json_items.add(purchase.getOriginalJson());
							}
						}
					}
					jo.put("items", json_items);
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
			SendBillingCallBack("UpdatePurchases", jo);
		}
	};

	/**
	 * skuType is passed unchanged to queryPurchasesAsync. Unlike UpdatePurchases, the reply
	 * includes "items" whatever the code is.
	 */
	public static void QueryPurchase(String skuType) {
		dbg("QueryPurchase");

		final JSONObject jo = new JSONObject();
		if (!billingClient.isReady()) {
			Log.e(TAG, "queryPurchases: BillingClient is not ready");
			try {
				jo.put("code", -100);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SendBillingCallBack("QueryPurchase", jo);
			return;
		}
		billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
				try {
					int responseCode = billingResult.getResponseCode();
					dbg("onQueryPurchasesResponse " + responseCode);
					jo.put("code", responseCode);
					List<String> json_items = new ArrayList<String>();
					if (purchases != null) {
						for (int i = 0; i < purchases.size(); i++) {
							Purchase purchase = purchases.get(i);
							if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
								json_items.add(purchase.getOriginalJson());
							}
						}
					}
					jo.put("items", json_items);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SendBillingCallBack("QueryPurchase", jo);
			}
		});

	}

	/**
	 * The array is copied into the list the params builder needs. On OK, Unity receives sku,
	 * currency code, formatted price and description for each product.
	 */
	public static void QuerySkuDetails(String type, String[] items) {
		List<String> products = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			products.add(items[i]);
		}

		SkuDetailsParams params = SkuDetailsParams.newBuilder()
				.setType(type)
				.setSkusList(products)
				.build();
		dbg("QuerySkuDetails");
		billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> items) {
				final JSONObject jo = new JSONObject();
				try {
					dbg("onSkuDetailsResponse " + billingResult.getResponseCode());

					// products appears only on OK, while code is always sent.
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						List<Object> json_products = new ArrayList<Object>();
						for (int i = 0; i < items.size(); i++) {
							SkuDetails skuDetails = items.get(i);
							String sku = skuDetails.getSku();
							final JSONObject jp = new JSONObject();
							jp.put("sku", sku);
							// Despite the key name, this holds the currency code, not a price.
							jp.put("localPrice", skuDetails.getPriceCurrencyCode());
							jp.put("price", skuDetails.getPrice());
							jp.put("desc", skuDetails.getDescription());
							json_products.add(jp);
							dbg("onSkuDetailsResponse " + sku);
							if (skuDetailsMap.containsKey(sku) == false) {
								skuDetailsMap.put(sku, skuDetails);
							}
						}
						jo.put("products", json_products);
					}
					// code is added on every response; products is added only when the response is
					// OK.
					jo.put("code", billingResult.getResponseCode());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SendBillingCallBack("QuerySkuDetails", jo);
			}
		});


	}

	/**
	 * A null jo becomes an empty object, so "cmd" is always present. An existing "cmd" key is
	 * overwritten, and the message is sent before it is logged.
	 */
	static void SendBillingCallBack(String type, JSONObject jo) {
		if (jo == null) {
			jo = new JSONObject();
		}
		try {
			jo.put("cmd", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UnityPlayer.UnitySendMessage(receiver, callBack, jo.toString());
		dbg("Send Billing Callback:" + jo.toString());
	}
}
