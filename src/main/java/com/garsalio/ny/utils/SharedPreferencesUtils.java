/*
 * Stores the User as one Gson JSON string in the private "login" file and reads it back, so
 * loadLogin sees what saveLogin wrote last.
 */
package com.garsalio.ny.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsalio.ny.entity.User;
import com.google.gson.Gson;

/** Keeps the logged-in user, as gson JSON, across launches. */
public class SharedPreferencesUtils {
    private static final String FILE = "login";
    private static final String KEY_USER = "user";

    public static void saveLogin(Context context, User user) {
        // apply() writes to disk in the background, but the in-memory copy already holds the
        // value.
        prefs(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /** The saved user, or an empty User when nobody has logged in. */
    public static User loadLogin(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        User user = json == null ? null : new Gson().fromJson(json, User.class);
        // Gson yields null for the text "null" as well, so the caller never gets null.
        return user == null ? new User() : user;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
