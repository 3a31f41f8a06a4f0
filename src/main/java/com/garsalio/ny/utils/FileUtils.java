/*
 * Turns a picked content Uri into a path by copying its bytes, 8 KB at a time, into the app's
 * cache directory under the item's own name. Two picks with the same name map to the same cache
 * file, so the second overwrites the first.
 */
package com.garsalio.ny.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files picked through a content Uri. */
public class FileUtils {

    /** Copies the Uri's content into the cache dir, under its display name, and returns that file's path. */
    public static String getFilePathFromURI(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), displayName(context, uri));
        // Both streams close on every exit, and an IOException returns null instead of a path.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                // getName() keeps what follows the last slash, so "a/b.pdf" becomes "b.pdf".
                return new File(cursor.getString(0)).getName();
            }
        }
        String last = uri.getLastPathSegment();
        // Without a display name the last Uri segment is used, and failing that the fixed name
        // "file".
        return last == null ? "file" : new File(last).getName();
    }
}
