/*
 * Opens the private "config" preferences file by name, so every call reaches the same stored
 * values.
 */
package com.garsalio.ny.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings file (privacy consent "agree", displayed project "displayPid"). */
public class MySharedPreferences {
    public static SharedPreferences init(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
