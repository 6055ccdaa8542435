/*
 * Wraps SharedPreferences so callers read and write typed values by key without holding a Context.
 * An instance stores only the file name, and each call looks the file up again through the
 * application context, so separate instances with the same name share the same data. Each write is
 * its own edit committed with apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.fenritec.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenritec.common.base.BaseApplication;

import java.util.Collections;
import java.util.Set;

/** SharedPreferences of the application context, by file name; getInstance() is the package's default file. */
public final class SPUtils {

    private final String name;

    private SPUtils(String name) {
        this.name = name;
    }

    public static SPUtils getInstance() {
        // This name matches the file PreferenceManager uses as its default, so values are shared
        // with code that uses that API.
        return getInstance(BaseApplication.getContext().getPackageName() + "_preferences");
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    private SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    /** The returned set must not be modified; copy it first. */
    public Set<String> getStringSet(String key) {
        // The default is immutable, so for a missing key the returned set throws on add.
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return sp().getStringSet(key, defaultValue);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, Set<String> value) {
        sp().edit().putStringSet(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}
