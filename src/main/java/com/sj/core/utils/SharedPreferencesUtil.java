/*
 * Reads and writes strings in the private "sj_core" preferences file, and save applies
 * asynchronously. get returns the empty string for a key never saved, the same as for a saved
 * empty value.
 */
package com.sj.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** String values kept in one preferences file. */
public final class SharedPreferencesUtil {
    private static final String NAME = "sj_core";

    private SharedPreferencesUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
