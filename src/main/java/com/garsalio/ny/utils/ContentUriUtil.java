/*
 * Maps a Uri to a local path. File Uris give their own path and content Uris give the provider's
 * _data value; other schemes and null give null.
 */
package com.garsalio.ny.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Turns a picked Uri into a file path when the Uri names a real file. */
public class ContentUriUtil {

    /** The path of a file:// Uri, the _data column of a content:// Uri, or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // The cursor closes on every return. A null cursor or one with no rows means no path.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // getColumnIndex is -1 when the provider has no _data column, which also ends in null.
            int column = cursor.getColumnIndex("_data");
            return column < 0 ? null : cursor.getString(column);
        } catch (RuntimeException e) {
            // A provider that refuses the query names no file.
            return null;
        }
    }
}
