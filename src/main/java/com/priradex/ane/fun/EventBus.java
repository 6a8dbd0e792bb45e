/*
 * One instance, built when the class loads, holds the module list for the whole process;
 * GameApplication.onCreate adds its module there. Each callback and game event runs every module
 * in turn, synchronously on the caller's thread, before the call returns. A module only hears
 * callbacks sent after it was added.
 */
package com.priradex.ane.fun;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Hands each activity callback and each game event on to every registered module, in the order
 * they were added.
 */
public class EventBus {
    /**
     * Callers share this list only through getInstance; there is no way to remove a module.
     */
    private static final EventBus instance = new EventBus();
    private final List<MessageEvent> observers = new ArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    /** A module already registered is not added twice. */
    public void addObserver(MessageEvent observer) {
        // contains compares with equals, so adding the same module a second time leaves one entry.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    private void notify(Consumer<MessageEvent> call) {
        // The list is iterated directly, so a module must not call addObserver from inside a
        // callback.
        for (MessageEvent observer : observers) {
            call.accept(observer);
        }
    }

    public void onCreate() { notify(MessageEvent::onCreate); }
    public void onStart() { notify(MessageEvent::onStart); }
    public void onRestart() { notify(MessageEvent::onRestart); }
    public void onResume() { notify(MessageEvent::onResume); }
    public void onPause() { notify(MessageEvent::onPause); }
    public void onStop() { notify(MessageEvent::onStop); }
    public void onDestroy() { notify(MessageEvent::onDestroy); }

    public void onNewIntent(Intent intent) {
        notify(o -> o.onNewIntent(intent));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        notify(o -> o.onActivityResult(requestCode, resultCode, data));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        notify(o -> o.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    /**
     * A game event reaches each module's onGEvent with its name and value unchanged.
     */
    public void notifyObservers(String name, String value) {
        notify(o -> o.onGEvent(name, value));
    }
}
