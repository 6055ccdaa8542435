package com.fenritec.common.utils;

import android.app.Activity;

public final class ScreenAdaptiveUtil {

    /** Screen-density adaptation hook; the layouts are used at the device's own density, so it does nothing. */
    public static void adaptive(Activity activity) {
    }
}
