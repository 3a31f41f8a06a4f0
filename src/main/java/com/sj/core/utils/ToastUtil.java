/*
 * Shows a message as a short Toast; call it from a thread with a Looper, normally the main one.
 */
package com.sj.core.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
