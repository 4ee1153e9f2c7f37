/*
 * Drives the viewer opened on a Photos grid position: paging and the title, the bottom bar
 * buttons, the toolbar menu, video pages, the brightness setting and the interstitial visit
 * counter. view stores the viewer and its pager. title, shown, press and menu all act on that
 * viewer, so view must run first. Positions follow the seeded order: 0 clip, 1 hill, 2 dog, 3
 * beach.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bradetro.gallery.hd.photoalbum.UI.ActivitySetting;
import com.bradetro.gallery.hd.photoalbum.UI.ShowImageActivity;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;

/** The viewer, opened from the Photos grid (newest first: clip, hill, dog, beach). */
public class ViewerTest extends MediaTestBase {
    private ShowImageActivity viewer;
    private ViewPager pager;

    private void view(int position) throws Exception {
        viewer = viewerOnPhoto(position);
        pager = viewer.findViewById(R.id.viewpager);
    }

    private String title() {
        return text(viewer.findViewById(R.id.toolbar), R.id.txtToolbarTitle);
    }

    private int shown(int id) {
        return viewer.findViewById(id).getVisibility();
    }

    /**
     * Clicks the view, then idles so its posted work and any dialog or toast are in place.
     */
    private void press(int id) {
        viewer.findViewById(id).performClick();
        idle();
    }

    private void menu(int id) throws Exception {
        viewerMenu(viewer, id);
    }

    @Test
    public void swipingRetitlesThePageAndTappingThePictureTogglesTheBars() throws Exception {
        media();
        view(1);
        assertEquals("hill.png", title());
        pager.setCurrentItem(2);
        idle();
        assertEquals("dog.png", title());

        // The first tap on the picture hides both the toolbar and the operation bar; the second
        // tap shows them again.
        tap(shownPage(pager).findViewById(R.id.photoView));
        assertEquals(View.GONE, shown(R.id.toolbar));
        assertEquals(View.GONE, shown(R.id.llOperation));
        tap(shownPage(pager).findViewById(R.id.photoView));
        assertEquals(View.VISIBLE, shown(R.id.toolbar));
        assertEquals(View.VISIBLE, shown(R.id.llOperation));
    }

    @Test
    public void favouriteAndUnfavouriteSwapTheirButtonsAndChangeTheFavourites() throws Exception {
        media();
        view(2);
        assertEquals(View.GONE, shown(R.id.llUnFavorite));
        press(R.id.llFavorite);
        assertEquals(View.GONE, shown(R.id.llFavorite));
        assertEquals(View.VISIBLE, shown(R.id.llUnFavorite));
        assertTrue(inTable("favorite", dog));
        press(R.id.llUnFavorite);
        assertEquals(View.VISIBLE, shown(R.id.llFavorite));
        assertFalse(inTable("favorite", dog));
        // Unfavouriting leaves all four pages in place.
        assertEquals(4, pager.getAdapter().getCount());
        // No cursor may be left open by the favourite check after both presses.
        assertEquals(0, cursorsLeftOpenBy("isFavorite"));
    }

    @Test
    public void shareAndDetailsConcernThePageShown() throws Exception {
        media();
        view(1);
        pager.setCurrentItem(2);
        idle();
        press(R.id.llShare);
        ArrayList<Uri> uris = started(viewer).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("dog.png", uris.get(0).getLastPathSegment());
        press(R.id.lldetails);
        View details = dialog().getWindow().getDecorView();
        assertEquals("dog.png", text(details, R.id.txtTitle));
        assertEquals(dog.getAbsolutePath(), text(details, R.id.txtPath));
        // Height "64" is dog's seeded height.
        assertEquals("64", text(details, R.id.txtHeight));
    }

    @Test
    public void deleteAfterItsConfirmRemovesTheFileAndThePagerFollows() throws Exception {
        media();
        view(1);
        press(R.id.llDelete);
        // Delete asks first, so the file is still there until the dialog is confirmed.
        assertTrue(hill.exists());
        click(dialog(), R.id.txtDialogConfirm);
        assertFalse(hill.exists());
        assertEquals("Delete successful", toast());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, AppConstants.allMedia.size());
        // Once hill at position 1 is gone, dog takes that position. Share then acts on dog, so the
        // viewer's shown item follows the shortened list.
        assertEquals("dog.png", title());
        press(R.id.llShare);
        ArrayList<Uri> uris = started(viewer).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("dog.png", uris.get(0).getLastPathSegment());
    }

    @Test
    public void deletingTheOnlyItemClosesTheViewer() throws Exception {
        settings();
        File only = picture("DCIM/Camera", "only.png", 8, 8, System.currentTimeMillis());
        view(0);
        press(R.id.llDelete);
        click(dialog(), R.id.txtDialogConfirm);
        assertFalse(only.exists());
        // Deleting the last page finishes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void movingTheOnlyItemClosesTheViewer() throws Exception {
        settings();
        File only = picture("DCIM/Camera", "only.png", 8, 8, System.currentTimeMillis());
        view(0);
        menu(R.id.move);
        newFolder("Trip");
        assertFalse(only.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void hideToPrivateKeepsAHiddenCopyAndDropsThePage() throws Exception {
        media();
        view(3);
        press(R.id.llPrivate);
        assertFalse(beach.exists());
        assertTrue(inTable("hide", beach));
        // The hidden copy has a 30-character name with no dot, and exactly one such file is left
        // in beach's folder.
        assertEquals(1, beach.getParentFile().listFiles((dir, name) -> name.matches("[^.]{30}")).length);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void menuCopiesToAnAlbumAndMovesToANewFolder() throws Exception {
        media();
        view(2);
        // A frame drawn while a task's work runs lays the pager out.
        ShadowPausedAsyncTask.overrideExecutor(work -> { work.run(); pager.requestLayout(); layout(pager); });
        menu(R.id.Copy);
        chooseAlbum("Holiday");
        // Copying into Holiday puts a file the same length as dog in hill's folder.
        assertEquals(dog.length(), new File(hill.getParentFile(), "dog.png").length());
        menu(R.id.move);
        newFolder("Trip");
        assertTrue(new File(storage, "Pictures/Gallery/Trip/dog.png").exists());
        assertFalse(dog.exists());
        // Only the move drops a page; the copy does not add one.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void menuSetAsEditAndSettingsOpenTheirScreens() throws Exception {
        media();
        view(2);
        menu(R.id.SetAs);
        // The started intent carries the real request in EXTRA_INTENT, so its action and data are
        // read from there.
        Intent setAs = started(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.fromFile(dog), setAs.getData());
        menu(R.id.Edit);
        Intent edit = started(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(Uri.fromFile(dog), edit.getData());
        menu(R.id.Setting);
        assertEquals(ActivitySetting.class.getName(), started(viewer).getComponent().getClassName());
    }

    @Test
    public void aVideoPagePlaysTheVideoAndCannotBeEdited() throws Exception {
        media();
        view(0);
        // Page 0 is clip, whose page shows a play icon.
        View play = shownPage(pager).findViewById(R.id.imgvideo);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent intent = started(viewer);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        menu(R.id.Edit);
        assertEquals("video can not edit", toast());
    }

    @Test
    public void theBrightnessSettingDecidesFullBrightness() throws Exception {
        media();
        view(1);
        // With brightness "1" the window is at full brightness, 1f. With "0" the value is left
        // negative, which leaves the device's own brightness in use.
        assertEquals(1f, viewer.getWindow().getAttributes().screenBrightness, 0f);
        // Reuses the same intent so that only the setting differs between the two viewers.
        Intent again = viewer.getIntent();
        settings("brightness", "0");
        ShowImageActivity dim = (ShowImageActivity) start(ShowImageActivity.class, again);
        assertTrue(dim.getWindow().getAttributes().screenBrightness < 0);
    }

    @Test
    public void everySecondVisitAsksForAnInterstitialAndBackStillLeaves() throws Exception {
        media();
        // Seeds the counter at 2; the first visit raises it to 3.
        PreferenceUtil.setPreferenceInt(app, "AdInterstitialVideoPlayScreen", 2);
        view(1);
        assertEquals(3, visits());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        ShowImageActivity adVisit = (ShowImageActivity) start(ShowImageActivity.class, viewer.getIntent());
        // On the second visit the counter stays at 3, and back still finishes the viewer.
        assertEquals(3, visits());
        adVisit.onBackPressed();
        assertTrue(adVisit.isFinishing());
    }

    private int visits() {
        // Reads the counter straight from the "MyPref" preferences file in mode 0 (MODE_PRIVATE).
        return app.getSharedPreferences("MyPref", 0).getInt("AdInterstitialVideoPlayScreen", 0);
    }
}
