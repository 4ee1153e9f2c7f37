package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.GalleryDatabase;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

/** Job 5.3 on the Photos tab: checking cells and acting on them. */
public class MultiSelectTest extends MediaTestBase {
    private MainActivity main;
    private GridView grid;

    /** The Photos grid, newest first: clip, hill, dog, beach. */
    private void photos() throws Exception {
        media();
        main = launchMain();
        grid = main.findViewById(R.id.gvPhotos);
    }

    private void check(int... positions) {
        for (int position : positions) grid.setItemChecked(position, true);
        idle();
    }

    private boolean overlay(int position) {
        layout(grid);
        return grid.getChildAt(position).findViewById(R.id.llSelected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void checkedCellsAreCountedAndMarkedAndDeleteRemovesThem() throws Exception {
        photos();
        check(1, 3);
        assertEquals("2 / 4", MainActivity.actionMode.getTitle().toString());
        assertTrue(overlay(1) && overlay(3));
        assertFalse(overlay(0) || overlay(2));

        action(R.id.menu_delete);
        assertEquals("Delete successful", toast());
        assertFalse(hill.exists() || beach.exists());
        assertTrue(dog.exists() && clip.exists());
        assertEquals(2, grid.getAdapter().getCount());
        assertNull(MainActivity.actionMode);
    }

    @Test
    public void shareSendsTheCheckedFilesAndEndsTheSelection() throws Exception {
        photos();
        check(0, 2);
        action(R.id.menu_share);
        Intent share = started(main);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("clip.mp4", uris.get(0).getLastPathSegment());
        assertEquals("dog.png", uris.get(1).getLastPathSegment());
        assertNull(MainActivity.actionMode);
    }

    @Test
    public void singleItemActionsActOnTheItemLeftChecked() throws Exception {
        photos();
        check(2, 3);
        grid.setItemChecked(3, false);
        idle();
        action(R.id.icon_menu);
        popup(R.id.Detail);
        assertEquals("dog.png", text(dialog().getWindow().getDecorView(), R.id.txtTitle));
    }

    @Test
    public void movingIntoItsOwnAlbumKeepsTheFile() throws Exception {
        photos();
        check(2);
        long size = dog.length();
        action(R.id.icon_menu);
        popup(R.id.Move_item);
        chooseAlbum("Camera");
        assertEquals(size, dog.length());
    }
}
