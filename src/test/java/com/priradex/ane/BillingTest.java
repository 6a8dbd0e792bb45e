/*
 * Tests GooglePlayPayAPI inside the launched game, checking the last message Unity hears after
 * each call. Purchases the store holds come from the "billing_store" shared preferences, written
 * by storeHolds. A test must call ConnectBilling before Buy, QueryPurchase and the rest give
 * anything but code -100.
 */
package com.priradex.ane;

import android.content.Context;
import android.content.ServiceConnection;

import com.priradex.priradex_googleplay_pay.GooglePlayPayAPI;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BillingTest extends GameTest {

    /**
     * The receiver is named first, so every message checked below begins "Shop.On".
     */
    @Before
    public void initBilling() {
        GooglePlayPayAPI.InitReceiver("Shop", "On");
        GooglePlayPayAPI.InitBilling();
    }

    /** Test data alone: the store holds a purchase, as if the player had bought it. */
    void storeHolds(String token, String product, int state) {
        // commit writes at once, so the next call already sees the purchase; the token is the key,
        // and storing it again replaces it.
        activity.getSharedPreferences("billing_store", Context.MODE_PRIVATE).edit().putString(token,
                "{\"purchaseToken\":\"" + token + "\",\"productId\":\"" + product + "\",\"purchaseState\":" + state + "}").commit();
    }

    @Test
    public void connectAndHearTheDisconnection() {
        GooglePlayPayAPI.Buy("gold");
        assertEquals("Shop.On {\"code\":-100,\"cmd\":\"Buy\"}", unity());
        GooglePlayPayAPI.QueryPurchase("inapp");
        assertEquals("Shop.On {\"code\":-100,\"cmd\":\"QueryPurchase\"}", unity());
        GooglePlayPayAPI.ConnectBilling();
        assertEquals("Shop.On {\"code\":0,\"cmd\":\"ConnectBilling\"}", unity());
        ((ServiceConnection) GooglePlayPayAPI.billingClient).onServiceDisconnected(null);
        assertEquals("Shop.On {\"cmd\":\"OnBillingDisconnected\"}", unity());
    }

    @Test
    public void buyingNeedsTheDetailsAndEndsUnpaid() {
        GooglePlayPayAPI.ConnectBilling();
        // The connection is let finish first; Buy then answers -101 for a product whose details
        // were never queried.
        idle();
        GooglePlayPayAPI.Buy("silver");
        assertEquals("Shop.On {\"code\":-101,\"cmd\":\"Buy\"}", unity());
        GooglePlayPayAPI.QuerySkuDetails("inapp", new String[]{"silver"});
        assertEquals("Shop.On {\"products\":\"[{\\\"sku\\\":\\\"silver\\\",\\\"localPrice\\\":\\\"\\\",\\\"price\\\":\\\"\\\",\\\"desc\\\":\\\"\\\"}]\",\"code\":0,\"cmd\":\"QuerySkuDetails\"}", unity());
        // Once the details are known, one Buy sends two messages, the last an UpdatePurchases with
        // code 1.
        int heard = heard();
        GooglePlayPayAPI.Buy("silver");
        assertEquals(heard + 2, heard());
        assertEquals("Shop.On {\"code\":1,\"cmd\":\"UpdatePurchases\"}", unity());
        storeHolds("t-pending", "silver", 2);
        // A stored purchase with state 2 is left out: the items list stays empty.
        GooglePlayPayAPI.Buy("silver");
        assertEquals("Shop.On {\"code\":0,\"items\":\"[]\",\"cmd\":\"UpdatePurchases\"}", unity());
    }

    @Test
    public void ownedPurchasesAreListedConsumedAndAcknowledged() {
        GooglePlayPayAPI.ConnectBilling();
        GooglePlayPayAPI.QueryPurchase("inapp");
        assertEquals("Shop.On {\"code\":0,\"items\":\"[]\",\"cmd\":\"QueryPurchase\"}", unity());
        // Consuming a token the store does not hold answers 8.
        GooglePlayPayAPI.Consume("t1");
        assertEquals("Shop.On {\"code\":8,\"token\":\"t1\",\"cmd\":\"Consume\"}", unity());
        storeHolds("t1", "gold", 1);
        GooglePlayPayAPI.QueryPurchase("inapp");
        assertEquals("Shop.On {\"code\":0,\"items\":\"[{\\\"purchaseToken\\\":\\\"t1\\\",\\\"productId\\\":\\\"gold\\\",\\\"purchaseState\\\":1}]\",\"cmd\":\"QueryPurchase\"}", unity());
        GooglePlayPayAPI.AcknowledgePurchase("t1");
        assertEquals("Shop.On {\"code\":0,\"token\":\"t1\",\"cmd\":\"AcknowledgePurchase\"}", unity());
        // Consume still works after acknowledging; afterwards acknowledging the same token answers
        // 8, as the purchase is gone.
        GooglePlayPayAPI.Consume("t1");
        assertEquals("Shop.On {\"code\":0,\"token\":\"t1\",\"cmd\":\"Consume\"}", unity());
        GooglePlayPayAPI.AcknowledgePurchase("t1");
        assertEquals("Shop.On {\"code\":8,\"token\":\"t1\",\"cmd\":\"AcknowledgePurchase\"}", unity());
    }
}
