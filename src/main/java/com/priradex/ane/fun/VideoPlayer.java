package com.priradex.ane.fun;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Plays a movie over the whole window, on top of the Unity view, and removes it at the end.
 */
public class VideoPlayer {
    static MediaPlayer player;

    /**
     * @param path       an asset name when isFile is false (the splash), else a file path or URL
     * @param skippable  a tap on the movie ends it at once
     * @param listener   told when the movie ends, skipped or not; may be null
     * @param isFile     whether path is a file path or URL rather than an asset name
     */
    public static void Play(final Activity activity, final String path, final boolean skippable,
                            final EventListener listener, final boolean isFile) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MediaPlayer mediaPlayer = new MediaPlayer();
                final SurfaceView view = new SurfaceView(activity);
                final Runnable end = new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.release();
                        if (player == mediaPlayer) {
                            player = null;
                        }
                        ((ViewGroup) view.getParent()).removeView(view);
                        if (listener != null) {
                            listener.onCompletion();
                        }
                    }
                };
                player = mediaPlayer;
                view.setZOrderOnTop(true);
                view.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        mediaPlayer.setDisplay(holder);
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {}
                });
                if (skippable) {
                    view.setOnClickListener(v -> end.run());
                }
                activity.addContentView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                mediaPlayer.setOnCompletionListener(mp -> end.run());
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    end.run();
                    return true;
                });
                try {
                    if (isFile) {
                        mediaPlayer.setDataSource(path);
                    } else {
                        AssetFileDescriptor fd = activity.getAssets().openFd(path);
                        mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                        fd.close();
                    }
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    Log.e("VideoPlayer", "cannot play " + path + ": " + e);
                    end.run();
                }
            }
        });
    }

    public static boolean isMoviePlaying() {
        return player != null && player.isPlaying();
    }
}
