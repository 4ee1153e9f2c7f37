/*
 * Static helpers for a gallery app. They fill the shared lists in AppConstants from MediaStore,
 * sort those lists by a saved preference, group media into albums, and rename, delete, copy, share
 * or play single files. The loaders run first: loadImages or loadImagesAndVideos refill allMedia,
 * and loadVideos refills videoMedia, each clearing its list before reading rows. buildAlbums
 * derives albums from allMedia, so it must run after a load. sortMedia, sortVideos, sortAlbums and
 * sortPrivate reorder their lists in place by reading a label from PreferenceUtil and handing off
 * to a private comparator sort. Changes on disk are mirrored into MediaStore or the app's
 * GalleryDatabase, and copyFile keeps its stream and buffer in class-wide fields that every call
 * shares.
 */
package com.bradetro.gallery.hd.photoalbum.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bradetro.gallery.hd.photoalbum.model_class.CustomMedia;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMediaPrivate;
import com.bradetro.gallery.hd.photoalbum.model_class.ImageAlbum;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Holds only static members, so there is no per-instance state; all shared data lives in
 * AppConstants lists and in the copy fields below.
 */
public final class MediaUtils {
    /**
     * Working state of copyFile: the open source stream, the last read count, the bytes reported
     * as available, and the current chunk size and buffer. These are class-wide fields, so each
     * call overwrites whatever the previous call left in them.
     */
    private static FileInputStream inputStream;
    private static int bytesRead;
    private static int bytesAvailable;
    private static int bufferSize;
    private static byte[] buffer;

    /**
     * Upper bound on one copy chunk: 1024 * 1024 = 1,048,576 bytes, so a 3 MB file needs at least
     * three reads.
     */
    private static int maxBufferSize = 1024 * 1024;

    /**
     * Returns the Gallery folder inside the Pictures folder at the root of external storage,
     * creating each missing level. mkdir makes only one level, which is why Pictures is made
     * before Gallery. The File is returned whether or not either mkdir succeeded, so callers that
     * write into it cannot assume it exists.
     */
    public static File getGalleryFolder() {
        File picfolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_PICTURES);
        if (!picfolder.exists()) {
            picfolder.mkdir();
        }

        File gallFolder = new File(picfolder, "Gallery");
        if (!gallFolder.exists()) {
            gallFolder.mkdir();
        }
        return gallFolder;
    }

    /**
     * Scales a byte count to the largest power of 1024 it reaches and prints it with at most two
     * decimals. The unit index is floor(log10(size) / log10(1024)), the base-1024 logarithm. For
     * example, 1536 gives 1.06, so index 1, and 1536 / 1024 = 1.5 prints as "1.5 KB"; 1023 gives
     * index 0 and prints "1023 B". Zero and negative sizes return the bare string "0" with no
     * unit, which also keeps log10 away from non-positive input.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern keeps at least one integer digit and up to two fraction digits, dropping
        // trailing zeros, so 1.5 stays 1.5 and 2.0 prints as 2.
        DecimalFormat decimalFormat = new DecimalFormat("###0.##");
        return decimalFormat.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Renames a MediaStore item inside its own folder and points its MediaStore row at the new
     * path. newName is a whole file name joined to the parent directory, so any extension must be
     * part of it. Returns the new absolute path. It returns null when the source is missing, a
     * file with the new name already exists, or renameTo fails; in those cases MediaStore is
     * untouched and no toast is shown.
     */
    public static String renameMedia(Context context, CustomMedia media, String newName) {
        File src = new File(media.getMediaPath());
        File dest = new File(src.getParent() + File.separator + newName);
        // The checks short-circuit left to right. renameTo runs only after the source is known to
        // exist and the target is free, and the final exists check confirms the move before
        // MediaStore is touched.
        if (src.exists() && !dest.exists() && src.renameTo(dest) && dest.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, dest.getAbsolutePath());
            Uri uri = MediaStore.Files.getContentUri("external");
            // The row is matched by its _ID, so only this item's DATA column changes; the URI
            // covers all external files, not one media type.
            context.getContentResolver().update(uri, values, MediaStore.Files.FileColumns._ID + "=" + media.getMediaId(), null);
            Toast.makeText(context, "Rename successfully", Toast.LENGTH_SHORT).show();
            return dest.getAbsolutePath();
        } else return null;
    }

    /**
     * Records a new name for a hidden item in the app's GalleryDatabase rather than in MediaStore.
     * The new path is the item's current folder plus newName. If a file already exists at that
     * path, the method returns null without touching the database.
     */
    public static String renamePrivateMedia(Context context, CustomMediaPrivate customMedia, String newName) {
        File file = new File(customMedia.getMediaPath());
        File renameFile = new File(file.getParent() + File.separator + newName);
        if (!renameFile.exists()) {
            try {
                GalleryDatabase galleryDatabase = new GalleryDatabase(context);
                int mediaId = customMedia.getMediaId();
                String absolutePath = renameFile.getAbsolutePath();
                SQLiteDatabase writableDatabase = galleryDatabase.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_data", absolutePath);
                // Only the row in table hide whose media_id matches is updated, with its _data
                // column set to the new absolute path, which is then returned. Any exception while
                // opening or updating the database prints its trace and returns null.
                writableDatabase.update("hide", values, "media_id=" + mediaId, null);
                galleryDatabase.close();
                return renameFile.getAbsolutePath();
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        } else return null;
    }

    /**
     * Collects every item whose bucket id equals id, in allMedia order, into a new list on each
     * call; the shared list is not changed. The scan is linear, and sortAlbumsBySize runs it once
     * for each side of every comparison.
     */
    public static final ArrayList<CustomMedia> getMediaByBucketId(String id) {
        ArrayList<CustomMedia> mediaItems = new ArrayList<>();
        for (CustomMedia item : AppConstants.allMedia) {
            if (item.getMediaBucketId().equals(id)) {
                mediaItems.add(item);
            }
        }
        return mediaItems;
    }

    /**
     * Sorts allMedia in place by file name, case-insensitive; any order value other than the two
     * in SortOrder leaves the list unchanged.
     */
    private static void sortMediaByName(int sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            // Only the last path segment is compared, so items in different folders with the same
            // name compare equal. Because Collections.sort is stable, such items keep their
            // current relative order.
            Collections.sort(AppConstants.allMedia, new Comparator() {
                @Override
                public final int compare(Object o1, Object o2) {
                    CustomMedia s1 = (CustomMedia) o1;
                    CustomMedia s2 = (CustomMedia) o2;
                    File f1 = new File(s1.getMediaPath());
                    File f2 = new File(s2.getMediaPath());
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            // Descending order swaps the two operands rather than negating the result, so equal
            // names still compare as 0.
            Collections.sort(AppConstants.allMedia, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    CustomMedia s1 = (CustomMedia) o1;
                    CustomMedia s2 = (CustomMedia) o2;
                    File f1 = new File(s1.getMediaPath());
                    File f2 = new File(s2.getMediaPath());
                    return f2.getName().compareToIgnoreCase(f1.getName());
                }
            });
        }
    }

    /**
     * Loads every video from MediaStore, newest taken first, into videoMedia. The list is
     * cleared before the rows are read, so an empty result empties it.
     */
    public static void loadVideos(Context context) {
        Uri ur=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] pr={MediaStore.Video.Media.DATA,MediaStore.Video.Media.BUCKET_DISPLAY_NAME,MediaStore.Video.Media._ID,MediaStore.Video.Media.DATA,MediaStore.Video.Media.DATE_TAKEN,MediaStore.Video.Media.BUCKET_ID,MediaStore.Video.Media.DURATION};
        // Queries every video on external storage, newest DATE_TAKEN first, and the loop keeps
        // that order. The projection names DATA twice, so dataColumn and thumbColumn both read the
        // file path, and that path is what each item stores as its media path.
        Cursor cur= context.getContentResolver().query(ur,pr,null,null,MediaStore.Video.Media.DATE_TAKEN+" DESC");
        int dataColumn=cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int folderColumn=cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int idColumn=cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int thumbColumn=cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int bucketIdColumn=cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
        long du;
        String duration=String.valueOf(cur.getColumnIndex(MediaStore.Video.Media.DURATION));
        try {
            // A row that throws ends the whole load, leaving videoMedia with only the rows read
            // before it.
            AppConstants.videoMedia.clear();
            if(cur.moveToFirst()) {
                // One Calendar is reused for every row. It only turns the taken time into a label
                // made of the full month name and a four-digit year.
                Calendar cal = Calendar.getInstance();
                do {
                    Log.e("Column",cur.getString(dataColumn));
                    Log.e("Folder",cur.getString(folderColumn));
                    Log.e("column_id",cur.getString(idColumn));
                    Log.e("thum",cur.getString(thumbColumn));
                    long addadate=cur.getLong(cur.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    cal.setTimeInMillis(addadate);
                    du=Long.parseLong(duration);
                    // Each video gets the MEDIA_TYPE_VIDEO constant as its type, its DATE_TAKEN in
                    // milliseconds, the month label, its bucket id, its folder name and its file
                    // path.
                    CustomMedia media = new CustomMedia(cur.getInt(idColumn), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, addadate,DateFormat.format("MMMM yyyy", cal).toString(),cur.getString(bucketIdColumn),cur.getString(folderColumn),cur.getString(thumbColumn));
                    AppConstants.videoMedia.add(media);

                } while(cur.moveToNext());
            }


        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            cur.close();
        }


    }

    public static void scanFile(Context context, File rootFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(rootFile);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } else {
            MediaScannerConnection.scanFile(context, new String[]{rootFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public final void onScanCompleted(String path, Uri uri) {

                }
            });
        }
    }

    public static void playVideo(Context context, String path) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path)));
                intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
                context.startActivity(intent);
            } else {
                // From Nougat on the file goes through the FileProvider authority, which must match
                // the provider declared in the manifest, and the receiver gets read permission on
                // that URI.
                Uri videoUri = FileProvider.getUriForFile(context, "com.bradetro.gallery.hd.photoalbum.fileprovider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(videoUri, "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static void shareMedia(Context context, ArrayList<Uri> uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Removes an item from MediaStore and from disk and reports whether the file is gone. A file
     * that is already missing returns false at once, before MediaStore is touched, so its row
     * stays.
     */
    public static boolean deleteMedia(Context context, CustomMedia media) {
        boolean deleted = false;
        File file = new File(media.getMediaPath());
        if (!file.exists()) return false;

        // The MediaStore row, matched by _ID, is deleted before the file, and the number of
        // deleted rows is not checked. The exists check is repeated after this call because the
        // file is checked again only once the row is gone.
        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns._ID + "=" + media.getMediaId(), null);
        if (file.exists()) {
            deleted = file.delete();
            if (deleted) {
                Intent intent;
                // After a successful delete, KitKat and later send a scan broadcast for this one
                // file. Older versions send a media-mounted broadcast for the whole external
                // storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    intent.setData(contentUri);
                } else {
                    intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                }
                context.sendBroadcast(intent);
            }
        }
        // The result is read from disk, so it is true whenever the file is absent at this point,
        // even if file.delete itself returned false.
        return !file.exists();
    }

    /**
     * Deletes the hidden copy at getMediaNewPath, not at getMediaPath, and touches no database.
     * Returns false when that file does not exist; otherwise returns whether it is gone after the
     * delete attempt.
     */
    public static boolean deletePrivateMedia(CustomMediaPrivate customMediaPrivate) {
        File file = new File(customMediaPrivate.getMediaNewPath());
        if (file.exists()) {
            file.delete();
            return !file.exists();
        }
        return false;
    }

    /**
     * Copies srcPath to destPath in chunks of at most maxBufferSize bytes, sized from what the
     * input stream reports as available. Any exception is printed and gives false, as does a
     * destination that is the source itself; otherwise the result is true.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        try {
            File sourceFile = new File(srcPath);
            File destFile = new File(destPath);
            // Opening the destination empties it, so copying a file onto itself would lose it.
            if (destFile.equals(sourceFile)) return false;
            FileOutputStream fos = new FileOutputStream(destFile);
            DataOutputStream dos = new DataOutputStream(fos);
            inputStream = new FileInputStream(sourceFile);
            // available() sets the first chunk size, capped at maxBufferSize, and the buffer is
            // allocated once at that size. When available reports the remaining bytes, a 2.5 MB
            // file is read as 1 MB, 1 MB and 0.5 MB. After that, available is 0, the next read
            // asks for 0 bytes and returns 0, and the loop stops. An empty source never writes,
            // leaving an empty destination and a true result.
            bytesAvailable = inputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];
            for (bytesRead = inputStream.read(buffer, 0, bufferSize); bytesRead > 0; bytesRead = inputStream.read(buffer, 0, bufferSize)) {
                dos.write(buffer, 0, bytesRead);
                bytesAvailable = inputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
            }
            // Closing dos also closes the FileOutputStream it wraps.
            inputStream.close();
            dos.close();
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns screen x and y for the popup's top-left corner. The popup is right-aligned to the
     * screen edge and placed below the anchor, unless the room below is smaller than the popup, in
     * which case it sits above. The popup is measured with UNSPECIFIED specs, so its own wrap size
     * is used. Example: with a 2000-pixel screen, an anchor at y 1800 that is 100 tall, and a
     * popup 300 tall, the room is 100, so y becomes 1800 - 300 = 1500.
     */
    public static int[] calculatePopupPosition(View anchorView, View popupView) {
        int[] p = new int[2];

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = ((WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        int screenWidth = ((WindowManager) anchorView.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        // Room left below the anchor: the screen height minus the anchor's top and minus its
        // height.
        int distanceToTop = screenHeight - location[1] - anchorHeight;
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = popupView.getMeasuredHeight();
        int pWid = popupView.getMeasuredWidth();
        // onTop is true only when the popup is taller than the room below; room exactly equal to
        // the popup height keeps it below.
        boolean onTop = distanceToTop < popupHeight;

        // x is the same in both branches, so the popup's right edge always meets the screen's
        // right edge.
        if (onTop) {
            p[0] = screenWidth - pWid;
            p[1] = location[1] - popupHeight;
        } else {
            p[0] = screenWidth - pWid;
            p[1] = location[1] + anchorHeight;
        }
        return p;
    }


    /**
     * Formats milliseconds as m:ss under one hour and as h:mm:ss from one hour up; minutes are not
     * padded in the short form, and hours never are. For example, 65,000 ms is 65 s and prints
     * 1:05. 3,725,000 ms is 3725 s, or 62 minutes and 5 seconds, so it prints 1:02:05.
     */
    public static String formatDuration(long durationMs) {
        // Seconds are truncated, not rounded, so 1,999 ms gives 1 and 999 ms gives 0:00.
        int duration = (int) durationMs / 1000;
        int seconds = duration % 60;
        int minutes = duration / 60;
        if (minutes >= 60) {
            int h = minutes / 60;
            int remainingMinutes = minutes % 60;
            StringBuilder sb = new StringBuilder();
            sb.append(h);
            sb.append(":");
            // Values under 10 get a leading zero and are appended as a string; others are appended
            // as an Integer, which prints the same digits.
            sb.append(remainingMinutes < 10 ? "0" + remainingMinutes : Integer.valueOf(remainingMinutes));
            sb.append(":");
            sb.append(seconds < 10 ? "0" + seconds : Integer.valueOf(seconds));
            return sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(minutes);
        sb2.append(":");
        sb2.append(seconds < 10 ? "0" + seconds : Integer.valueOf(seconds));
        return sb2.toString();
    }

    /**
     * Sorts allMedia in place by file size read from disk at compare time. A file that is
     * missing has length 0, so it sorts as the smallest.
     */
    private static void sortMediaBySize(int sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            // Each comparison reads both file lengths from disk, so the order reflects sizes at
            // the time of the sort. On KitKat and later, the long difference is mapped to -1, 0 or
            // 1 rather than cast to int. The older branch uses Long.compareTo, which gives the
            // same order.
            Collections.sort(AppConstants.allMedia, new Comparator() {
                @Override
                public final int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMedia first = (CustomMedia) p1;
                    CustomMedia second = (CustomMedia) p2;
                    File f1 = new File(first.getMediaPath());
                    File f2 = new File(second.getMediaPath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long lengthDifference = f1.length() - f2.length();
                        if (lengthDifference < 0) {
                            compareResult = -1;
                        } else if (lengthDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(f1.length()).compareTo(f2.length());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            // Descending order subtracts in the other direction, so larger files come first and
            // missing files, at 0 bytes, come last.
            Collections.sort(AppConstants.allMedia, new Comparator() {
                @Override
                public int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMedia first = (CustomMedia) p1;
                    CustomMedia second = (CustomMedia) p2;
                    File f1 = new File(first.getMediaPath());
                    File f2 = new File(second.getMediaPath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long lengthDifference = f2.length() - f1.length();
                        if (lengthDifference < 0) {
                            compareResult = -1;
                        } else if (lengthDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(f2.length()).compareTo(f1.length());
                }
            });
        }
    }

    /**
     * Refills allMedia with every image row in MediaStore's external Files table, newest
     * DATE_TAKEN first, skipping rows whose file is no longer on disk. Each kept row becomes a
     * CustomMedia holding its _ID, media type, taken time, a month-and-year label, bucket id,
     * bucket name and path.
     */
    public static void loadImages(Context context) {
        String[] projImage = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = context.getContentResolver().query(uri, projImage, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        try {
            // allMedia is cleared even when the query returns no row, so an empty query empties it.
            AppConstants.allMedia.clear();
            if (cursor.moveToFirst()) {
                Calendar cal = Calendar.getInstance();
                // Rows are walked with isAfterLast and an explicit moveToNext. A throw on any row
                // ends the loop and leaves allMedia with only the items added before it.
                while (!cursor.isAfterLast()) {
                    File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    // A row whose path no longer exists is logged and left out, so allMedia can
                    // hold fewer items than the query returned.
                    if (file.exists()) {
                        long addadate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                        // cal is shared across rows; setTimeInMillis resets it to this row's time
                        // before the label is formatted.
                        cal.setTimeInMillis(addadate);
                        AppConstants.allMedia.add(new CustomMedia(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)), cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)), addadate, DateFormat.format("MMMM yyyy", cal).toString(), cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)), cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)), cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))));
                    } else {
                        Log.i("Gallery", "File not exists - " + file.getAbsolutePath());
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // A null cursor throws at moveToFirst, is caught above, and is then skipped here.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sorts allMedia in place by taken time in milliseconds, held in the item rather than read
     * from disk.
     */
    private static void sortMediaByDate(int sortOrder) {
        // Uses the taken time stored in each item, so no file access happens during the sort;
        // equal times keep their current relative order.
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(AppConstants.allMedia, new Comparator() {
                @Override
                public final int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMedia first = (CustomMedia) p1;
                    CustomMedia second = (CustomMedia) p2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long takenMilliDifference = first.getMediaTakenMilli() - second.getMediaTakenMilli();
                        if (takenMilliDifference < 0) {
                            compareResult = -1;
                        } else if (takenMilliDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(first.getMediaTakenMilli()).compareTo(second.getMediaTakenMilli());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(AppConstants.allMedia, new Comparator() {
                @Override
                public int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMedia first = (CustomMedia) p1;
                    CustomMedia second = (CustomMedia) p2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long takenMilliDifference = second.getMediaTakenMilli() - first.getMediaTakenMilli();
                        if (takenMilliDifference < 0) {
                            compareResult = -1;
                        } else if (takenMilliDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(second.getMediaTakenMilli()).compareTo(first.getMediaTakenMilli());
                }
            });
        }
    }

    /**
     * Works like loadImages, but the selection also admits MEDIA_TYPE_VIDEO rows. allMedia
     * therefore ends up with images and videos mixed in one newest-first list, again leaving out
     * rows whose file is missing.
     */
    public static void loadImagesAndVideos(Context context) {
        String[] projImage = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Uri uri = MediaStore.Files.getContentUri("external");
        Cursor cursor = context.getContentResolver().query(uri, projImage, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        try {
            AppConstants.allMedia.clear();
            if (cursor.moveToFirst()) {
                Calendar cal = Calendar.getInstance();
                while (!cursor.isAfterLast()) {
                    File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    if (file.exists()) {
                        long addadate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                        cal.setTimeInMillis(addadate);
                        AppConstants.allMedia.add(new CustomMedia(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)), cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)), addadate, DateFormat.format("MMMM yyyy", cal).toString(), cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)), cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)), cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))));
                    } else {
                        Log.i("Gallery", "File not exists - " + file.getAbsolutePath());
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        } finally {
            cursor.close();
        }
    }

    /**
     * Orders albums by bucket name, ignoring case. Wrapping the name in a File and taking getName
     * keeps only the part after the last separator, which for a plain folder name is the name
     * itself.
     */
    private static void sortAlbumsByName(int sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(AppConstants.albums, new Comparator() {
                @Override
                public final int compare(Object o1, Object o2) {
                    ImageAlbum s1 = (ImageAlbum) o1;
                    ImageAlbum s2 = (ImageAlbum) o2;
                    File f1 = new File(s1.getMediaBucketName());
                    File f2 = new File(s2.getMediaBucketName());
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(AppConstants.albums, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    ImageAlbum s1 = (ImageAlbum) o1;
                    ImageAlbum s2 = (ImageAlbum) o2;
                    File f1 = new File(s1.getMediaBucketName());
                    File f2 = new File(s2.getMediaBucketName());
                    return f2.getName().compareToIgnoreCase(f1.getName());
                }
            });
        }
    }

    /**
     * Rebuilds the album list from allMedia, so a load must have filled allMedia first. One album
     * is made per distinct bucket id. Its name, path, type and taken time come from the first item
     * of that bucket met in allMedia's current order, which makes that item the cover. The count
     * comes from a fresh MediaStore query.
     */
    public static void buildAlbums(Context context) {
        String[] img = {MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.Media.BUCKET_ID};
        Uri uri = MediaStore.Files.getContentUri("external");
        AppConstants.albums.clear();
        HashSet<String> bucketsInUse = new HashSet<>();
        for (CustomMedia item : AppConstants.allMedia) {
            if (!bucketsInUse.contains(item.getMediaBucketId())) {
                try {
                    // The count includes every image and video row in the bucket, even rows whose
                    // file is missing, which the loaders skipped. It can therefore differ from the
                    // number of allMedia items in that bucket.
                    Cursor cur = context.getContentResolver().query(uri, img, "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") AND " + MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{item.getMediaBucketId()}, null);
                    AppConstants.albums.add(new ImageAlbum(item.getMediaBucketId(), item.getMediaParent(), item.getMediaPath(), cur.getCount(), item.getMediaType(), item.getMediaTakenMilli()));
                    cur.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // The bucket is marked as seen even if its query threw, so a failing bucket is not
                // retried and gets no album.
                bucketsInUse.add(item.getMediaBucketId());
            }
        }
        // The starting order is ascending by name, matching sortAlbumsByName; sortAlbums can
        // reorder the list afterwards.
        Collections.sort(AppConstants.albums, new Comparator() {
            @Override
            public final int compare(Object o1, Object o2) {
                ImageAlbum s1 = (ImageAlbum) o1;
                ImageAlbum s2 = (ImageAlbum) o2;
                File f1 = new File(s1.getMediaBucketName());
                File f2 = new File(s2.getMediaBucketName());
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });

        GalleryDatabase database = new GalleryDatabase(context);
        try {
            // The favorites album takes its bucket id, name, path, type and time from the first
            // favorite, and its count from the list size. A null list adds nothing. An empty list
            // makes get(0) throw, and the catch below absorbs it, so no album is added. The list
            // is cleared after use.
            ArrayList<CustomMedia> customMedias = database.getFavorites();
            if (customMedias != null) {
                CustomMedia customMedia = customMedias.get(0);
                if (customMedia != null) {
                    AppConstants.albums.add(0, new ImageAlbum(customMedia.getMediaBucketId(), customMedia.getMediaParent(), customMedia.getMediaPath(), customMedias.size(), customMedia.getMediaType(), customMedia.getMediaTakenMilli()));
                }
                customMedias.clear();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // The database is closed in every case, including when getFavorites throws.
            database.close();
        }
    }

    /**
     * Size here means item count: the number of allMedia entries with the album's bucket id. It is
     * recounted for both sides of every comparison and is neither the count stored in the album
     * nor bytes on disk. An album whose bucket has no entries in allMedia counts as 0.
     */
    private static void sortAlbumsBySize(int sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(AppConstants.albums, new Comparator() {
                @Override
                public final int compare(Object p1, Object p2) {
                    ImageAlbum first = (ImageAlbum) p1;
                    ImageAlbum second = (ImageAlbum) p2;
                    ArrayList<CustomMedia> f1 = MediaUtils.getMediaByBucketId(first.getMediaBucketId());
                    ArrayList<CustomMedia> f2 = MediaUtils.getMediaByBucketId(second.getMediaBucketId());
                    // The difference of two list sizes cannot overflow an int, and the chained
                    // conditional maps it to -1, 0 or 1.
                    int sort = f1.size() - f2.size();
                    return sort < 0 ? -1 : sort == 0 ? 0 : 1;
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(AppConstants.albums, new Comparator() {
                @Override
                public int compare(Object p1, Object p2) {
                    ImageAlbum first = (ImageAlbum) p1;
                    ImageAlbum second = (ImageAlbum) p2;
                    ArrayList<CustomMedia> f1 = MediaUtils.getMediaByBucketId(first.getMediaBucketId());
                    ArrayList<CustomMedia> f2 = MediaUtils.getMediaByBucketId(second.getMediaBucketId());
                    // Descending order subtracts in the other direction, so albums with more items
                    // come first.
                    int sort = f2.size() - f1.size();
                    return sort < 0 ? -1 : sort == 0 ? 0 : 1;
                }
            });
        }
    }

    /**
     * Reads the "sortType" preference and sorts allMedia by time, name or size in the chosen
     * direction. Labels are matched ignoring case but otherwise exactly, spacing included, so
     * "Time desc(Z-A)" must be stored with no space before the bracket. Any other label leaves
     * allMedia in its current order. The preference is read again at each step of the chain.
     */
    public static void sortMedia(Context context) {
        if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Time asc (A-Z)")) {
            sortMediaByDate(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Time desc(Z-A)")) {
            sortMediaByDate(SortOrder.DESCENDING);
        } else if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Name asc (A-Z)")) {
            sortMediaByName(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Name desc (Z-A)")) {
            sortMediaByName(SortOrder.DESCENDING);
        } else if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Size asc (A-Z)")) {
            sortMediaBySize(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Size desc (Z-A)")) {
            sortMediaBySize(SortOrder.DESCENDING);
        }
    }

    /**
     * Orders albums by the taken time stored in each album, which buildAlbums copied from the
     * album's first item.
     */
    private static void sortAlbumsByDate(int sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(AppConstants.albums, new Comparator() {
                @Override
                public final int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    ImageAlbum first = (ImageAlbum) p1;
                    ImageAlbum second = (ImageAlbum) p2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long takenMilliDifference = first.getMediaTakenMilli() - second.getMediaTakenMilli();
                        if (takenMilliDifference < 0) {
                            compareResult = -1;
                        } else if (takenMilliDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(first.getMediaTakenMilli()).compareTo(second.getMediaTakenMilli());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(AppConstants.albums, new Comparator() {
                @Override
                public int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    ImageAlbum first = (ImageAlbum) p1;
                    ImageAlbum second = (ImageAlbum) p2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long takenMilliDifference = second.getMediaTakenMilli() - first.getMediaTakenMilli();
                        if (takenMilliDifference < 0) {
                            compareResult = -1;
                        } else if (takenMilliDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(second.getMediaTakenMilli()).compareTo(first.getMediaTakenMilli());
                }
            });
        }
    }

    /**
     * Same six labels as sortMedia, read from "sortType", but applied to videoMedia.
     */
    public static void sortVideos(Context context) {
        if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Time asc (A-Z)")) {
            sortVideosByDate(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Time desc(Z-A)")) {
            sortVideosByDate(SortOrder.DESCENDING);
        } else if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Name asc (A-Z)")) {
            sortVideosByName(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Name desc (Z-A)")) {
            sortVideosByName(SortOrder.DESCENDING);
        } else if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Size asc (A-Z)")) {
            sortVideosBySize(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "sortType").equalsIgnoreCase("Size desc (Z-A)")) {
            sortVideosBySize(SortOrder.DESCENDING);
        }
    }

    /**
     * Sorts privateMedia by the file name of getMediaPath, ignoring case. This name sort uses the
     * recorded path, while the size sort reads the file at getMediaNewPath.
     */
    private static void sortPrivateByName(int sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(AppConstants.privateMedia, new Comparator() {
                @Override
                public final int compare(Object o1, Object o2) {
                    CustomMediaPrivate s1 = (CustomMediaPrivate) o1;
                    CustomMediaPrivate s2 = (CustomMediaPrivate) o2;
                    File f1 = new File(s1.getMediaPath());
                    File f2 = new File(s2.getMediaPath());
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(AppConstants.privateMedia, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    CustomMediaPrivate s1 = (CustomMediaPrivate) o1;
                    CustomMediaPrivate s2 = (CustomMediaPrivate) o2;
                    File f1 = new File(s1.getMediaPath());
                    File f2 = new File(s2.getMediaPath());
                    return f2.getName().compareToIgnoreCase(f1.getName());
                }
            });
        }
    }

    /**
     * Uses the same labels and dispatch as sortMedia, driven by the separate "albumsortType"
     * preference and applied to albums; an unmatched label leaves the order unchanged.
     */
    public static void sortAlbums(Context context) {
        if (PreferenceUtil.getPreference(context, "albumsortType").equalsIgnoreCase("Time asc (A-Z)")) {
            sortAlbumsByDate(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "albumsortType").equalsIgnoreCase("Time desc(Z-A)")) {
            sortAlbumsByDate(SortOrder.DESCENDING);
        } else if (PreferenceUtil.getPreference(context, "albumsortType").equalsIgnoreCase("Name asc (A-Z)")) {
            sortAlbumsByName(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "albumsortType").equalsIgnoreCase("Name desc (Z-A)")) {
            sortAlbumsByName(SortOrder.DESCENDING);
        } else if (PreferenceUtil.getPreference(context, "albumsortType").equalsIgnoreCase("Size asc (A-Z)")) {
            sortAlbumsBySize(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "albumsortType").equalsIgnoreCase("Size desc (Z-A)")) {
            sortAlbumsBySize(SortOrder.DESCENDING);
        }
        // The Favorite album, which buildAlbums puts first, stays first in every order.
        for (int i = 1; i < AppConstants.albums.size(); i++)
            if (AppConstants.albums.get(i).getMediaBucketName().equals("Favorite")) AppConstants.albums.add(0, AppConstants.albums.remove(i));
    }

    /**
     * Sorts privateMedia by the length of the file at getMediaNewPath, read at compare time. A
     * missing file counts as 0 bytes and sorts first in ascending order.
     */
    private static void sortPrivateBySize(int sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(AppConstants.privateMedia, new Comparator() {
                @Override
                public final int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMediaPrivate first = (CustomMediaPrivate) p1;
                    CustomMediaPrivate second = (CustomMediaPrivate) p2;
                    File f1 = new File(first.getMediaNewPath());
                    File f2 = new File(second.getMediaNewPath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long lengthDifference = f1.length() - f2.length();
                        if (lengthDifference < 0) {
                            compareResult = -1;
                        } else if (lengthDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(f1.length()).compareTo(f2.length());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(AppConstants.privateMedia, new Comparator() {
                @Override
                public int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMediaPrivate first = (CustomMediaPrivate) p1;
                    CustomMediaPrivate second = (CustomMediaPrivate) p2;
                    File f1 = new File(first.getMediaNewPath());
                    File f2 = new File(second.getMediaNewPath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long lengthDifference = f2.length() - f1.length();
                        if (lengthDifference < 0) {
                            compareResult = -1;
                        } else if (lengthDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(f2.length()).compareTo(f1.length());
                }
            });
        }
    }

    /**
     * Uses the same six labels, read from "privatesortType" and applied to privateMedia; an
     * unmatched label leaves the list unchanged.
     */
    public static void sortPrivate(Context context) {
        if (PreferenceUtil.getPreference(context, "privatesortType").equalsIgnoreCase("Time asc (A-Z)")) {
            sortPrivateByDate(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "privatesortType").equalsIgnoreCase("Time desc(Z-A)")) {
            sortPrivateByDate(SortOrder.DESCENDING);
        } else if (PreferenceUtil.getPreference(context, "privatesortType").equalsIgnoreCase("Name asc (A-Z)")) {
            sortPrivateByName(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "privatesortType").equalsIgnoreCase("Name desc (Z-A)")) {
            sortPrivateByName(SortOrder.DESCENDING);
        } else if (PreferenceUtil.getPreference(context, "privatesortType").equalsIgnoreCase("Size asc (A-Z)")) {
            sortPrivateBySize(SortOrder.ASCENDING);
        } else if (PreferenceUtil.getPreference(context, "privatesortType").equalsIgnoreCase("Size desc (Z-A)")) {
            sortPrivateBySize(SortOrder.DESCENDING);
        }
    }

    /**
     * Sorts privateMedia by each item's stored taken time, ascending or descending, with no file
     * access.
     */
    private static void sortPrivateByDate(int sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(AppConstants.privateMedia, new Comparator() {
                @Override
                public final int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMediaPrivate first = (CustomMediaPrivate) p1;
                    CustomMediaPrivate second = (CustomMediaPrivate) p2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long takenMilliDifference = first.getMediaTakenMilli() - second.getMediaTakenMilli();
                        if (takenMilliDifference < 0) {
                            compareResult = -1;
                        } else if (takenMilliDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(first.getMediaTakenMilli()).compareTo(second.getMediaTakenMilli());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(AppConstants.privateMedia, new Comparator() {
                @Override
                public int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMediaPrivate first = (CustomMediaPrivate) p1;
                    CustomMediaPrivate second = (CustomMediaPrivate) p2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long takenMilliDifference = second.getMediaTakenMilli() - first.getMediaTakenMilli();
                        if (takenMilliDifference < 0) {
                            compareResult = -1;
                        } else if (takenMilliDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(second.getMediaTakenMilli()).compareTo(first.getMediaTakenMilli());
                }
            });
        }
    }

    /**
     * Sorts videoMedia in place by file name, case-insensitive.
     */
    private static void sortVideosByName(int sortOrder) {
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(AppConstants.videoMedia, new Comparator() {
                @Override
                public final int compare(Object o1, Object o2) {
                    CustomMedia s1 = (CustomMedia) o1;
                    CustomMedia s2 = (CustomMedia) o2;
                    File f1 = new File(s1.getMediaPath());
                    File f2 = new File(s2.getMediaPath());
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(AppConstants.videoMedia, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    CustomMedia s1 = (CustomMedia) o1;
                    CustomMedia s2 = (CustomMedia) o2;
                    File f1 = new File(s1.getMediaPath());
                    File f2 = new File(s2.getMediaPath());
                    return f2.getName().compareToIgnoreCase(f1.getName());
                }
            });
        }
    }

    /**
     * Sorts videoMedia in place by file size on disk, with a missing file counted as 0 bytes.
     */
    private static void sortVideosBySize(int sortOrder) {
        // On KitKat and later, the length difference is mapped to -1, 0 or 1; the older branch
        // uses Long.compareTo, which gives the same order.
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(AppConstants.videoMedia, new Comparator() {
                @Override
                public final int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMedia first = (CustomMedia) p1;
                    CustomMedia second = (CustomMedia) p2;
                    File f1 = new File(first.getMediaPath());
                    File f2 = new File(second.getMediaPath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long lengthDifference = f1.length() - f2.length();
                        if (lengthDifference < 0) {
                            compareResult = -1;
                        } else if (lengthDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(f1.length()).compareTo(f2.length());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(AppConstants.videoMedia, new Comparator() {
                @Override
                public int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMedia first = (CustomMedia) p1;
                    CustomMedia second = (CustomMedia) p2;
                    File f1 = new File(first.getMediaPath());
                    File f2 = new File(second.getMediaPath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long lengthDifference = f2.length() - f1.length();
                        if (lengthDifference < 0) {
                            compareResult = -1;
                        } else if (lengthDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(f2.length()).compareTo(f1.length());
                }
            });
        }
    }

    /**
     * Sorts videoMedia in place by taken time in milliseconds.
     */
    private static void sortVideosByDate(int sortOrder) {
        // Uses the taken time stored in each item, so the sort does not touch the files.
        if (sortOrder == SortOrder.ASCENDING) {
            Collections.sort(AppConstants.videoMedia, new Comparator() {
                @Override
                public final int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMedia first = (CustomMedia) p1;
                    CustomMedia second = (CustomMedia) p2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long takenMilliDifference = first.getMediaTakenMilli() - second.getMediaTakenMilli();
                        if (takenMilliDifference < 0) {
                            compareResult = -1;
                        } else if (takenMilliDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(first.getMediaTakenMilli()).compareTo(second.getMediaTakenMilli());
                }
            });
        } else if (sortOrder == SortOrder.DESCENDING) {
            Collections.sort(AppConstants.videoMedia, new Comparator() {
                @Override
                public int compare(Object p1, Object p2) {
                    int compareResult = 0;
                    CustomMedia first = (CustomMedia) p1;
                    CustomMedia second = (CustomMedia) p2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long takenMilliDifference = second.getMediaTakenMilli() - first.getMediaTakenMilli();
                        if (takenMilliDifference < 0) {
                            compareResult = -1;
                        } else if (takenMilliDifference != 0) {
                            compareResult = 1;
                        }
                        return compareResult;
                    }
                    return Long.valueOf(second.getMediaTakenMilli()).compareTo(first.getMediaTakenMilli());
                }
            });
        }
    }

    /**
     * Direction codes for the private sort helpers; any other int makes those helpers leave their
     * list unchanged.
     */
    public final static class SortOrder {
        public static final int ASCENDING = 1;
        public static final int DESCENDING = 2;
    }
}
