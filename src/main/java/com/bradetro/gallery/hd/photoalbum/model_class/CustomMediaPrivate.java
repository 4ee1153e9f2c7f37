/*
 * Mutable bean for a media item in the private area. It carries the same id, type, time, bucket,
 * parent and path fields as CustomMedia, plus a second path, mediaNewPath. Its fields are
 * package-private, so other classes in model_class can read them directly as well as through the
 * getters. It has no video duration, and its toString prints every field.
 */
package com.bradetro.gallery.hd.photoalbum.model_class;

public class CustomMediaPrivate {

    int mediaId;
    int mediaType;
    long mediaTakenMilli;
    String mediaTakenTime;
    String mediaBucketId;
    String mediaParent;
    String mediaPath;
    /**
     * A second path kept beside mediaPath; it is set only by the constructor or by setMediaNewPath
     * and is never derived here.
     */
    String mediaNewPath;

    /**
     * Leaves every number at 0 and every string at null.
     */
    public CustomMediaPrivate() {
    }

    /**
     * Arguments run id, type, millis, time text, bucket, parent, path, new path; the five strings
     * share one type, so passing them in the wrong order compiles but swaps fields.
     */
    public CustomMediaPrivate(int mediaId, int mediaType, long mediaTakenMilli, String mediaTakenTime, String mediaBucketId, String mediaParent, String mediaPath, String mediaNewPath) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mediaTakenMilli = mediaTakenMilli;
        this.mediaTakenTime = mediaTakenTime;
        this.mediaBucketId = mediaBucketId;
        this.mediaParent = mediaParent;
        this.mediaPath = mediaPath;
        this.mediaNewPath = mediaNewPath;
    }

    public String getMediaBucketId() {
        return mediaBucketId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getMediaNewPath() {
        return mediaNewPath;
    }

    public String getMediaParent() {
        return mediaParent;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public long getMediaTakenMilli() {
        return mediaTakenMilli;
    }

    public String getMediaTakenTime() {
        return mediaTakenTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaBucketId(String mediaBucketId) {
        this.mediaBucketId = mediaBucketId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaNewPath(String mediaNewPath) {
        this.mediaNewPath = mediaNewPath;
    }

    public void setMediaParent(String mediaParent) {
        this.mediaParent = mediaParent;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setMediaTakenMilli(long mediaTakenMilli) {
        this.mediaTakenMilli = mediaTakenMilli;
    }

    public void setMediaTakenTime(String mediaTakenTime) {
        this.mediaTakenTime = mediaTakenTime;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        return "CustomMediaPrivate{" +
                "mediaId=" + mediaId +
                ", mediaType=" + mediaType +
                ", mediaTakenMilli=" + mediaTakenMilli +
                ", mediaTakenTime='" + mediaTakenTime + '\'' +
                ", mediaBucketId='" + mediaBucketId + '\'' +
                ", mediaParent='" + mediaParent + '\'' +
                ", mediaPath='" + mediaPath + '\'' +
                ", mediaNewPath='" + mediaNewPath + '\'' +
                '}';
    }
}
