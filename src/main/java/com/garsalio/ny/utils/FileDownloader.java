/*
 * Fetches a URL with HttpURLConnection and copies the body in 8 KB chunks into a named file under
 * external storage, reporting one of three int codes. The network work blocks the calling thread.
 */
package com.garsalio.ny.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file into a folder of the external storage. Call it off the main thread. */
public class FileDownloader {
    /**
     * The codes are private, so callers compare the result with 0, 1 and 2.
     */
    private static final int SAVED = 0;
    private static final int FAILED = 1;
    private static final int EXISTS = 2;

    /** Saves url as dir + fileName under the external storage root: SAVED, EXISTS (left as it was) or FAILED. */
    public int downloadFile(String dir, String fileName, String url) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        File file = new File(folder, fileName);
        // A file already present counts as done, and no request is made.
        if (file.exists()) {
            return EXISTS;
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return FAILED;
        }
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(6000);
            con.setReadTimeout(30000);
            // Any code but 200 fails before the output file is created.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return FAILED;
            }
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return SAVED;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes whatever an exception left half written, so the exists check above won't
            // count it as a finished download next time.
            file.delete();
            return FAILED;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
