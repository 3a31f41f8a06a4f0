/* Stand-in for PictureSelector 2.x (not served): previews open in Android's own viewer (ACTION_VIEW). */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** The real one returns a PictureSelectionModel; the viewer here has its own theme, so the style is not used. */
    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        // Only the item at position is shown, unlike the real preview, which swipes through the
        // whole list.
        view(medias.get(position).getPath(), "image/*");
    }

    private void view(String path, String type) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type));
    }
}
