/*
 * Keeps a SQLite database on external storage that records favorite and hidden media items, keyed
 * by media_id for lookup and deletion. Hiding stores both the original path and the path the file
 * was moved to. Both read methods return rows newest first, by highest _id. They also check each
 * row's file on disk and delete rows whose file no longer exists, so reading prunes the tables.
 */
package com.bradetro.gallery.hd.photoalbum.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradetro.gallery.hd.photoalbum.model_class.CustomMedia;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMediaPrivate;

import java.io.File;
import java.util.ArrayList;

public final class GalleryDatabase extends SQLiteOpenHelper {

    String notificationTableSql = "CREATE TABLE Notification(id INTEGER PRIMARY KEY AUTOINCREMENT,PackageName TEXT,time TEXT,title TEXT,body TEXT,count TEXT)";

    /**
     * _data is unique without regard to letter case, so the same original path, or one differing
     * only in case, cannot be hidden twice.
     */
    private final String hideTableSql = ("CREATE TABLE " +
            "hide" +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "media_id INTEGER," +
            "media_type INTEGER," +
            "datetaken INTEGER," +
            "bucket_id TEXT," +
            "bucket_display_name TEXT," +
            "_data TEXT UNIQUE COLLATE NOCASE," +
            "new_data TEXT" +
            ")");

    /**
     * media_id is unique, so the table holds at most one favorite row per media item.
     */
    private final String favoriteTableSql = ("CREATE TABLE " +
            "favorite" +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "media_id INTEGER UNIQUE," +
            "media_type INTEGER," +
            "datetaken INTEGER," +
            "bucket_id TEXT," +
            "bucket_display_name TEXT," +
            "_data TEXT" +
            ")");

    public GalleryDatabase(Context context) {
        // The database file sits in the external gallery directory rather than in app-private
        // storage; the version is 1 and onUpgrade is empty, so raising the version would leave the
        // schema unchanged.
        super(context, AppConstants.galleryDirectoryPath + "GalleryCandyDB", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created, and all three tables are
        // made then.
        db.execSQL(hideTableSql);
        db.execSQL(favoriteTableSql);
        db.execSQL(notificationTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns null when the table is empty or the query throws, but an empty list when rows exist
     * and every file is missing, so callers must handle both.
     */
    public final ArrayList<CustomMedia> getFavorites() {

        ArrayList<CustomMedia> mediaArrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();

        try {

            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM favorite ORDER BY _id DESC", null);

            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {

                    // Existence is checked on the original _data path; a missing file's row is
                    // deleted through removeFavorite while iteration continues.
                    if (new File(cursor.getString(cursor.getColumnIndex("_data"))).exists()) {

                        CustomMedia mediaModalClass = new CustomMedia();
                        mediaModalClass.setMediaId(cursor.getInt(cursor.getColumnIndex("media_id")));
                        mediaModalClass.setMediaType(cursor.getInt(cursor.getColumnIndex("media_type")));
                        // Only the millisecond time is restored; the text time is left empty, and
                        // the parent is the fixed label "Favorite" rather than the stored
                        // bucket_display_name.
                        mediaModalClass.setMediaTakenTime("");
                        mediaModalClass.setMediaTakenMilli(cursor.getLong(cursor.getColumnIndex("datetaken")));
                        mediaModalClass.setMediaBucketId(cursor.getString(cursor.getColumnIndex("bucket_id")));
                        mediaModalClass.setMediaParent("Favorite");
                        mediaModalClass.setMediaPath(cursor.getString(cursor.getColumnIndex("_data")));
                        mediaArrayList.add(mediaModalClass);

                    } else {

                        // The file is gone, so drop its stale favorite entry
                        removeFavorite(cursor.getInt(cursor.getColumnIndex("media_id")));

                    }
                    cursor.moveToNext();
                }

                cursor.close();
                return mediaArrayList;

            } else
                cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void removeFavorite(int mediaId) {

        SQLiteDatabase writableDatabase = getWritableDatabase();
        // Because media_id is unique in this table, this deletes at most one row.
        writableDatabase.delete("favorite", "media_id=" + mediaId, null);
    }

    /**
     * newPath is the moved file's new location, and getHiddenMedia checks that path for existence.
     */
    public final void hideMedia(CustomMedia mediaModalClass, String newPath) {

        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("media_id", mediaModalClass.getMediaId());
        contentValues.put("media_type", mediaModalClass.getMediaType());
        contentValues.put("datetaken", mediaModalClass.getMediaTakenMilli());
        contentValues.put("bucket_id", mediaModalClass.getMediaBucketId());
        contentValues.put("bucket_display_name", mediaModalClass.getMediaParent());
        contentValues.put("_data", mediaModalClass.getMediaPath());
        contentValues.put("new_data", newPath);
        // SQLiteDatabase.insert returns -1 instead of throwing when _data already exists, so a
        // duplicate hide leaves the earlier row unchanged; the database is closed afterwards.
        writableDatabase.insert("hide", null, contentValues);
        writableDatabase.close();
    }

    /**
     * Same null-or-empty contract as getFavorites; rows whose moved file is gone are deleted
     * through unhideMedia.
     */
    public final ArrayList<CustomMediaPrivate> getHiddenMedia() {

        ArrayList<CustomMediaPrivate> mediaModalClassArrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();

        try {
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM hide ORDER BY _id DESC", null);

            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {

                    if (new File(cursor.getString(cursor.getColumnIndex("new_data"))).exists()) {

                        CustomMediaPrivate privateMediaModalClass = new CustomMediaPrivate();
                        privateMediaModalClass.setMediaId(cursor.getInt(cursor.getColumnIndex("media_id")));
                        privateMediaModalClass.setMediaType(cursor.getInt(cursor.getColumnIndex("media_type")));
                        privateMediaModalClass.setMediaTakenMilli(cursor.getLong(cursor.getColumnIndex("datetaken")));
                        privateMediaModalClass.setMediaTakenTime("");
                        privateMediaModalClass.setMediaBucketId(cursor.getString(cursor.getColumnIndex("bucket_id")));
                        // Unlike favorites, the stored bucket_display_name is restored as the
                        // parent.
                        privateMediaModalClass.setMediaParent(cursor.getString(cursor.getColumnIndex("bucket_display_name")));
                        privateMediaModalClass.setMediaPath(cursor.getString(cursor.getColumnIndex("_data")));
                        privateMediaModalClass.setMediaNewPath(cursor.getString(cursor.getColumnIndex("new_data")));
                        mediaModalClassArrayList.add(privateMediaModalClass);


                    } else {

                        // The hidden copy is gone, so drop its stale entry
                        unhideMedia(cursor.getInt(cursor.getColumnIndex("media_id")));

                    }
                    cursor.moveToNext();
                }

                cursor.close();
                return mediaModalClassArrayList;

            } else
                cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True when at least one favorite row has this media_id; false when none does or when the
     * query throws.
     */
    public final boolean isFavorite(int mediaId) {

        SQLiteDatabase readableDatabase = this.getReadableDatabase();

        try {
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM favorite WHERE media_id=" + mediaId, null);
            boolean favoriteStatus = cursor.moveToFirst();
            cursor.close();
            return favoriteStatus;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void unhideMedia(int mediaId) {

        SQLiteDatabase writableDatabase = getWritableDatabase();
        // media_id is not unique in the hide table, so every row with this id is removed.
        writableDatabase.delete("hide", "media_id=" + mediaId, null);
    }
}
