/*
 * Describes one album: its bucket id and name, one media path, an item count, a media type and a
 * capture time in milliseconds. The single constructor sets all six fields, and setters can change
 * each of them. toString omits the capture time.
 */
package com.bradetro.gallery.hd.photoalbum.model_class;

public class ImageAlbum {

    private String mediaBucketId;
    /**
     * GalleryAlbumFragment compares this name with "Favorite", ignoring case, to set its
     * favorite-album flag.
     */
    private String mediaBucketName;
    private String mediaPath;
    /**
     * Stored as given; nothing here keeps it in step with any list of items.
     */
    private int count;
    private int mediaType;
    private long mediaTakenMilli;

    public ImageAlbum(String mediaBucketId, String mediaBucketName, String mediaPath, int count, int mediaType, long mediaTakenMilli) {
        this.mediaBucketId = mediaBucketId;
        this.mediaBucketName = mediaBucketName;
        this.mediaPath = mediaPath;
        this.count = count;
        this.mediaType = mediaType;
        this.mediaTakenMilli = mediaTakenMilli;
    }

    public int getCount() {
        return count;
    }

    public String getMediaBucketId() {
        return mediaBucketId;
    }

    public String getMediaBucketName() {
        return mediaBucketName;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public long getMediaTakenMilli() {
        return mediaTakenMilli;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMediaBucketId(String mediaBucketId) {
        this.mediaBucketId = mediaBucketId;
    }

    public void setMediaBucketName(String mediaBucketName) {
        this.mediaBucketName = mediaBucketName;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setMediaTakenMilli(long mediaTakenMilli) {
        this.mediaTakenMilli = mediaTakenMilli;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String toString() {
        return "ImageAlbum{ " + mediaBucketId + " " + mediaBucketName + " " + mediaPath + " " + count + " " + mediaType + " }";
    }
}
