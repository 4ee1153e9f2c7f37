/*
 * Drives the main screen's Albums tab and the album screen. The assertions expect media() to
 * create three folders: Camera with two items, Holiday with one, and Movies with one video.
 * albumsTab must run before openAlbum, because it sets the main and albums fields that openAlbum
 * taps and follows. Tests cover cell contents, reloading, the Favorite album coming first, column
 * counts and the link from an album to the viewer.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bradetro.gallery.hd.photoalbum.UI.GalleryAlbumItemActivity;
import com.bradetro.gallery.hd.photoalbum.UI.ShowImageActivity;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Albums tab and an album's screen. */
public class AlbumsTest extends MediaTestBase {
    private MainActivity main;
    private GridView albums;

    private void albumsTab() {
        albumsTab(launchMain());
    }

    private void albumsTab(MainActivity main) {
        this.main = main;
        // Tab index 2 is the Albums tab. The grid has to be laid out before getChildAt returns any
        // cells.
        selectTab(main, 2);
        albums = main.findViewById(R.id.gvAlbumName);
        layout(albums);
    }

    private GalleryAlbumItemActivity openAlbum(int position) throws Exception {
        tapCell(albums, position);
        // Starts whatever the main screen asked for last; the cast expects the album screen.
        return (GalleryAlbumItemActivity) follow(main);
    }

    private static String title(android.app.Activity activity) {
        return text(activity.findViewById(R.id.toolbar), R.id.txtToolbarTitle);
    }

    @Test
    public void oneCellPerFolderWithNameCountThumbnailAndVideoBadge() throws Exception {
        media();
        albumsTab();
        // All three albums fit in the 720x1280 layout, so the child count equals the album count.
        assertEquals(3, albums.getChildCount());
        String[] names = {"Camera", "Holiday", "Movies"};
        String[] counts = {"2 items", "1 items", "1 items"};
        for (int i = 0; i < 3; i++) {
            View cell = albums.getChildAt(i);
            assertEquals(names[i], text(cell, R.id.txtAlbum));
            assertEquals(counts[i], text(cell, R.id.txtCount));
            // Only Movies, at index 2, holds a video, so only its cell shows the video badge.
            assertEquals(i == 2, cell.findViewById(R.id.imgVideo).getVisibility() == View.VISIBLE);
        }
        ImageView thumbnail = albums.getChildAt(1).findViewById(R.id.imgAlbum);
        // The thumbnail loads off the main thread, so the test waits until a bitmap arrives.
        settleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void backOnTheTabTheGridLetsGoOfTheAlbumsWhileTheyAreReloaded() throws Exception {
        media();
        albumsTab();
        selectTab(main, 1);
        // The new picture in a new folder should add a fourth album once the tab reloads.
        picture("Pictures/Trip", "sea.png", 8, 8, System.currentTimeMillis());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // Checked right after the tab switch, while the reload is still running: the grid either
        // has no adapter or agrees with its count, so the list is never changed under it
        // unnoticed.
        assertTrue(albums.getAdapter() == null || albums.getAdapter().getCount() == albums.getCount());
        idle();
        layout(albums);
        assertEquals(4, albums.getChildCount());
    }

    @Test
    public void favouritesMakeAFavoriteAlbumThatComesFirstWhateverTheAlbumOrder() throws Exception {
        media();
        // With Name Z-A, Movies leads the three folders and lands at index 1, right after
        // Favorite.
        settings("albumsortType", "Name desc (Z-A)");
        favourite(hill);
        albumsTab();
        assertEquals("Movies", text(albums.getChildAt(1), R.id.txtAlbum));
        assertEquals(4, albums.getChildCount());
        assertEquals("Favorite", text(albums.getChildAt(0), R.id.txtAlbum));
        assertEquals("1 items", text(albums.getChildAt(0), R.id.txtCount));
        // Every cursor opened by getFavorites must have been closed.
        assertEquals(0, cursorsLeftOpenBy("getFavorites"));
    }

    @Test
    public void anAlbumShowsItsOwnMediaAndATapOpensTheViewerWithinIt() throws Exception {
        media();
        albumsTab();
        tapCell(albums, 0);
        Intent intent = started(main);
        assertEquals(0, intent.getIntExtra(AppConstants.albumPositionKey, -1));
        assertEquals("Camera", intent.getStringExtra(AppConstants.albumNameKey));
        assertEquals(loaded(dog).getMediaBucketId(), intent.getStringExtra(AppConstants.bucketIdKey));
        GalleryAlbumItemActivity album = (GalleryAlbumItemActivity) start(GalleryAlbumItemActivity.class, intent);
        assertEquals("Camera", title(album));
        GridView grid = album.findViewById(R.id.gvPhotos);
        assertEquals(2, grid.getAdapter().getCount());
        // In portrait, a label starting with "4" gives four columns.
        assertEquals(4, grid.getNumColumns());

        tapCell(grid, 1);
        Intent view = started(album);
        assertEquals(1, view.getIntExtra(AppConstants.flagKey, -1));
        ShowImageActivity viewer = (ShowImageActivity) start(ShowImageActivity.class, view);
        assertEquals("beach.png", title(viewer));
    }

    @Test
    public void unfavouritingInTheFavoriteAlbumTakesTheItemOffItsList() throws Exception {
        media();
        favourite(hill);
        favourite(dog);
        albumsTab();
        // Favorite comes first, so album 0 is the Favorite album.
        GalleryAlbumItemActivity album = openAlbum(0);
        assertEquals("Favorite", title(album));
        GridView grid = album.findViewById(R.id.gvPhotos);
        assertEquals(2, grid.getAdapter().getCount());
        tapCell(grid, 0);
        ShowImageActivity viewer = (ShowImageActivity) follow(album);
        viewer.findViewById(R.id.llUnFavorite).performClick();
        idle();
        assertFalse(inTable("favorite", dog) && inTable("favorite", hill));
        // The viewer's removal from the shared list shows in the grid it returned to, dropping the
        // count from 2 to 1.
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void theAlbumScreenTakesTheLandscapeColumnCountExceptForTheList() throws Exception {
        media();
        RuntimeEnvironment.setQualifiers("+land");
        settings("gridColumn", "2 in portrait(4 in landscape)");
        albumsTab();
        // In landscape, the "2 in portrait" label gives 2 + 2 = 4 columns.
        assertEquals(4, ((GridView) openAlbum(0).findViewById(R.id.gvPhotos)).getNumColumns());
        settings("gridColumn", "1(List)");
        // The list layout's single column gets no landscape extra.
        assertEquals(1, ((GridView) openAlbum(0).findViewById(R.id.gvPhotos)).getNumColumns());
    }

    @Test
    public void backOnTheAlbumsTabAFavouriteMadeInTheViewerShowsAsTheFirstAlbum() throws Exception {
        media();
        ActivityController<MainActivity> screen = mainScreen();
        albumsTab(screen.get());
        GalleryAlbumItemActivity album = openAlbum(1);
        // Pausing mirrors the main screen going to the background while the album and viewer are
        // in front; resuming must reload the albums so the new favourite shows first.
        screen.pause();
        tapCell(album.findViewById(R.id.gvPhotos), 0);
        follow(album).findViewById(R.id.llFavorite).performClick();
        screen.resume();
        idle();
        layout(albums);
        assertEquals("Favorite", text(albums.getChildAt(0), R.id.txtAlbum));
        assertEquals("Favorite", title(openAlbum(0)));
    }
}
