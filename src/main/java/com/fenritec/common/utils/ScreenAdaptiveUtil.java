package com.fenritec.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class ScreenAdaptiveUtil {
    /** The layouts are made for a screen this many dp wide. */
    private static final float DESIGN_WIDTH_DP = 360f;

    /** Scales the application's and the activity's display metrics so that the screen is 360 dp wide. */
    public static void adaptive(Activity activity) {
        DisplayMetrics appMetrics = activity.getApplication().getResources().getDisplayMetrics();
        float density = appMetrics.widthPixels / DESIGN_WIDTH_DP;
        float scaledDensity = density * (appMetrics.scaledDensity / appMetrics.density);
        for (DisplayMetrics metrics : new DisplayMetrics[]{appMetrics, activity.getResources().getDisplayMetrics()}) {
            metrics.density = density;
            metrics.scaledDensity = scaledDensity;
            metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        }
    }
}
