/*
 * Static helpers that read the current screen orientation, flip an activity between landscape and
 * portrait, and convert dp values to whole pixels.
 */
package com.zenravia.store.bdvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * 屏幕方向与尺寸换算。
 */
public class DisplayUtils {

    /**
     * Every orientation other than landscape, including an undefined one, counts as portrait here.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** 竖屏切横屏，横屏切竖屏 */
    public static void toggleScreenOrientation(Activity activity) {
        activity.setRequestedOrientation(isPortrait(activity) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating to round, so 1dp at density
     * 1.5 gives 1.5 + 0.5 = 2px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
