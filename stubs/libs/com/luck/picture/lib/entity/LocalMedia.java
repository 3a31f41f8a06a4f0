/* Stand-in for PictureSelector 2.x (not served): one picture or video to preview. */
package com.luck.picture.lib.entity;

/**
 * Unlike the library's Parcelable LocalMedia, this holds only the path and two media-type fields.
 */
public class LocalMedia {
    private String path;
    private int mimeType;
    private String pictureType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }
}
