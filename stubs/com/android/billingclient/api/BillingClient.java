// Stand-in for Google Play Billing's BillingClient: this machine has no Play Store billing service. It answers as a store where nothing was bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient implements ServiceConnection {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private final BillingClient client;

        Builder(Context context) { client = new BillingClient(context); }

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.updatedListener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; the real library's build() throws unless
         * enablePendingPurchases() was called.
         */
        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() { return client; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SharedPreferences store; // token -> purchase JSON; only tests put purchases here
    private PurchasesUpdatedListener updatedListener;
    private BillingClientStateListener stateListener;
    private boolean ready;

    BillingClient(Context context) { store = context.getSharedPreferences("billing_store", Context.MODE_PRIVATE); }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        // Connects at once and always reports OK, with isReady true before the listener runs; the
        // real client binds to the Play Store service and can report failure.
        onServiceConnected(null, null);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ready = true;
        BillingClientStateListener listener = stateListener;
        handler.post(() -> listener.onBillingSetupFinished(ok("connected")));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ready = false;
        handler.post(stateListener::onBillingServiceDisconnected);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            // Every requested id gets a detail entry, known or not, with no price; the real
            // service returns only products it has.
            details.add(new SkuDetails(sku, params.type));
        }
        handler.post(() -> listener.onSkuDetailsResponse(ok("no prices here"), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : purchases()) {
            if (params.skuDetails.getSku().equals(purchase.data.optString("productId"))) {
                bought.add(purchase);
            }
        }
        // No purchase screen is shown; unlike the real flow, the outcome comes only from the saved
        // purchases.
        BillingResult result = bought.isEmpty()
                ? new BillingResult(BillingResponseCode.USER_CANCELED, "nothing was paid") : ok("bought");
        List<Purchase> purchases = bought.isEmpty() ? null : bought;
        handler.post(() -> updatedListener.onPurchasesUpdated(result, purchases));
        return ok("billing flow launched");
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = purchases();
        handler.post(() -> listener.onQueryPurchasesResponse(ok("store listed"), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken;
        boolean owned = store.contains(token);
        if (owned) {
            store.edit().remove(token).apply();
        }
        BillingResult result = owned ? ok("consumed") : notOwned();
        handler.post(() -> listener.onConsumeResponse(result, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        String token = params.purchaseToken;
        String json = store.getString(token, null);
        if (json != null) {
            try {
                store.edit().putString(token, new JSONObject(json).put("acknowledged", true).toString()).apply();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        BillingResult result = json != null ? ok("acknowledged") : notOwned();
        handler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private List<Purchase> purchases() {
        List<Purchase> purchases = new ArrayList<>();
        for (Object json : store.getAll().values()) {
            purchases.add(new Purchase((String) json));
        }
        return purchases;
    }

    private static BillingResult ok(String message) {
        return new BillingResult(BillingResponseCode.OK, message);
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "token not in store");
    }
}
