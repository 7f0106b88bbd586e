package com.zenravia.store.bdvideoplayer;

import android.media.MediaPlayer;

/**
 * Media player listener.
 */
public interface PlayerCallback {
    void onVideoSizeChanged(MediaPlayer mp, int width, int height);

    void onPrepared(MediaPlayer mediaPlayer);

    /**
     * what and extra carry MediaPlayer's error codes.
     */
    void onError(MediaPlayer mp, int what, int extra);

    void onCompletion(MediaPlayer mp);

    void onLoadingChanged(boolean isLoading);

    /**
     * percent follows MediaPlayer's buffering percentage, from 0 to 100.
     */
    void onBufferingUpdate(MediaPlayer mp, int percent);

    /**
     * Called when the state of the player changes.
     */
    void onStateChanged(int playbackState);
}
