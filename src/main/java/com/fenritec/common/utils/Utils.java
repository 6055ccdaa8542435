/*
 * Reads facts about installed packages through the application context's PackageManager. A missing
 * package becomes a fixed fallback rather than an exception: null for meta-data, an empty string
 * for the version name, and false for the install check.
 */
package com.fenritec.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenritec.common.base.BaseApplication;

public final class Utils {

    /** Application meta-data from the manifest as text, or null when absent. */
    public static String getAppMetaData(String key) {
        Context context = BaseApplication.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Manifest meta-data can hold numbers or booleans; toString gives their text, so an
            // integer 5 comes back as "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's versionName. */
    public static String getAppVersionInfo() {
        Context context = BaseApplication.getContext();
        try {
            // versionName may be null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            BaseApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
