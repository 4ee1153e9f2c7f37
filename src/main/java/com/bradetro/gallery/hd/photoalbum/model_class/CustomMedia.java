/*
 * Holds one media item's fields: id, type, capture time both in milliseconds and as text, bucket
 * id, parent, path and a video duration. Instances are mutable beans with getters and setters. The
 * seven-argument constructor leaves videoduration at 0, while the eight-argument one sets it.
 * toString prints only the id, parent and path.
 */
package com.bradetro.gallery.hd.photoalbum.model_class;

public class CustomMedia {

    private int mediaId;
    private String mediaParent;
    private String mediaPath;
    private String mediaTakenTime;
    private String mediaBucketId;
    /**
     * Capture time in milliseconds, kept beside the text form in mediaTakenTime; this class never
     * derives one from the other, so setters can let them disagree.
     */
    private long mediaTakenMilli;
    private int mediaType;
    /**
     * Stays 0 unless it is set by the eight-argument constructor or by setVideoduration.
     */
    private long videoduration;

    /**
     * Leaves the numeric fields at 0 and the strings at null until the setters run.
     */
    public CustomMedia() {
    }

    /**
     * Same as the eight-argument constructor without the duration, so videoduration stays 0.
     */
    public CustomMedia(int mediaId, int mediaType, long mediaTakenMilli, String mediaTakenTime,
                       String mediaBucketId, String mediaParent, String mediaPath) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mediaTakenMilli = mediaTakenMilli;
        this.mediaTakenTime = mediaTakenTime;
        this.mediaBucketId = mediaBucketId;
        this.mediaParent = mediaParent;
        this.mediaPath = mediaPath;
    }

    public CustomMedia(int mediaId, int mediaType, long mediaTakenMilli, String mediaTakenTime, String mediaBucketId, String mediaParent, String mediaPath, long videoduration) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mediaTakenMilli = mediaTakenMilli;
        this.mediaTakenTime = mediaTakenTime;
        this.mediaBucketId = mediaBucketId;
        this.mediaParent = mediaParent;
        this.mediaPath = mediaPath;
        this.videoduration = videoduration;
    }

    public String getMediaBucketId() {
        return mediaBucketId;
    }

    public int getMediaId() {
        return mediaId;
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

    public long getVideoduration() {
        return videoduration;
    }

    public void setMediaBucketId(String mediaBucketId) {
        this.mediaBucketId = mediaBucketId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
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

    public void setVideoduration(long videoduration) {
        this.videoduration = videoduration;
    }

    /**
     * Leaves out the type, both times, the bucket id and the duration.
     */
    @Override
    public String toString() {
        return "CustomMedia{" +
                "mediaId=" + mediaId +
                ", mediaParent='" + mediaParent + '\'' +
                ", mediaPath='" + mediaPath + '\'' +
                '}';
    }
}
