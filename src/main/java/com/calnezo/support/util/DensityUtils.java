package com.calnezo.support.util;

import android.content.Context;

public class DensityUtils {
    /**
     * Rounds to the nearest pixel: 120 dp at a density of 2.0 gives 240.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
