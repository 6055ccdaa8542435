/*
 * Resolves a colour resource id to a colour int through the Context stored by BaseApplication, so
 * it works without an Activity.
 */
package com.fenritec.common.utils;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.fenritec.common.base.BaseApplication;

public final class ColorUtils {

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(BaseApplication.getContext(), id);
    }
}
