/*
 * Robolectric tests drive the Private tab through its real views: a keypad helper taps digit, dot
 * and delete keys, and the tests read the PIN title and lit dots to follow first-time setup,
 * mismatch, unlock and forgot-PIN flows. Media reach the vault the way a user does it, by checking
 * Photos cells and choosing "Add to private". Each test then checks three things that must agree:
 * files on storage, rows in GalleryDatabase's hidden table, and AppConstants.privateMedia, the
 * list the grid, viewer and slideshow share. Order matters: settings are written before
 * launchMain, hiding comes before unlocking, and the viewer and slideshow are reached by following
 * the intent the previous screen started. The static helpers are package-visible so SettingsTest
 * can reuse them.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.gallery.hd.photoalbum.UI.ActivitySetting;
import com.bradetro.gallery.hd.photoalbum.UI.ShowPrivateImageActivity;
import com.bradetro.gallery.hd.photoalbum.UI.SlideShowPrivateImageActivity;
import com.bradetro.gallery.hd.photoalbum.fragment.PrivateFragment;
import com.bradetro.gallery.hd.photoalbum.fragment.SetLockPinFragment;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMedia;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMediaPrivate;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.GalleryDatabase;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.bradetro.gallery.hd.photoalbum.utils.RandomStringGenerator;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Private tab's PIN lock, its grid, viewer and slideshow, on files on storage. */
public class PrivateVaultTest extends GalleryTest {
    /**
     * The array index is the digit itself: type maps '7' to KEYS[7], so the entries must stay in
     * order 0 to 9.
     */
    private static final int[] KEYS = {R.id.rel0, R.id.rel1, R.id.rel2, R.id.rel3, R.id.rel4,
            R.id.rel5, R.id.rel6, R.id.rel7, R.id.rel8, R.id.rel9};
    /**
     * Taken once per test; threePictures stamps beach, dog and hill at now-3000, now-2000 and
     * now-1000, so their time order matches their name order.
     */
    private final long now = System.currentTimeMillis();

    /** Taps keys of the keypad inside root: digits, 'c' the dot key (Clear), 'd' delete. */
    static void type(View root, String keys) {
        // Any character other than 'c' or 'd' is read as a digit, and anything outside '0'..'9'
        // indexes past KEYS and throws. For example, "569d78" taps 5, 6 and 9, deletes the 9, then
        // taps 7 and 8, leaving 5678.
        for (char c : keys.toCharArray()) {
            root.findViewById(c == 'c' ? R.id.relDot : c == 'd' ? R.id.relDelete : KEYS[c - '0']).performClick();
            // Idling after every key lets work the click posts, such as checking a complete PIN,
            // run before the next key lands.
            idle();
        }
    }

    /**
     * Counts how many of the four PIN dots are selected, so the result is 0 to 4, one per digit
     * entered so far.
     */
    static int dots(View root) {
        int lit = 0;
        for (int id : new int[]{R.id.pinDot1, R.id.pinDot2, R.id.pinDot3, R.id.pinDot4}) {
            lit += root.findViewById(id).isSelected() ? 1 : 0;
        }
        return lit;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String title(View root) {
        return text(root.findViewById(R.id.txtPinTitle));
    }

    /** A finger's tap on the view, and the wait that tells it from a double tap. */
    static void tap(View view) {
        // Down and up share one downTime and are 50 ms apart, at a fixed point near the view's
        // middle. The 500 ms of looper time that follows is longer than the platform's double-tap
        // timeout, so each call is delivered as a confirmed single tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 640, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 360, 640, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Matches on each adapter item's String.valueOf and clicks the first match through the list
     * view, as a user's pick would. The test fails if no item matches.
     */
    static void choose(MaterialSpinner spinner, String item) {
        ListView list = spinner.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail(item + " is not offered");
    }

    static Fragment page(MainActivity main, int tab) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". The lookup
        // returns null for a tab whose page has not been created yet.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
    }

    /** The Private tab unlocked with the PIN; returns the vault's view. */
    static View unlock(MainActivity main, String pin) {
        // Tab 3 is the Private tab. The PIN must already be stored, or this view is the setup pad
        // instead of the lock.
        selectTab(main, 3);
        View vault = page(main, 3).getView();
        type(vault, pin);
        return vault;
    }

    /** Checks the Photos cells and chooses "Add to private" in the selection's popup. */
    static void hideFromPhotos(MainActivity main, int... positions) {
        GridView photos = main.findViewById(R.id.gvPhotos);
        // Checking a cell starts the grid's selection ActionMode, which MainActivity keeps in its
        // static actionMode. The following menu calls depend on that ActionMode existing.
        for (int position : positions) photos.setItemChecked(position, true);
        idle();
        // Opens the selection's overflow first, so the popup that holds Add_to_private is the
        // latest one ShadowPopupMenu has seen.
        MainActivity.actionMode.getMenu().performIdentifierAction(R.id.icon_menu, 0);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.Add_to_private, 0);
        idle();
    }

    static ActionMode selectionOf(GridView grid) {
        // Reads the AbsListView field by reflection; it is null once the selection mode has ended,
        // which the tests use to see that a selection closed.
        return ReflectionHelpers.getField(grid, "mChoiceActionMode");
    }

    /** Chooses an item of the viewer's toolbar popup menu. */
    static void viewerMenu(Activity viewer, int id) {
        ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_popup, 0);
        ((PopupMenu) ReflectionHelpers.getField(viewer, "popupMenu")).getMenu().performIdentifierAction(id, 0);
        // Idles so work that the chosen item posts to the main thread completes before the caller
        // asserts.
        idle();
    }

    /** The chooser the activity started last offers this action on this file. */
    private static void assertHandedOn(Activity from, String action, String path) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // consecutive starts. The started intent is a chooser, and the real action sits in its
        // EXTRA_INTENT.
        Intent chosen = shadowOf(from).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, chosen.getAction());
        assertEquals(path, chosen.getData().getPath());
    }

    /** Names of the original paths in the "hide" table, sorted. */
    private List<String> hiddenRows() {
        // Opens its own database helper and closes it after reading. A null result from
        // getHiddenMedia counts as no rows. Names come from the original path, not the hidden
        // copy, and sorting makes the result independent of row order.
        GalleryDatabase db = new GalleryDatabase(app);
        List<String> names = new ArrayList<>();
        List<CustomMediaPrivate> rows = db.getHiddenMedia();
        if (rows != null) for (CustomMediaPrivate row : rows) names.add(new File(row.getMediaPath()).getName());
        db.close();
        names.sort(null);
        return names;
    }

    private List<String> vaultNames() {
        List<String> names = new ArrayList<>();
        // Unlike hiddenRows, this keeps the static list's own order, so it is the check that
        // sorting took effect.
        for (CustomMediaPrivate media : AppConstants.privateMedia) names.add(new File(media.getMediaPath()).getName());
        return names;
    }

    private String pref(String key) {
        return PreferenceUtil.getPreference(app, key);
    }

    /** A PIN set up, the vault in name order, and the given settings. */
    private void vaultSettings(String... more) {
        // The caller's pairs are appended after the defaults. vaultOrderFollowsPrivateSortType
        // passes its own privatesortType and expects it to win over the default "Name asc (A-Z)".
        List<String> all = new ArrayList<>(Arrays.asList("oneTime", "1", "pinLock", "4321", "privatesortType", "Name asc (A-Z)"));
        all.addAll(Arrays.asList(more));
        settings(all.toArray(new String[0]));
    }

    private File[] threePictures() throws Exception {
        // The three pictures are beach 64x48 and dog 48x64 in one folder, and hill 32x32 in
        // another. Both name and time order give beach, dog, hill.
        return new File[]{picture("DCIM/Camera", "beach.png", 64, 48, now - 3000),
                picture("DCIM/Camera", "dog.png", 48, 64, now - 2000),
                picture("Pictures/Holiday", "hill.png", 32, 32, now - 1000)};
    }

    /** Hides beach, dog and hill from Photos, unlocks, and opens the viewer on one of them. */
    private ShowPrivateImageActivity viewerOnThreeHidden(MainActivity main, int position) throws Exception {
        // Hides all three, so with name-ascending sort the vault positions 0, 1 and 2 are beach,
        // dog and hill.
        hideFromPhotos(main, 0, 1, 2);
        tapCell((GridView) unlock(main, "4321").findViewById(R.id.gvPrivate), position);
        return (ShowPrivateImageActivity) follow(main);
    }

    /** Hides a video the way the app does: a copy under a random name, the original gone, a "hide" row. */
    private File hiddenVideo(String name) throws Exception {
        // The row stores the original clip path, which no longer exists, and the random-named copy
        // as the new path. Playback therefore has to use the copy.
        File clip = video("Movies", name, 5000, now);
        File copy = new File(clip.getParent(), new RandomStringGenerator(30).nextString());
        // The copy is made before the original is deleted, so the folder ends up holding only the
        // random-named file.
        Files.copy(clip.toPath(), copy.toPath());
        clip.delete();
        CustomMedia media = new CustomMedia(901, 3, now, "", "Movies", "Movies", clip.getAbsolutePath(), 5000);
        new GalleryDatabase(app).hideMedia(media, copy.getAbsolutePath());
        return copy;
    }

    /** The page the pager shows, laid out. */
    static View shownPage(ViewPager pager) {
        // Layout is needed so the children have positions. The pager keeps neighbouring pages as
        // children side by side, so the shown page is the child whose left edge equals currentItem
        // × width; with a width of 720, item 1 is the child at left 720.
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    // 7.1

    @Test
    public void firstVisitSetsPinAndSecurityQuestionThenShowsTheVault() {
        // No preferences are set, so no PIN exists and tab 3 must show the setup fragment.
        settings();
        MainActivity main = launchMain();
        selectTab(main, 3);
        assertTrue(page(main, 3) instanceof SetLockPinFragment);
        View setup = page(main, 3).getView();
        assertEquals("Enter PIN", title(setup));
        // After four digits the title switches to Confirm.
        type(setup, "2580");
        assertEquals("Confirm PIN", title(setup));
        type(setup, "2580");
        // The PIN is saved as soon as the confirmation matches, before the security question is
        // answered. The pad is then swapped for the question layout.
        assertEquals("2580", pref("pinLock"));
        assertTrue(shown(setup, R.id.bottomLayout));
        assertFalse(shown(setup, R.id.topLayout));

        MaterialSpinner questions = setup.findViewById(R.id.spinner);
        assertEquals(AppConstants.getSecurityQuestions(), questions.getItems());
        choose(questions, "In which city were you born?");
        ((TextView) setup.findViewById(R.id.editText)).setText("Oslo");
        setup.findViewById(R.id.btnDone).performClick();
        idle();
        assertEquals("1", pref("oneTime"));
        assertEquals("In which city were you born?", pref("securityQue"));
        assertEquals("Oslo", pref("securityAns"));
        // Done puts a PrivateFragment flagged frompinlock into the container inside the setup page
        // itself. That fragment still asks for the new PIN before showing its grid.
        Fragment vault = main.getSupportFragmentManager().findFragmentById(R.id.setLockContainer);
        assertTrue(vault instanceof PrivateFragment);
        assertTrue(vault.getArguments().getBoolean("frompinlock"));
        assertSame(setup, vault.getView().getParent());
        assertEquals("Enter PIN to unlock", title(vault.getView()));
        type(vault.getView(), "2580");
        assertTrue(shown(vault.getView(), R.id.gvPrivate));
        // The toolbar's sort popup now orders the private list shown in the setup page.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_popup));
        main.onMenuItemClick(main.popupMenu.getMenu().findItem(R.id.sort));
        main.sortPopup.getContentView().findViewById(R.id.rbTitleasc).performClick();
        assertEquals("Name asc (A-Z)", pref("privatesortType"));
        // The setup page built again, after the setup, goes straight on to the vault.
        selectTab(main, 0);
        selectTab(main, 3);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.setLockContainer).getArguments().getBoolean("frompinlock"));
    }

    @Test
    public void setupStartsOverOnMismatchEditsTheEntryAndWantsAnAnswer() {
        // "12344321" enters 1234 and then confirms with 4321. The mismatch shows the retry title
        // and leaves pinLock at "0".
        settings();
        MainActivity main = launchMain();
        selectTab(main, 3);
        View setup = page(main, 3).getView();
        type(setup, "12344321");
        assertEquals("PINs do not match, try again", title(setup));
        assertEquals("0", pref("pinLock"));
        // After a mismatch, typing starts over at "Enter PIN"; 'd' removes one digit and 'c'
        // clears the rest.
        type(setup, "12");
        assertEquals("Enter PIN", title(setup));
        assertEquals(2, dots(setup));
        type(setup, "d");
        assertEquals(1, dots(setup));
        type(setup, "c");
        assertEquals(0, dots(setup));
        type(setup, "5678");
        assertEquals("Confirm PIN", title(setup));
        type(setup, "569d78");
        assertEquals("5678", pref("pinLock"));

        // Done with an empty answer only toasts: oneTime stays "0" and no vault fragment is added.
        setup.findViewById(R.id.btnDone).performClick();
        idle();
        assertEquals("Please write your answer", ShadowToast.getTextOfLatestToast());
        assertEquals("0", pref("oneTime"));
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.setLockContainer));
    }

    // 7.2

    @Test
    public void laterVisitStaysLockedUntilThePinAndForgotRevealsIt() {
        // With oneTime "1" and a PIN stored, the tab opens straight on the lock with the stored
        // question and answer.
        settings("oneTime", "1", "pinLock", "4321", "securityQue", "What is your favorite color?", "securityAns", "blue");
        MainActivity main = launchMain();
        selectTab(main, 3);
        View lock = page(main, 3).getView();
        assertEquals("Enter PIN to unlock", title(lock));
        // A wrong PIN resets the dots and keeps the grid hidden. The Forgot link is still hidden
        // after one failure.
        type(lock, "1111");
        assertEquals("Wrong PIN, try again", title(lock));
        assertEquals(0, dots(lock));
        assertFalse(shown(lock, R.id.gvPrivate));
        assertFalse(shown(lock, R.id.txtForgetPass));
        // This enters two more wrong PINs (1111 and 2222), three failures in all, after which the
        // Forgot link is shown.
        type(lock, "11112222");
        assertTrue(shown(lock, R.id.txtForgetPass));

        // The forgot layout shows the stored question. A wrong answer toasts and leaves the reveal
        // field empty, the right one shows the PIN, and Back returns to the keypad.
        lock.findViewById(R.id.txtForgetPass).performClick();
        assertFalse(shown(lock, R.id.layoutLock));
        assertEquals("What is your favorite color?", text(lock.findViewById(R.id.edtQue)));
        TextView answer = lock.findViewById(R.id.edtPass);
        answer.setText("red");
        lock.findViewById(R.id.btnDone).performClick();
        assertEquals("Wrong Answer...", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(lock.findViewById(R.id.txtPass)));
        answer.setText("blue");
        lock.findViewById(R.id.btnDone).performClick();
        assertEquals("Your password is :- 4321", text(lock.findViewById(R.id.txtPass)));
        lock.findViewById(R.id.btnBack).performClick();
        assertTrue(shown(lock, R.id.layoutLock));
        assertFalse(shown(lock, R.id.layoutForgotPass));

        // The correct PIN hides the pad; the grid shows with the no-media placeholder because
        // nothing is hidden yet.
        type(lock, "4321");
        assertFalse(shown(lock, R.id.rlPin));
        assertTrue(shown(lock, R.id.gvPrivate));
        assertTrue(shown(lock, R.id.rlNoMedia));
    }

    @Test
    public void keypadVibratesOnlyWhenVibrateIsOn() {
        settings("oneTime", "1", "pinLock", "4321", "vibrate", "0");
        MainActivity main = launchMain();
        selectTab(main, 3);
        View lock = page(main, 3).getView();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // With vibrate "0", neither digits nor Delete nor Clear vibrate.
        type(lock, "1dc");
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        // The preference changes after the fragment was built, and the next key press vibrates for
        // 100 ms, so the flag is read on each press.
        PreferenceUtil.setPreferenceString(app, "vibrate", "1");
        type(lock, "d");
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    // 7.3

    @Test
    public void vaultGridShowsMediaHiddenFromPhotosAndOpensTheViewer() throws Exception {
        // In portrait, "2 in portrait(4 in landscape)" gives the vault grid two columns.
        vaultSettings("gridColumn", "2 in portrait(4 in landscape)");
        File[] pictures = threePictures();
        MainActivity main = launchMain();
        // Dog sits in the middle in both name and time order, so Photos positions 0 and 2 are
        // beach and hill.
        hideFromPhotos(main, 0, 2);
        assertEquals("Added to private", ShadowToast.getTextOfLatestToast());
        // Hiding removes the originals from storage, so Photos lists only dog.
        assertFalse(pictures[0].exists() || pictures[2].exists());
        assertEquals(1, ((GridView) main.findViewById(R.id.gvPhotos)).getAdapter().getCount());

        GridView grid = unlock(main, "4321").findViewById(R.id.gvPrivate);
        assertEquals(2, grid.getNumColumns());
        assertEquals(Arrays.asList("beach.png", "hill.png"), vaultNames());
        // Loading the vault must leave no cursor from getHiddenMedia open.
        assertEquals(0, cursorsLeftOpenBy("getHiddenMedia"));
        tapCell(grid, 1);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowPrivateImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the tapped grid index as its position extra.
        assertEquals(1, viewer.getIntExtra(AppConstants.positionKey, -1));
    }

    @Test
    public void gridSelectionUnhidesToTheOriginalPathAndDeletesForGood() throws Exception {
        vaultSettings();
        File[] pictures = threePictures();
        MainActivity main = launchMain();
        hideFromPhotos(main, 0, 1, 2);
        View vault = unlock(main, "4321");
        GridView grid = vault.findViewById(R.id.gvPrivate);
        // Kept before any change, so the test can later check that deleting removes the hidden
        // copy itself.
        File dogCopy = new File(AppConstants.privateMedia.get(1).getMediaNewPath());

        grid.setItemChecked(0, true);
        grid.setItemChecked(2, true);
        selectionOf(grid).getMenu().performIdentifierAction(R.id.menu_public, 0);
        // The work off the main thread is done; the list the grid reads waits for the main thread.
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        idle();
        assertEquals("Remove from private", ShadowToast.getTextOfLatestToast());
        // Unhiding restores each picture at its original path and removes its row; the selection
        // mode also ends.
        assertTrue(pictures[0].exists() && pictures[2].exists());
        assertEquals(Arrays.asList("dog.png"), hiddenRows());
        assertEquals(1, grid.getAdapter().getCount());
        assertNull(selectionOf(grid));

        grid.setItemChecked(0, true);
        selectionOf(grid).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text counts the checked items, here 1.
        assertEquals("Are you sure to delete 1 files?", text(confirm.findViewById(R.id.txtWarning)));
        confirm.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        idle();
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
        // Deleting from the vault removes the hidden copy for good; the original path stays empty.
        assertFalse(dogCopy.exists() || pictures[1].exists());
        assertEquals(Arrays.asList(), hiddenRows());
        assertTrue(shown(vault, R.id.rlNoMedia));

        // A fresh MainActivity lists the two restored pictures and not the deleted dog.
        GridView photos = launchMain().findViewById(R.id.gvPhotos);
        assertEquals(2, photos.getAdapter().getCount());
    }

    @Test
    public void gridMenuActsOnTheCheckedItemAndSelectsAll() throws Exception {
        vaultSettings();
        threePictures();
        MainActivity main = launchMain();
        hideFromPhotos(main, 0, 1, 2);
        GridView grid = unlock(main, "4321").findViewById(R.id.gvPrivate);
        String dogCopy = AppConstants.privateMedia.get(1).getMediaNewPath();
        // Checking 2 and then unchecking it leaves only dog checked, so the single-item actions
        // act on position 1.
        grid.setItemChecked(1, true);
        grid.setItemChecked(2, true);
        grid.setItemChecked(2, false);
        selectionOf(grid).getMenu().performIdentifierAction(R.id.icon_menu, 0);
        android.widget.PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Select All", more.getMenu().findItem(R.id.select_all).getTitle().toString());

        more.getMenu().performIdentifierAction(R.id.Detail, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("dog.png", text(details.findViewById(R.id.txtTitle)));
        // Width and height come from the file's pixels: dog was made 48x64.
        assertEquals("48 x 64", text(details.findViewById(R.id.txtWidth)) + " x " + text(details.findViewById(R.id.txtHeight)));
        details.findViewById(R.id.txtDialogClose).performClick();

        more.getMenu().performIdentifierAction(R.id.Rename, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename field shows the name without its extension; the new name keeps ".png" and is
        // written to the row's original path.
        assertEquals("dog", text(rename.findViewById(R.id.txtRename)));
        ((TextView) rename.findViewById(R.id.txtRename)).setText("pup");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        assertFalse(rename.isShowing());
        assertEquals(Arrays.asList("beach.png", "hill.png", "pup.png"), hiddenRows());

        more.getMenu().performIdentifierAction(R.id.SetAs, 0);
        // SetAs and Edit hand on the hidden copy's path, which the rename did not change.
        assertHandedOn(main, Intent.ACTION_ATTACH_DATA, dogCopy);
        more.getMenu().performIdentifierAction(R.id.Edit_item, 0);
        assertHandedOn(main, Intent.ACTION_EDIT, dogCopy);

        // With items checked, Select All checks all three, and the item's title flips to DeSelect
        // while Rename is hidden. DeSelect clears the checks and ends the selection.
        more.getMenu().performIdentifierAction(R.id.select_all, 0);
        assertEquals(3, grid.getCheckedItemCount());
        selectionOf(grid).getMenu().performIdentifierAction(R.id.icon_menu, 0);
        more = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("DeSelect", more.getMenu().findItem(R.id.select_all).getTitle().toString());
        assertFalse(more.getMenu().findItem(R.id.Rename).isVisible());
        more.getMenu().performIdentifierAction(R.id.select_all, 0);
        idle();
        assertEquals(0, grid.getCheckedItemCount());
        assertNull(selectionOf(grid));
    }

    @Test
    public void vaultOrderFollowsPrivateSortType() throws Exception {
        // Descending names reverse the order. After the preference changes, refreshAdapter
        // reorders the list, and "Time asc" follows the modification times set by threePictures.
        vaultSettings("privatesortType", "Name desc (Z-A)");
        threePictures();
        MainActivity main = launchMain();
        hideFromPhotos(main, 0, 1, 2);
        unlock(main, "4321");
        assertEquals(Arrays.asList("hill.png", "dog.png", "beach.png"), vaultNames());
        PreferenceUtil.setPreferenceString(app, "privatesortType", "Time asc (A-Z)");
        ((PrivateFragment) page(main, 3)).refreshAdapter();
        assertEquals(Arrays.asList("beach.png", "dog.png", "hill.png"), vaultNames());
    }

    // 7.4

    @Test
    public void viewerSwipesTogglesBarsAndDeletesAfterConfirm() throws Exception {
        vaultSettings();
        threePictures();
        ShowPrivateImageActivity viewer = viewerOnThreeHidden(launchMain(), 0);
        View bars = viewer.getWindow().getDecorView();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals("beach.png", text(viewer.findViewById(R.id.txtToolbarTitle)));
        // The toolbar title follows the pager's current item.
        pager.setCurrentItem(1, true);
        idle();
        assertEquals("dog.png", text(viewer.findViewById(R.id.txtToolbarTitle)));

        View photo = shownPage(pager).findViewById(R.id.photoView);
        // The photo page is given looper time before the first tap.
        settle(1000);
        tap(photo);
        // One tap hides both the toolbar and the operations bar in the window; a second tap shows
        // them again.
        assertFalse(shown(bars, R.id.toolbar) || shown(bars, R.id.llOperation));
        tap(photo);
        assertTrue(shown(bars, R.id.toolbar) && shown(bars, R.id.llOperation));

        File dogCopy = new File(AppConstants.privateMedia.get(1).getMediaNewPath());
        viewer.findViewById(R.id.llDelete).performClick();
        // Cancel keeps the copy; only Confirm deletes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogCancel).performClick();
        assertTrue(dogCopy.exists());
        viewer.findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogConfirm).performClick();
        idle();
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
        assertFalse(dogCopy.exists());
        assertEquals(Arrays.asList("beach.png", "hill.png"), hiddenRows());
        // After dog is deleted the pager holds two items, and position 1 now shows hill.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("hill.png", text(viewer.findViewById(R.id.txtToolbarTitle)));
    }

    @Test
    public void viewerDetailsAndUnhideBringFilesBackAndCloseWithTheLast() throws Exception {
        vaultSettings();
        File[] pictures = threePictures();
        ShowPrivateImageActivity viewer = viewerOnThreeHidden(launchMain(), 2);
        viewer.findViewById(R.id.lldetail).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("hill.png", text(details.findViewById(R.id.txtTitle)));
        // The details dialog shows the original path, not the hidden copy.
        assertEquals(pictures[2].getAbsolutePath(), text(details.findViewById(R.id.txtPath)));
        assertEquals("32", text(details.findViewById(R.id.txtWidth)));

        // Each unhide restores the current item. The viewer stays open while items remain and
        // finishes after the last one is unhidden.
        viewer.findViewById(R.id.llPublic).performClick();
        idle();
        assertEquals("Remove from private", ShadowToast.getTextOfLatestToast());
        assertTrue(pictures[2].exists());
        assertEquals(Arrays.asList("beach.png", "dog.png"), hiddenRows());
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.llPublic).performClick();
        idle();
        viewer.findViewById(R.id.llPublic).performClick();
        idle();
        assertTrue(pictures[0].exists() && pictures[1].exists());
        assertEquals(Arrays.asList(), hiddenRows());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void unhideThatCannotCopyLeavesTheViewerOnTheItem() throws Exception {
        vaultSettings();
        threePictures();
        ShowPrivateImageActivity viewer = viewerOnThreeHidden(launchMain(), 1);
        // Another app removed the hidden copy, so there is nothing to copy back.
        new File(AppConstants.privateMedia.get(1).getMediaNewPath()).delete();
        viewer.findViewById(R.id.llPublic).performClick();
        idle();
        // With the copy gone, unhiding fails quietly: the viewer stays and keeps all three items.
        assertFalse(viewer.isFinishing());
        assertEquals(3, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void viewerMenuStartsSlideshowRenamesAndHandsTheHiddenFileOn() throws Exception {
        vaultSettings();
        threePictures();
        ShowPrivateImageActivity viewer = viewerOnThreeHidden(launchMain(), 1);
        String dogCopy = AppConstants.privateMedia.get(1).getMediaNewPath();
        // The slideshow starts at the viewer's current position.
        viewerMenu(viewer, R.id.slideshow);
        Intent slideshow = shadowOf(viewer).getNextStartedActivity();
        assertEquals(SlideShowPrivateImageActivity.class.getName(), slideshow.getComponent().getClassName());
        assertEquals(1, slideshow.getIntExtra(AppConstants.positionKey, -1));

        viewerMenu(viewer, R.id.Rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("dog", text(rename.findViewById(R.id.txtRename)));
        ((TextView) rename.findViewById(R.id.txtRename)).setText("pup");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals(Arrays.asList("beach.png", "hill.png", "pup.png"), hiddenRows());
        // Renaming from the viewer updates both the stored original name and the toolbar title.
        assertEquals("pup.png", text(viewer.findViewById(R.id.txtToolbarTitle)));

        viewerMenu(viewer, R.id.SetAs);
        assertHandedOn(viewer, Intent.ACTION_ATTACH_DATA, dogCopy);
        viewerMenu(viewer, R.id.Edit);
        assertHandedOn(viewer, Intent.ACTION_EDIT, dogCopy);
        viewerMenu(viewer, R.id.Setting);
        assertEquals(ActivitySetting.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoPageShowsPlayAndPlaysTheHiddenFile() throws Exception {
        // No sort type is set; the vault holds only the video.
        settings("oneTime", "1", "pinLock", "4321");
        File copy = hiddenVideo("clip.mp4");
        MainActivity main = launchMain();
        tapCell((GridView) unlock(main, "4321").findViewById(R.id.gvPrivate), 0);
        Activity viewer = follow(main);
        // A video page shows the play icon over its thumbnail.
        View play = shownPage((ViewPager) viewer.findViewById(R.id.viewpager)).findViewById(R.id.imgvideo);
        assertTrue(play.getVisibility() == View.VISIBLE);
        play.performClick();
        Intent player = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());
        assertTrue(playable(player, copy));
        viewerMenu(viewer, R.id.Edit);
        // Edit refuses videos with a toast instead of starting an editor.
        assertEquals("video can not edit", ShadowToast.getTextOfLatestToast());
    }

    // 7.5

    private Activity slideshowFromViewer(int position) throws Exception {
        // Hides the three pictures, opens the viewer at position, starts the slideshow from its
        // menu, and returns the slideshow activity.
        threePictures();
        ShowPrivateImageActivity viewer = viewerOnThreeHidden(launchMain(), position);
        viewerMenu(viewer, R.id.slideshow);
        return follow(viewer);
    }

    @Test
    public void slideshowAdvancesEveryIntervalAndClosesAfterTheLastPage() throws Exception {
        vaultSettings("slideintervalTime", "3");
        Activity show = slideshowFromViewer(1);
        ViewPager pager = show.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // With an interval of "3", the pager is still on item 1 at 3.9 s and has moved to item 2
        // by 4.1 s.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(2, pager.getCurrentItem());
        // On the last page, the slideshow is still open at 6.9 s and finishing by 7.1 s, so after
        // the last page it closes instead of wrapping around.
        ShadowLooper.idleMainLooper(2800, TimeUnit.MILLISECONDS);
        assertFalse(show.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(show.isFinishing());
    }

    @Test
    public void tapOnAShownPictureEndsTheSlideshow() throws Exception {
        vaultSettings();
        Activity show = slideshowFromViewer(0);
        ViewPager pager = show.findViewById(R.id.viewpager);
        layout(pager);
        settle(1000);
        // A tap on the shown picture finishes the slideshow. The next ten seconds of looper time
        // leave the pager on item 0, so the advance timer stopped too.
        tap(pager);
        assertTrue(show.isFinishing());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
    }
}
