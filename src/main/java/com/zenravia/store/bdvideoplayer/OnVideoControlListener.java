/*
 * Contract for full-screen, back and retry callbacks, where the retry callback receives an int
 * count.
 */
package com.zenravia.store.bdvideoplayer;

public interface OnVideoControlListener {

    public void onFullScreen();

    public void onBack();

    public void onRetry(int retriedTime);
}
