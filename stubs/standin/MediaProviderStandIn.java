// Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks: it indexes
// the image and video files under the external storage directory in an in-memory SQLite table.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Answers query, update and delete on the Files, Images and Video URIs of the "external" volume.
 * Before each query the table is synced with the disk: files not yet indexed get a new row, rows
 * whose file is gone are dropped, so rows of files that stay keep their ids.
 */
public class MediaProviderStandIn extends ContentProvider {
    private static final String TABLE = "files";
    private static final int FILES = 1;
    private static final int IMAGES = 2;
    private static final int VIDEOS = 3;

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Only the external directory URIs match; the real provider also takes item URIs ending in
        // an id, which throw here.
        uriMatcher.addURI(MediaStore.AUTHORITY, "external/file", FILES);
        uriMatcher.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
        uriMatcher.addURI(MediaStore.AUTHORITY, "external/video/media", VIDEOS);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " media_type INTEGER, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT, duration INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = restrict(uri, selection);
        // Every query rescans the disk here, while the real provider is kept current by media
        // scanning.
        syncWithDisk();
        return db.query(TABLE, projection, where, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, while the real provider reports the MIME type of its URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and gives null, unlike the real provider, which adds a row and returns
        // its URI.
        return null;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where = restrict(uri, selection);
        ContentValues row = new ContentValues();
        String newPath = values.getAsString(MediaStore.MediaColumns.DATA);
        if (newPath != null) {
            // Bucket and type follow the new path; the row itself keeps its id.
            putPathColumns(row, new File(newPath));
        }
        row.putAll(values);
        // A row that already holds the new path gives way to the updated one.
        return db.updateWithOnConflict(TABLE, row, where, selectionArgs, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, restrict(uri, selection), selectionArgs);
    }

    /**
     * Limits the Images and Video URIs to their media type, leaving the caller's selection as is
     * otherwise.
     */
    private String restrict(Uri uri, String selection) {
        int type;
        switch (uriMatcher.match(uri)) {
            case FILES:
                return selection;
            case IMAGES:
                type = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                break;
            case VIDEOS:
                type = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String typeClause = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + type;
        return TextUtils.isEmpty(selection) ? typeClause : typeClause + " AND (" + selection + ")";
    }

    private void syncWithDisk() {
        Map<String, File> onDisk = new LinkedHashMap<>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            collectMedia(root, onDisk);
        }
        db.beginTransaction();
        try {
            Set<String> indexed = new HashSet<>();
            List<Long> gone = new ArrayList<>();
            Cursor cursor = db.query(TABLE, new String[]{"_id", "_data"}, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    if (onDisk.containsKey(path)) {
                        indexed.add(path);
                    } else {
                        gone.add(cursor.getLong(0));
                    }
                }
            } finally {
                cursor.close();
            }
            for (long id : gone) {
                db.delete(TABLE, "_id=" + id, null);
            }
            for (Map.Entry<String, File> entry : onDisk.entrySet()) {
                if (!indexed.contains(entry.getKey())) {
                    db.insert(TABLE, null, describe(entry.getValue()));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Walks dir recursively, in name order, skipping hidden entries and folders that hold a
     * .nomedia file, and collects the image and video files by absolute path.
     */
    private static void collectMedia(File dir, Map<String, File> found) {
        if (new File(dir, ".nomedia").exists()) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".")) continue;
            if (child.isDirectory()) {
                collectMedia(child, found);
            } else if (child.isFile() && mediaTypeOf(child) != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
                found.put(child.getAbsolutePath(), child);
            }
        }
    }

    private static int mediaTypeOf(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (IMAGE_EXTENSIONS.contains(extension)) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        if (VIDEO_EXTENSIONS.contains(extension)) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    private static ContentValues describe(File file) {
        ContentValues values = new ContentValues();
        putPathColumns(values, file);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
        if (mediaTypeOf(file) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
            values.put(MediaStore.MediaColumns.DURATION, readDuration(file));
        }
        return values;
    }

    /** Puts the columns that follow from the path alone: data, media type and bucket. */
    private static void putPathColumns(ContentValues values, File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        int type = mediaTypeOf(file);
        if (type != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        }
        if (parent != null) {
            values.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
        }
    }

    /** Returns the video length in milliseconds, or 0 when the retriever yields nothing or fails. */
    private static long readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration.trim());
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing left to free.
            }
        }
    }
}
