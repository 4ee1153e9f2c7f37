/*
 * Covers acting on checked cells of the Photos grid. Each test loads the four media files,
 * launches the main screen and checks cells by position, which starts the selection bar held in
 * MainActivity.actionMode. Actions are then taken from that bar or its popup menu. Results are
 * read from disk, the gallery database, toasts, dialogs and started intents. Positions follow the
 * grid's newest-first order (0 clip, 1 hill, 2 dog, 3 beach), so a position names a known file in
 * every test.
 */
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
import android.widget.ListView;

import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Multi-select on the Photos tab: checking cells and acting on them. */
public class MultiSelectTest extends MediaTestBase {
    /**
     * Set by photos(), which each test calls first.
     */
    private MainActivity main;
    private GridView grid;

    /** The Photos grid, newest first: clip, hill, dog, beach. */
    private void photos() throws Exception {
        media();
        main = launchMain();
        grid = main.findViewById(R.id.gvPhotos);
    }

    private void check(int... positions) {
        // Checks through the grid rather than by touch; the actionMode titles asserted below show
        // the selection still starts. The idle lets the resulting UI work run.
        for (int position : positions) grid.setItemChecked(position, true);
        idle();
    }

    private boolean overlay(int position) {
        layout(grid);
        // Uses the position as a child index. This holds here because all four cells sit in one
        // row of four columns.
        return grid.getChildAt(position).findViewById(R.id.llSelected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void checkedCellsAreCountedAndMarkedAndDeleteRemovesThem() throws Exception {
        photos();
        // hill is made a favourite first, so the delete can be seen to clear its favorite row as
        // well.
        favourite(hill);
        check(1, 3);
        // The title reads checked count over total: positions 1 and 3, out of four.
        assertEquals("2 / 4", MainActivity.actionMode.getTitle().toString());
        assertTrue(overlay(1) && overlay(3));
        assertFalse(overlay(0) || overlay(2));

        MainActivity.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // The work off the main thread is done; the list the grid reads waits for the main thread.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        // After the idle, the toast, the removed files and favorite row, the shrunken adapter and
        // the ended selection are all in place.
        idle();
        assertEquals("Delete successful", toast());
        assertFalse(hill.exists() || beach.exists() || inTable("favorite", hill));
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
        // Streams come in grid order: clip at position 0 before dog at position 2.
        assertEquals("clip.mp4", uris.get(0).getLastPathSegment());
        assertEquals("dog.png", uris.get(1).getLastPathSegment());
        assertNull(MainActivity.actionMode);
    }

    @Test
    public void addToPrivateKeepsARandomlyNamedCopyInTheHideTableAndDropsTheItem() throws Exception {
        photos();
        check(2);
        // icon_menu opens a popup menu, which is then driven by item id.
        action(R.id.icon_menu);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.Add_to_private, 0);
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        idle();
        assertFalse(dog.exists());
        // A copy is recognised by a name of exactly 30 characters with no dot. The test expects
        // exactly one such file in dog's folder, not any particular name.
        File[] copies = dog.getParentFile().listFiles((dir, name) -> name.matches("[^.]{30}"));
        assertEquals(1, copies.length);
        assertTrue(inTable("hide", dog));
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(AppConstants.allMedia.stream().noneMatch(media -> media.getMediaPath().equals(dog.getPath())));
    }

    @Test
    public void detailsOfAPictureShowNameSizePathAndDimensions() throws Exception {
        photos();
        check(2);
        action(R.id.icon_menu);
        popup(R.id.Detail);
        View details = dialog().getWindow().getDecorView();
        assertEquals("dog.png", text(details, R.id.txtTitle));
        assertEquals(dog.getAbsolutePath(), text(details, R.id.txtPath));
        // The expected time is built like the shown one, from the file's last-modified time with
        // English month names, so the default locale does not matter.
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date(dog.lastModified())),
                text(details, R.id.txtTime));
        // Size is raw bytes with a B suffix. Width 48 and height 64 are the values dog was written
        // with.
        assertEquals(dog.length() + " B", text(details, R.id.txtSize));
        assertEquals("48", text(details, R.id.txtWidth));
        assertEquals("64", text(details, R.id.txtHeight));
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
    public void renameKeepsTheExtensionAndRenamesTheFileOnDisk() throws Exception {
        photos();
        check(2);
        action(R.id.icon_menu);
        popup(R.id.Rename);
        Dialog rename = dialog();
        EditText name = rename.findViewById(R.id.txtRename);
        // The field starts with the name minus its extension, and confirming keeps .png: "puppy"
        // becomes puppy.png.
        assertEquals("dog", name.getText().toString());
        name.setText("puppy");
        click(rename, R.id.txtDialogConfirm);
        assertFalse(dog.exists());
        assertTrue(new File(dog.getParentFile(), "puppy.png").exists());
        assertFalse(rename.isShowing());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() throws Exception {
        photos();
        check(2);
        action(R.id.icon_menu);
        popup(R.id.Rename);
        Dialog rename = dialog();
        EditText name = rename.findViewById(R.id.txtRename);
        name.setText("");
        click(rename, R.id.txtDialogConfirm);
        // An empty name is refused on the field itself. "beach" is taken by beach.png in the same
        // folder and is refused by toast. In both cases the dialog stays open.
        assertEquals("Image name can not be empty!", name.getError().toString());
        name.setText("beach");
        click(rename, R.id.txtDialogConfirm);
        assertEquals("Try different name", toast());
        assertTrue(dog.exists() && rename.isShowing());
    }

    @Test
    public void setAsAndEditOpenTheirChoosersAndEditRefusesAVideo() throws Exception {
        photos();
        check(2);
        action(R.id.icon_menu);
        popup(R.id.SetAs);
        // Both actions start a chooser whose EXTRA_INTENT carries the action and dog's file Uri.
        Intent setAs = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.fromFile(dog), setAs.getData());
        popup(R.id.Edit_item);
        Intent edit = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(Uri.fromFile(dog), edit.getData());

        // Switches the selection to position 0, the video. Edit then toasts and starts nothing,
        // and the earlier started intents have been taken, so started returns null.
        grid.setItemChecked(2, false);
        check(0);
        action(R.id.icon_menu);
        popup(R.id.Edit_item);
        assertEquals("video can not edit", toast());
        assertNull(started(main));
    }

    @Test
    public void copyToAnAlbumListsTheAlbumsAndPutsTheFilesThere() throws Exception {
        photos();
        check(1, 2);
        action(R.id.icon_menu);
        popup(R.id.copy_item);
        assertEquals("Copy To", text(dialog().getWindow().getDecorView(), R.id.txtTitleBottomSheet));
        // Three rows, one per folder holding media; Movies and Camera are both picked by name in
        // these tests.
        assertEquals(3, ((ListView) dialog().findViewById(R.id.listViewFolder)).getAdapter().getCount());
        chooseAlbum("Movies");
        assertEquals("Copy successful", toast());
        // The copy has the source's length, and both sources stay in place.
        assertEquals(dog.length(), new File(clip.getParentFile(), "dog.png").length());
        assertTrue(new File(clip.getParentFile(), "hill.png").exists());
        assertTrue(dog.exists() && hill.exists());
    }

    @Test
    public void moveToANewFolderRefusesAnEmptyNameAndMovesTheFilesUnderPicturesGallery() throws Exception {
        photos();
        check(3);
        action(R.id.icon_menu);
        popup(R.id.Move_item);
        // Create-new opens a second dialog, now the latest, that takes the album name.
        click(dialog(), R.id.txtDialogCreateNew);
        Dialog create = dialog();
        click(create, R.id.txtDialogConfirm);
        assertEquals("ImageAlbum name can not be empty!", ((EditText) create.findViewById(R.id.txtNewAlbum)).getError().toString());
        ((EditText) create.findViewById(R.id.txtNewAlbum)).setText("Trip");
        click(create, R.id.txtDialogConfirm);
        assertEquals("Move successful", toast());
        // New folders are made under Pictures/Gallery in storage. The moved item leaves the grid,
        // taking it from four to three.
        assertTrue(new File(storage, "Pictures/Gallery/Trip/beach.png").exists());
        assertFalse(beach.exists());
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void movingIntoItsOwnAlbumKeepsTheFile() throws Exception {
        photos();
        check(2);
        long size = dog.length();
        action(R.id.icon_menu);
        popup(R.id.Move_item);
        chooseAlbum("Camera");
        // Camera is dog's own folder. An unchanged length shows the move neither emptied nor
        // removed the file.
        assertEquals(size, dog.length());
    }

    @Test
    public void selectAllChecksEveryCellAndDeselectEndsTheSelection() throws Exception {
        photos();
        check(1);
        action(R.id.icon_menu);
        // With one of four checked the item reads Select All. Choosing it checks all four, and
        // choosing it again with all checked unchecks them and ends the selection.
        assertEquals("Select All", ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.select_all).getTitle());
        popup(R.id.select_all);
        assertEquals(4, grid.getCheckedItemCount());
        assertEquals("4 / 4", MainActivity.actionMode.getTitle().toString());
        action(R.id.icon_menu);
        popup(R.id.select_all);
        assertEquals(0, grid.getCheckedItemCount());
        assertNull(MainActivity.actionMode);
    }
}
