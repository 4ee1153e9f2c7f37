/*
 * Gives media tests a shared set of user steps: opening the main screen or the viewer, choosing
 * menu and popup items, confirming dialogs, tapping, waiting, and reading back what the app
 * stored. media() writes four files with staggered times into three folders and keeps them in
 * fields for the tests. mainScreen() returns the controller, so a test can pause and resume the
 * screen around a visit to the viewer. Helpers that act idle the main looper or pass time
 * afterwards, so queued UI work has run before the caller asserts.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.gallery.hd.photoalbum.UI.ShowImageActivity;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMedia;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.GalleryDatabase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps a user takes on the gallery's screens, shared by the media tests. */
public abstract class MediaTestBase extends GalleryTest {
    /** Newest first: clip (Movies), hill (Pictures/Holiday), dog, beach (DCIM/Camera). */
    protected File beach, dog, hill, clip;

    /**
     * actionMode is static on MainActivity, so without this reset a selection from one test would
     * carry into the next.
     */
    @Before
    public void freshMainScreenState() {
        // A new process starts with no selection session.
        MainActivity.actionMode = null;
    }

    protected void media() throws IOException {
        settings();
        // The last arguments run from now minus 4000 to now minus 1000 in steps of 1000 ms, which
        // gives the newest-first order noted on the fields.
        long now = System.currentTimeMillis();
        beach = picture("DCIM/Camera", "beach.png", 64, 48, now - 4000);
        dog = picture("DCIM/Camera", "dog.png", 48, 64, now - 3000);
        hill = picture("Pictures/Holiday", "hill.png", 32, 32, now - 2000);
        clip = video("Movies", "clip.mp4", 65000, now - 1000);
    }

    /** The main screen, its lifecycle in the test's hands (to leave it and come back). */
    protected static ActivityController<MainActivity> mainScreen() {
        // setup() takes the activity through create, start and resume to a visible state. The
        // controller is returned so callers can drive pause and resume themselves.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        idle();
        return screen;
    }

    /** The viewer as a tap on the Photos grid opens it. */
    protected static ShowImageActivity viewerOnPhoto(int position) throws Exception {
        MainActivity main = launchMain();
        tapCell(main.findViewById(R.id.gvPhotos), position);
        return (ShowImageActivity) follow(main);
    }

    /** Chooses an item of the viewer's menu (its appcompat popup, built on the toolbar's menu button). */
    protected static void viewerMenu(ShowImageActivity viewer, int id) throws Exception {
        // Clicking this item builds the popup, which the activity keeps in its private popupMenu
        // field. Reflection reads that field so the chosen item can go straight to
        // onMenuItemClick. If no popup was built, the field is null and this throws.
        shadowOf(viewer).clickMenuItem(R.id.menu_popup);
        Field popup = ShowImageActivity.class.getDeclaredField("popupMenu");
        popup.setAccessible(true);
        viewer.onMenuItemClick(((PopupMenu) popup.get(viewer)).getMenu().findItem(id));
        idle();
    }

    /** Opens the viewer on a grid cell, deletes that item after the confirm, and comes back. */
    protected static void deleteInViewer(ActivityController<MainActivity> screen, GridView grid, int position) throws Exception {
        // The main screen is paused before following to the viewer and resumed after the confirm,
        // as on leaving and coming back. Whatever the screen does on return therefore runs before
        // the grid is laid out and read.
        tapCell(grid, position);
        screen.pause();
        ShowImageActivity viewer = (ShowImageActivity) follow(screen.get());
        viewer.findViewById(R.id.llDelete).performClick();
        click(dialog(), R.id.txtDialogConfirm);
        screen.resume();
        idle();
        layout(grid);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Taps the row of the copy / move dialog's album list that shows the name. */
    protected static void chooseAlbum(String name) {
        // Layout gives the list its row children first. Only rows on screen are searched, and the
        // click passes the row index as both position and id.
        ListView list = dialog().findViewById(R.id.listViewFolder);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.txtFolderName).equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        // No row on screen showed that name.
        throw new AssertionError("no album " + name);
    }

    protected static void newFolder(String name) {
        click(dialog(), R.id.txtDialogCreateNew);
        ((TextView) dialog().findViewById(R.id.txtNewAlbum)).setText(name);
        click(dialog(), R.id.txtDialogConfirm);
    }

    protected static void popup(int id) {
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Taps an item of the selection bar. */
    protected static void action(int id) {
        MainActivity.actionMode.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void tap(View view) {
        // Down at time t and up 50 ms later, both at (10,10) inside the view. The 500 ms passed
        // afterwards lets any click or tap handler the view posted run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        pass(Duration.ofMillis(500));
    }

    /** Gives work on other threads (image loading) up to five seconds to get done. */
    protected static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // Checks the condition before each 100 ms settle and stops once it holds. After 50 rounds
        // it returns without failing, leaving the caller's assert to report.
        for (int waited = 0; !done.getAsBoolean() && waited < 5000; waited += 100) settle(100);
    }

    /** The page of the pager on screen. */
    protected static View shownPage(ViewPager pager) {
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one in view. The
            // layout above gives the children their positions.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page on screen");
    }

    protected static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    protected static CustomMedia loaded(File file) {
        // Matches by absolute path against the app's static allMedia list and fails the test if
        // the file is absent.
        for (CustomMedia media : AppConstants.allMedia) {
            if (media.getMediaPath().equals(file.getAbsolutePath())) return media;
        }
        throw new AssertionError("not loaded: " + file);
    }

    protected boolean inTable(String table, File file) {
        GalleryDatabase database = new GalleryDatabase(app);
        // The table name is joined into the SQL as text, while the path is bound as a parameter.
        // Any row means the file is recorded there, and the finally block closes the database even
        // if the query throws.
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT _id FROM " + table + " WHERE _data=?",
                new String[]{file.getAbsolutePath()})) {
            return cursor.moveToFirst();
        } finally {
            database.close();
        }
    }

    /** Marks the file a favourite as the viewer's favourite button records it. */
    protected void favourite(File file) {
        // Copies these columns of the file's MediaStore row, then stores its _id as media_id and
        // drops _id, so the insert does not set the favorite row's own _id.
        String[] columns = {"_id", "media_type", "datetaken", "bucket_id", "bucket_display_name", "_data"};
        ContentValues values = new ContentValues();
        try (Cursor row = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), columns,
                "_data=?", new String[]{file.getAbsolutePath()}, null)) {
            // The result is not checked, so the file must already be in MediaStore.
            row.moveToFirst();
            DatabaseUtils.cursorRowToContentValues(row, values);
        }
        values.put("media_id", values.getAsInteger("_id"));
        values.remove("_id");
        GalleryDatabase database = new GalleryDatabase(app);
        database.getWritableDatabase().insert("favorite", null, values);
        database.close();
    }
}
