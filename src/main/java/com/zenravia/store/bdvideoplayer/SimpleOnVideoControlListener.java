/*
 * Implements every control callback with an empty body, so subclasses override only the callbacks
 * they need.
 */
package com.zenravia.store.bdvideoplayer;

public class SimpleOnVideoControlListener implements OnVideoControlListener {

    @Override
    public void onFullScreen() {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onRetry(int retriedTime) {

    }
}
