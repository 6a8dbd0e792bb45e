// Stand-in for Google Play Billing's Purchase: one purchase JSON string from the stand-in store.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String json;
    final JSONObject data;

    Purchase(String json) {
        this.json = json;
        try {
            data = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getOriginalJson() { return json; }

    public int getPurchaseState() { return data.optInt("purchaseState"); }
}
