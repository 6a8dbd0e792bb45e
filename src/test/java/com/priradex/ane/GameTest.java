package com.priradex.ane;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import host.FileImageDecoder;

import static org.robolectric.Shadows.shadowOf;

/** Launches the game as Android does, before each test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoder.class)
public abstract class GameTest {
    ActivityController<NPlayerActivity> controller;
    NPlayerActivity activity;

    @Before
    public void launch() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        controller = Robolectric.buildActivity(NPlayerActivity.class).setup();
        activity = controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many messages reached Unity, once the main thread has run what it was given. */
    static int heard() {
        idle();
        return ShadowLog.getLogsForTag("Unity").size();
    }

    /** The last message that reached Unity. */
    static String unity() {
        idle();
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        return messages.get(messages.size() - 1).msg;
    }
}
