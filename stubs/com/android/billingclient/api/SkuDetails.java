// Stand-in for Google Play Billing's SkuDetails: an id and a type only; the stand-in store has no prices.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject data = new JSONObject();

    SkuDetails(String sku, String type) {
        try {
            data.put("productId", sku).put("type", type);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() { return data.optString("productId"); }

    public String getPrice() { return data.optString("price"); }

    public String getPriceCurrencyCode() { return data.optString("price_currency_code"); }

    public String getDescription() { return data.optString("description"); }
}
