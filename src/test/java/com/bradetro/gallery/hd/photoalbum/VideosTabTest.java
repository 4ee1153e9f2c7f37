/*
 * Exercises the Videos tab of the main screen: its grid with durations, a tap that plays a video
 * or opens the viewer, the multi-select actions, and the grid after the screen pauses and resumes.
 * videosAnd seeds the shared media plus the long video walk. videosTab selects tab 1 and stores
 * the screen and its laid-out grid in fields. check marks positions through the grid's own check
 * state. Tests that pause and resume build the screen with mainScreen and call videosAnd and
 * videosTab themselves instead of videos.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.bradetro.gallery.hd.photoalbum.UI.ShowImageActivity;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

/** The Videos tab: its grid, playing or viewing a video, and multi-select. */
public class VideosTabTest extends MediaTestBase {
    /**
     * main and grid are set by videosTab, and walk by videosAnd; the tests and helpers read all
     * three.
     */
    private MainActivity main;
    private GridView grid;
    private File walk;

    /** Videos newest first: clip (Movies, 1:05), walk (DCIM/Camera, over an hour). */
    private void videos(String... settings) throws Exception {
        videosAnd(settings);
        videosTab(launchMain());
    }

    private void videosAnd(String... settings) throws Exception {
        media();
        settings(settings);
        // 3725000 ms is 1 h 2 min 5 s, shown as "1:02:05". Timed ten seconds before clip, walk
        // sorts second when the list is newest first.
        walk = video("DCIM/Camera", "walk.mp4", 3725000, clip.lastModified() - 10000);
    }

    private void videosTab(MainActivity main) {
        this.main = main;
        selectTab(main, 1);
        grid = main.findViewById(R.id.gvVideo);
        layout(grid);
    }

    private void check(int... positions) {
        // Checks each position on the grid, then idles so the action mode title and the selected
        // marks catch up.
        for (int position : positions) grid.setItemChecked(position, true);
        idle();
    }

    @Test
    public void gridShowsEachVideoWithItsDurationAndATapPlaysIt() throws Exception {
        videos("PlayVideoImd", "1");
        assertEquals(2, grid.getAdapter().getCount());
        // clip lasts 65 s, shown as "1:05"; walk is over an hour, so its text gains an hours
        // field.
        assertEquals("1:05", text(grid.getChildAt(0), R.id.txtvideoduration));
        assertEquals("1:02:05", text(grid.getChildAt(1), R.id.txtvideoduration));

        // With "PlayVideoImd" set to "1", tapping the second cell (walk) sends a view intent
        // straight away.
        tapCell(grid, 1);
        Intent play = started(main);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(playable(play, walk));
    }

    @Test
    public void withoutImmediatePlayATapOpensTheViewerOnTheVideo() throws Exception {
        videos();
        tapCell(grid, 1);
        Intent intent = started(main);
        // Without that setting the tap starts the viewer with flag value 2. The test then starts
        // that viewer from the same intent to read its title.
        assertEquals(2, intent.getIntExtra(AppConstants.flagKey, -1));
        ShowImageActivity viewer = (ShowImageActivity) start(ShowImageActivity.class, intent);
        assertEquals("walk.mp4", text(viewer.findViewById(R.id.toolbar), R.id.txtToolbarTitle));
    }

    @Test
    public void withNoVideosTheTabSaysSo() throws Exception {
        settings();
        // Only a picture is seeded, so the Videos tab has nothing to list.
        picture("DCIM/Camera", "beach.png", 8, 8, System.currentTimeMillis());
        selectTab(launchMain(), 1);
        assertEquals("No Videos", toast());
    }

    @Test
    public void deleteRemovesTheCheckedVideosAndTheirFavourites() throws Exception {
        videos();
        favourite(clip);
        check(0);
        // The title reads as checked count over total.
        assertEquals("1 / 2", MainActivity.actionMode.getTitle().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.llSelected).getVisibility());
        MainActivity.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // The work off the main thread is done; the list the grid reads waits for the main thread.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        idle();
        assertFalse(clip.exists());
        // Deleting a video also removes its favourite row.
        assertFalse(inTable("favorite", clip));
        assertEquals(1, grid.getAdapter().getCount());
        assertNull(MainActivity.actionMode);
    }

    @Test
    public void aVideoWithoutADurationShowsNoneAndTheGridStands() throws Exception {
        settings();
        File still = new File(storage, "Movies/still.mp4");
        still.getParentFile().mkdirs();
        // 2048 zero bytes give no readable duration, so the cell shows "0:00" and the grid still
        // builds.
        java.nio.file.Files.write(still.toPath(), new byte[2048]);
        videosTab(launchMain());
        assertEquals("0:00", text(grid.getChildAt(0), R.id.txtvideoduration));
    }

    @Test
    public void onAPlainReturnTheGridLetsGoOfTheListWhileItIsReloaded() throws Exception {
        videosAnd();
        ActivityController<MainActivity> screen = mainScreen();
        videosTab(screen.get());
        screen.pause();
        video("Movies", "new.mp4", 1000, System.currentTimeMillis());
        screen.resume();
        // While the reload runs, the adapter is either gone or the same size as the grid's count.
        assertTrue(grid.getAdapter() == null || grid.getAdapter().getCount() == grid.getCount());
        idle();
        layout(grid);
        // The video added while paused shows after the reload, making three cells.
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void aVideoDeletedOnThePhotosTabLeavesTheVideosTab() throws Exception {
        // Seeds media alone, without walk, so clip is the only video; it is also the newest item,
        // at Photos position 0.
        media();
        ActivityController<MainActivity> screen = mainScreen();
        GridView photos = screen.get().findViewById(R.id.gvPhotos);
        layout(photos);
        photos.setItemChecked(0, true);
        idle();
        action(R.id.menu_delete);
        assertFalse(clip.exists());
        screen.pause();
        screen.resume();
        idle();
        videosTab(screen.get());
        // With its only video deleted on the Photos tab, the Videos tab has no adapter after
        // resuming.
        assertNull(grid.getAdapter());
    }

    @Test
    public void shareSendsTheCheckedVideos() throws Exception {
        videos();
        check(0, 1);
        action(R.id.menu_share);
        Intent share = started(main);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The shared URIs follow the grid order: clip, then walk.
        assertEquals("clip.mp4", uris.get(0).getLastPathSegment());
        assertEquals("walk.mp4", uris.get(1).getLastPathSegment());
        assertNull(MainActivity.actionMode);
    }

    @Test
    public void detailsOfTheVideoLeftCheckedHaveNoDimensions() throws Exception {
        videos();
        // Checks walk, then clip, then unchecks clip, so Details describes the one item left
        // checked, not the first one checked.
        check(1, 0);
        grid.setItemChecked(0, false);
        idle();
        action(R.id.icon_menu);
        popup(R.id.Detail);
        View details = dialog().getWindow().getDecorView();
        assertEquals("walk.mp4", text(details, R.id.txtTitle));
        // The width and height rows are hidden for a video.
        assertEquals(View.GONE, details.findViewById(R.id.rlWidth).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.rlHeight).getVisibility());
    }

    @Test
    public void renameKeepsTheExtensionAndEditRefusesTheVideo() throws Exception {
        videos();
        check(1);
        action(R.id.icon_menu);
        popup(R.id.Rename);
        ((EditText) dialog().findViewById(R.id.txtRename)).setText("stroll");
        click(dialog(), R.id.txtDialogConfirm);
        assertTrue(new File(walk.getParentFile(), "stroll.mp4").exists());
        assertFalse(walk.exists());
        popup(R.id.Edit_item);
        assertEquals("video can not edit", toast());
    }

    @Test
    public void addToPrivateHidesTheVideo() throws Exception {
        videos();
        check(0);
        action(R.id.icon_menu);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.Add_to_private, 0);
        // As with delete, the counts agree before idling, and the dropped item shows only after
        // the main thread runs.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        idle();
        assertFalse(clip.exists());
        assertTrue(inTable("hide", clip));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void moveToAnAlbumTakesTheVideoFromWhereItWas() throws Exception {
        videos();
        check(1);
        action(R.id.icon_menu);
        popup(R.id.Move_item);
        chooseAlbum("Holiday");
        // Holiday is hill's folder, so the moved file lands beside hill.
        assertTrue(new File(hill.getParentFile(), "walk.mp4").exists());
        assertFalse(walk.exists());
        assertEquals("Move successful", toast());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void copyToANewFolderPutsItUnderPicturesGallery() throws Exception {
        videos();
        check(0);
        action(R.id.icon_menu);
        popup(R.id.copy_item);
        newFolder("Clips");
        // A new folder is created under Pictures/Gallery. Matching lengths show a full copy, and
        // the original stays.
        assertEquals(clip.length(), new File(storage, "Pictures/Gallery/Clips/clip.mp4").length());
        assertTrue(clip.exists());
    }

    @Test
    public void selectAllChecksEveryVideoAndDeselectEndsTheSelection() throws Exception {
        videos();
        check(0);
        action(R.id.icon_menu);
        popup(R.id.select_all);
        assertEquals("2 / 2", MainActivity.actionMode.getTitle().toString());
        action(R.id.icon_menu);
        // With every video checked, select_all again unchecks them and ends the action mode.
        popup(R.id.select_all);
        assertNull(MainActivity.actionMode);
    }

    @Test
    public void backFromTheViewerTheGridFollowsItsDeleteAndMarksNewChecks() throws Exception {
        videosAnd();
        ActivityController<MainActivity> screen = mainScreen();
        videosTab(screen.get());
        deleteInViewer(screen, grid, 0);
        assertEquals(1, grid.getChildCount());
        check(0);
        layout(grid);
        // A check made after returning from the viewer still draws its selected overlay.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.llSelected).getVisibility());
    }

    @Test
    public void backFromDeletingTheOnlyVideoInTheViewerTheGridIsEmpty() throws Exception {
        settings();
        video("Movies", "clip.mp4", 65000, System.currentTimeMillis());
        ActivityController<MainActivity> screen = mainScreen();
        videosTab(screen.get());
        deleteInViewer(screen, grid, 0);
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void afterASelectionBackFromTheViewersCopyTheGridShowsTheCopy() throws Exception {
        videosAnd();
        ActivityController<MainActivity> screen = mainScreen();
        videosTab(screen.get());
        check(0);
        // Checking and then unchecking leaves no item selected, after a selection has taken place.
        grid.setItemChecked(0, false);
        tapCell(grid, 1);
        screen.pause();
        viewerMenu((ShowImageActivity) follow(main), R.id.Copy);
        chooseAlbum("Holiday");
        // The device's retriever reads the copy's duration as it does the original's.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(new File(hill.getParentFile(), "walk.mp4"))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        // On resume the reload finds clip, walk and the copy, so three cells.
        screen.resume();
        idle();
        layout(grid);
        assertEquals(3, grid.getChildCount());
    }
}
