/*
 * Holds one section's timestamp text, cover string, item count and capture time in milliseconds,
 * all set by the constructor and changeable through setters.
 */
package com.bradetro.gallery.hd.photoalbum.model_class;

public class Section {
    private String timestamp;
    private String cover;
    private int itemCount;
    /**
     * Package-private, unlike the other three fields, and left out of toString.
     */
    long TakentimeMilli;

    public Section(String timestamp, String cover, int itemCount,long takentimeMilli) {
        this.timestamp = timestamp;
        this.cover = cover;
        this.itemCount = itemCount;
        this.TakentimeMilli = takentimeMilli;
    }

    public String getCover() {
        return cover;
    }

    public int getItemCount() {
        return itemCount;
    }

    public long getTakentimeMilli() {
        return TakentimeMilli;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setTakentimeMilli(long takentimeMilli) {
        TakentimeMilli = takentimeMilli;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "Section{" +
                "timestamp='" + timestamp + '\'' +
                ", cover='" + cover + '\'' +
                ", itemCount=" + itemCount +
                '}';
    }
}
