/*
 * Shared process-wide mutable state and string keys: static lists of media, albums, sections and
 * private items, flags and counters, preference and intent-extra key names, and an
 * external-storage directory path. Any class can read or replace these fields, so they act as
 * memory shared between screens rather than as constants, and their contents last only as long as
 * the process. The directory path is computed once, when the class loads, from the external
 * storage root.
 */
package com.bradetro.gallery.hd.photoalbum.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.bradetro.gallery.hd.photoalbum.model_class.CustomMedia;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMediaPrivate;
import com.bradetro.gallery.hd.photoalbum.model_class.ImageAlbum;
import com.bradetro.gallery.hd.photoalbum.model_class.Section;
import com.bradetro.gallery.hd.photoalbum.model_class.SectionHeader;

import java.util.ArrayList;
import java.util.List;

public final class AppConstants {

    public static Bitmap defaultBitmap = null;

    public static List<SectionHeader> sectionHeaders = new ArrayList<>();
    public static String versionValue = "1";
    public static String prefsName = "MyAppPrfs";
    public static String ads1Key = "ads1";
    public static String ads2Key = "ads2";
    public static String ads3Key = "ads3";
    /**
     * Every list starts empty rather than null, so readers can iterate before anything has been
     * loaded.
     */
    public static ArrayList<CustomMedia> allMedia = new ArrayList<>();
    public static ArrayList<ImageAlbum> albums = new ArrayList<>();
    public static ArrayList<CustomMedia> mediaItems = new ArrayList<>();
    public static ArrayList<Section> sections = new ArrayList<>();
    public static ArrayList<CustomMediaPrivate> privateMedia = new ArrayList<>();
    public static ArrayList<CustomMedia> videoMedia = new ArrayList<>();

    /**
     * galleryDirectoryPath adds a trailing slash so a file name can be appended directly, as
     * GalleryDatabase does for its database file.
     */
    public static String galleryDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GalleryCandy";
    public static String galleryDirectoryPath = galleryDirectory + "/";

    public static String albumNameKey = "INT_albumName";
    public static String bucketIdKey = "INT_bucketId";
    public static String mediaIdKey = "INT_mediaID";
    public static String imgPathKey = "INT_imgPath";
    public static String positionKey = "INT_position";
    public static String albumPositionKey = "INT_albumPosition";
    public static String flagKey = "flag";
    public static String childPositionKey = "CHILD_INT_position";
    public static String parentPositionKey = "PARENT_INT_position";
    public static String intPositionParentKey = "IntPositionParent";
    public static String fromFavouriteKey = "FromFavourite";

    public static boolean enabled = false;
    public static boolean favoriteAlbumOpen = false;
    public static Bitmap placeholderBitmap = null;
    public static int count = 0;
    public static int maxCount = 8;


    public static String firstTimeKey = "firsttime";

    public static String installedKey = "installed";
    public static String installCountKey = "installCount";



    public static void reset() {

    }

    /**
     * Builds a new list on each call, so a caller may change it without affecting others; the five
     * questions come back in the fixed order shown, index 0 to 4.
     */
    public static ArrayList<String> getSecurityQuestions() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("What was your childhood nickname?");
        arrayList.add("What is your favorite color?");
        arrayList.add("In which city were you born?");
        arrayList.add("What is your dream job?");
        arrayList.add("What is your favorite movie?");
        return arrayList;
    }
}
