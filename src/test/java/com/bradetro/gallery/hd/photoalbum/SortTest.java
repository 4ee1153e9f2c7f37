/*
 * Checks the Sort popup on each tab of the main screen. openSortPopup goes through the toolbar
 * menu to the popup and checks that the window dims. choose clicks the radio button whose label
 * matches. Each test then reads the saved preference and the shared list the order was applied to.
 * Photos and videos both save under "sortType", albums under "albumsortType", and private items
 * under "privatesortType". names turns a media list into one space-separated string of base names,
 * so a single assertion compares a whole order.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bradetro.gallery.hd.photoalbum.model_class.CustomMedia;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMediaPrivate;
import com.bradetro.gallery.hd.photoalbum.model_class.ImageAlbum;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.GalleryDatabase;
import com.bradetro.gallery.hd.photoalbum.utils.MediaUtils;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The toolbar menu's popup: Sort opens the order popup for the tab shown, whose choice is saved
 * under that tab's key and shows its list in that order.
 */
public class SortTest extends GalleryTest {

    @Test
    public void photosTakeEachOfTheSixOrders() throws Exception {
        // Names, times and sizes disagree, so each order gives its own sequence.
        picture("DCIM/Camera", "b.png", 40, 40, 3000);
        // Times are 1000, 2000 and 3000 for c, a and b, so time ascending gives "c a b". Sides are
        // 10, 40 and 90 pixels for c, b and a, and the expected size orders follow them, giving "c
        // b a" ascending.
        picture("DCIM/Camera", "c.png", 10, 10, 1000);
        picture("Pictures/Holiday", "a.png", 90, 90, 2000);
        settings();
        MainActivity main = launchMain();
        // Each row pairs a button label, which is also the saved value, with the expected name
        // order. Labels must match the popup text exactly, including "Time desc(Z-A)" with no
        // space.
        String[][] orders = {
                {"Name asc (A-Z)", "a b c"}, {"Name desc (Z-A)", "c b a"}, {"Time asc (A-Z)", "c a b"},
                {"Time desc(Z-A)", "b a c"}, {"Size asc (A-Z)", "c b a"}, {"Size desc (Z-A)", "a b c"}};
        for (String[] order : orders) {
            RadioGroup popup = openSortPopup(main);
            choose(popup, order[0]);
            assertEquals(order[0], PreferenceUtil.getPreference(main, "sortType"));
            // The order is checked on the shared list AppConstants.allMedia. The grid count then
            // shows that the adapter was given a list of the same size.
            assertEquals(order[0], order[1], names(AppConstants.allMedia));
            assertEquals(order[0] + " shows on screen", AppConstants.allMedia.size(),
                    ((android.widget.GridView) main.findViewById(R.id.gvPhotos)).getAdapter().getCount());
        }
        // The saved order is the one checked when the popup opens again, and applies at the next load.
        RadioGroup popup = openSortPopup(main);
        // The last choice in the loop was Size desc, so that is the button checked when the popup
        // reopens.
        assertEquals(R.id.rbsizedesc, popup.getCheckedRadioButtonId());
        main.sortPopup.dismiss();
        // Dismissing the popup restores full opacity, undoing the 0.7 dim.
        assertEquals(1.0f, main.getWindow().getAttributes().alpha, 0f);
        // A fresh launch reads the saved Size desc order from the preference, which gives "a b c"
        // again.
        MainActivity again = launchMain();
        assertEquals("a b c", names(AppConstants.allMedia));
        again.finish();
    }

    @Test
    public void videosAlbumsAndPrivateSaveTheirOwnKeys() throws Exception {
        video("Movies", "long.mp4", 90000, 1000);
        video("Movies", "short.mp4", 1000, 2000);
        picture("Alpha", "x.png", 8, 8, 1000);
        File zulu = picture("Zulu", "y.png", 8, 8, 2000);
        settings("oneTime", "1", "pinLock", "1234");
        // Two hidden pictures with times 1000 and 5000 give the private tab a known time order.
        hide(picture("Secret", "old.png", 8, 8, 1000), 1);
        hide(picture("Secret", "new.png", 8, 8, 5000), 2);
        MainActivity main = launchMain();

        selectTab(main, 1);
        choose(openSortPopup(main), "Name desc (Z-A)");
        assertEquals("Name desc (Z-A)", PreferenceUtil.getPreference(main, "sortType"));
        // Descending by name puts "short" before "long".
        assertEquals("short long", names(AppConstants.videoMedia));

        selectTab(main, 2);
        choose(openSortPopup(main), "Name asc (A-Z)");
        assertEquals("Name asc (A-Z)", PreferenceUtil.getPreference(main, "albumsortType"));
        List<String> albums = new ArrayList<>();
        for (ImageAlbum album : AppConstants.albums) {
            albums.add(album.getMediaBucketName());
        }
        // "Movies" appears among the albums because it holds the videos, so albums are built from
        // every media folder.
        assertEquals(Arrays.asList("Alpha", "Movies", "Zulu"), albums);

        selectTab(main, 3);
        // Clicks each of the four views rel1 to rel4, then lets the main thread settle, before
        // sorting the private list.
        for (int key : new int[]{R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4}) {
            main.findViewById(key).performClick();
        }
        idle();
        choose(openSortPopup(main), "Time asc (A-Z)");
        assertEquals("Time asc (A-Z)", PreferenceUtil.getPreference(main, "privatesortType"));
        List<String> hidden = new ArrayList<>();
        for (CustomMediaPrivate media : AppConstants.privateMedia) {
            hidden.add(new File(media.getMediaPath()).getName());
        }
        assertEquals(Arrays.asList("old.png", "new.png"), hidden);
        // Choosing the private order leaves the key shared by photos and videos untouched.
        assertEquals("Name desc (Z-A)", PreferenceUtil.getPreference(main, "sortType"));

        // After the sort, the next load of the albums reaches the grid.
        zulu.delete();
        selectTab(main, 2);
        android.widget.GridView grid = main.findViewById(R.id.gvAlbumName);
        layout(grid);
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void videosWithNoVideoStillTakeAnOrder() throws Exception {
        picture("DCIM/Camera", "a.png", 8, 8, 1000);
        settings();
        MainActivity main = launchMain();
        selectTab(main, 1);
        choose(openSortPopup(main), "Name asc (A-Z)");
        assertEquals("Name asc (A-Z)", PreferenceUtil.getPreference(main, "sortType"));
    }

    /** Toolbar menu, then Sort: the popup for the tab shown, with the window dimmed. */
    private static RadioGroup openSortPopup(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_popup));
        main.onMenuItemClick(main.popupMenu.getMenu().findItem(R.id.sort));
        idle();
        assertTrue(main.sortPopup.isShowing());
        // The 0.7 window alpha is the dim checked every time the popup opens.
        assertEquals(0.7f, main.getWindow().getAttributes().alpha, 0f);
        return main.sortPopup.getContentView().findViewById(R.id.rgSortType);
    }

    private static void choose(RadioGroup popup, String label) {
        // Scans only the group's direct children. A label that matches no button throws an
        // AssertionError, so a wrong label fails instead of silently choosing nothing.
        for (int i = 0; i < popup.getChildCount(); i++) {
            View child = popup.getChildAt(i);
            if (child instanceof RadioButton && ((RadioButton) child).getText().toString().equals(label)) {
                child.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no order " + label);
    }

    private static String names(List<CustomMedia> media) {
        StringBuilder names = new StringBuilder();
        for (CustomMedia item : media) {
            String name = new File(item.getMediaPath()).getName();
            // Adds a space only before the second and later names. It cuts each name at its last
            // dot, so "b.png" becomes "b"; every name used here has an extension.
            names.append(names.length() == 0 ? "" : " ").append(name.substring(0, name.lastIndexOf('.')));
        }
        return names.toString();
    }

    /** Hides a file the way the app does: a copy under another name, the original gone, a "hide" row. */
    private void hide(File file, int mediaId) throws Exception {
        // The copy sits in the same folder, named "hidden" followed by the id.
        File copy = new File(file.getParent(), "hidden" + mediaId);
        MediaUtils.copyFile(file.getAbsolutePath(), copy.getAbsolutePath());
        // The row keeps the original path, time and id, read before the original is deleted on the
        // next line.
        CustomMedia media = new CustomMedia(mediaId, 1, file.lastModified(), "", "bucket", "Secret", file.getAbsolutePath());
        file.delete();
        new GalleryDatabase(app).hideMedia(media, copy.getAbsolutePath());
    }
}
