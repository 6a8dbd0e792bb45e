package com.priradex.ane;

import android.app.Application;

import com.priradex.ane.fun.EventBus;
import com.priradex.ane.fun.MessageEvent;
import com.priradex.priradex_googleplay.GooglePlayAPI;

import oaid.OaidService;

/**
 * The manifest's Application. It publishes itself for NAPI, keeps the device's OAID and registers
 * the modules that hear the activity's callbacks through EventBus.
 */
public class GameApplication extends Application {
    public static GameApplication instance;
    public static String oaid;
    static final MessageEvent googlePlay = new GooglePlayAPI();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        oaid = OaidService.getOAID(this);
        EventBus.getInstance().addObserver(googlePlay);
    }
}
