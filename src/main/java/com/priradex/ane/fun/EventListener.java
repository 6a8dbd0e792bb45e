package com.priradex.ane.fun;

/**
 * Handed in by the game (Unity's AndroidJavaProxy implements it) to hear when a movie ends.
 */
public interface EventListener {
    void onCompletion();
}
