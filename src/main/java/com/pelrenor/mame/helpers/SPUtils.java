/*
 * Reads and writes long, int and boolean values in one private preferences file, opening it
 * through sp on every call. Saves go through apply, so a later read sees the new value at once
 * while the disk write happens in the background.
 */
package com.pelrenor.mame.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across restarts in the app's shared preferences. A key never saved reads 0 or false.
 */
public class SPUtils {
    /**
     * All three types share this one file, so a key saved as one type and read as another throws
     * ClassCastException.
     */
    private static final String NAME = "mame";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
