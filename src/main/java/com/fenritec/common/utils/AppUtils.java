/*
 * Reports whether the installed app is debuggable by testing FLAG_DEBUGGABLE; it needs
 * BaseApplication's Context to be set already.
 */
package com.fenritec.common.utils;

import android.content.pm.ApplicationInfo;

import com.fenritec.common.base.BaseApplication;

public final class AppUtils {

    public static boolean isAppDebug() {
        return (BaseApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
