/*
 * Checks the Photos grid. It lists every picture and the video across folders in four columns, and
 * a tap starts the viewer with the tapped position and a flag of 0. It also covers the landscape
 * count from the grid-column setting, a return from a paused screen reloading the list, and
 * deleting the only item in the viewer leaving an empty grid.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.bradetro.gallery.hd.photoalbum.UI.ShowImageActivity;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Photos tab's grid. */
public class PhotosTabTest extends MediaTestBase {

    @Test
    public void gridShowsPicturesAndVideosOfEveryFolderAndATapOpensTheViewerOnThatItem() throws Exception {
        media();
        MainActivity main = launchMain();
        GridView grid = main.findViewById(R.id.gvPhotos);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(4, grid.getNumColumns());

        tapCell(grid, 2);
        Intent intent = started(main);
        assertEquals(ShowImageActivity.class.getName(), intent.getComponent().getClassName());
        // Position 2 is dog in newest-first order. The -1 defaults make a missing extra fail the
        // assert.
        assertEquals(2, intent.getIntExtra(AppConstants.positionKey, -1));
        assertEquals(0, intent.getIntExtra(AppConstants.flagKey, -1));
        ShowImageActivity viewer = (ShowImageActivity) start(ShowImageActivity.class, intent);
        assertEquals("dog.png", text(viewer.findViewById(R.id.toolbar), R.id.txtToolbarTitle));
    }

    @Test
    public void landscapeTakesTheLabelsLandscapeColumnCount() throws Exception {
        media();
        settings("gridColumn", "3 in portrait(5 in landscape)");
        // The qualifier is set before launch, so the activity is created in landscape and takes
        // the 5 from the setting's label.
        RuntimeEnvironment.setQualifiers("+land");
        GridView grid = launchMain().findViewById(R.id.gvPhotos);
        assertEquals(5, grid.getNumColumns());
    }

    @Test
    public void onAPlainReturnTheGridLetsGoOfTheListWhileItIsReloaded() throws Exception {
        media();
        ActivityController<MainActivity> screen = mainScreen();
        GridView grid = screen.get().findViewById(R.id.gvPhotos);
        screen.pause();
        picture("DCIM/Camera", "new.png", 8, 8, System.currentTimeMillis());
        screen.resume();
        // Right after resume the grid holds either no adapter or one whose count matches the
        // grid's, never a grown list the grid has not been told of. After the idle, the new
        // picture makes five.
        assertTrue(grid.getAdapter() == null || grid.getAdapter().getCount() == grid.getCount());
        idle();
        assertEquals(5, grid.getAdapter().getCount());
    }

    @Test
    public void backFromDeletingTheOnlyItemInTheViewerTheGridIsEmpty() throws Exception {
        settings();
        picture("DCIM/Camera", "only.png", 8, 8, System.currentTimeMillis());
        ActivityController<MainActivity> screen = mainScreen();
        GridView grid = screen.get().findViewById(R.id.gvPhotos);
        deleteInViewer(screen, grid, 0);
        // Once the grid is laid out on return, zero children means not even a stale cell is left.
        assertEquals(0, grid.getChildCount());
    }
}
