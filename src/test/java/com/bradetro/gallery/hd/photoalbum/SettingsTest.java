/*
 * Tests open the settings screen from the navigation drawer, check that it shows the saved
 * preferences, change them, and then follow each change to the code that reads it: keypad
 * vibration, vault grid columns and slideshow interval. They reuse PrivateVaultTest's static
 * helpers for the keypad, hiding and the viewer menu. The PIN change test keeps an
 * ActivityController so MainActivity can be stopped while the settings dialog runs and resumed
 * afterwards, proving the Private tab's existing lock view accepts only the new PIN. The remaining
 * tests open settings from the toolbar popup and check the about screen.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.gallery.hd.photoalbum.UI.ActivityAbout;
import com.bradetro.gallery.hd.photoalbum.UI.ActivitySetting;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.google.android.material.navigation.NavigationView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The settings screen, changing the PIN, and the about screen. */
public class SettingsTest extends GalleryTest {

    /**
     * Chooses the drawer item, idles so the start is posted, and returns the activity that was
     * started.
     */
    private static Activity fromDrawer(MainActivity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        return follow(main);
    }

    private String pref(String key) {
        return PreferenceUtil.getPreference(app, key);
    }

    @Test
    public void settingsShowSavedValuesAndSaveWhatTheirReadersRead() throws Exception {
        // Preferences are written before launch so the settings screen opens on them.
        settings("oneTime", "1", "pinLock", "4321", "slideintervalTime", "5", "gridColumn", "2 in portrait(4 in landscape)",
                "vibrate", "0", "brightness", "1", "PlayVideoImd", "0", "privatesortType", "Name asc (A-Z)");
        picture("DCIM/Camera", "beach.png", 64, 48, 1000);
        picture("DCIM/Camera", "dog.png", 48, 64, 2000);
        Activity screen = fromDrawer(launchMain(), R.id.navigation_setting);
        MaterialSpinner interval = screen.findViewById(R.id.spSlideInterval);
        MaterialSpinner columns = screen.findViewById(R.id.spGridColumn);
        SwitchCompat vibrate = screen.findViewById(R.id.swVibrate);
        SwitchCompat brightness = screen.findViewById(R.id.swBrightness);
        SwitchCompat playVideo = screen.findViewById(R.id.swPlayVideo);
        assertEquals("5", interval.getText().toString());
        assertEquals("2 in portrait(4 in landscape)", columns.getText().toString());
        assertEquals(Arrays.asList("1(List)", "2 in portrait(4 in landscape)", "3 in portrait(5 in landscape)",
                "4 in portrait(6 in landscape)"), columns.getItems());
        assertFalse(vibrate.isChecked());
        assertTrue(brightness.isChecked());
        assertFalse(playVideo.isChecked());

        // Each spinner pick and switch click saves at once, with switches stored as "1" or "0".
        PrivateVaultTest.choose(interval, "1");
        PrivateVaultTest.choose(columns, "1(List)");
        vibrate.performClick();
        brightness.performClick();
        playVideo.performClick();
        assertEquals("1", pref("slideintervalTime"));
        assertEquals("1(List)", pref("gridColumn"));
        assertEquals("1", pref("vibrate"));
        assertEquals("0", pref("brightness"));
        assertEquals("1", pref("PlayVideoImd"));
        // Closing the screen and launching a fresh MainActivity means the new values are read by
        // new readers.
        screen.finish();

        MainActivity main = launchMain();
        PrivateVaultTest.hideFromPhotos(main, 0, 1);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        GridView grid = PrivateVaultTest.unlock(main, "4321").findViewById(R.id.gvPrivate);
        // Vibration is on now, so typing 4321 on the lock vibrates, for 100 ms in total by the
        // vibrator's count.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        // "1(List)" gives one column.
        assertEquals(1, grid.getNumColumns());
        tapCell(grid, 0);
        Activity viewer = follow(main);
        PrivateVaultTest.viewerMenu(viewer, R.id.slideshow);
        ViewPager slides = follow(viewer).findViewById(R.id.viewpager);
        // With an interval of "1", the slideshow is still on page 0 at 1.9 s and on page 1 by 2.1
        // s.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(0, slides.getCurrentItem());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, slides.getCurrentItem());
    }

    @Test
    public void toolbarMenuOpensSettings() {
        settings("oneTime", "1", "pinLock", "4321");
        MainActivity main = launchMain();
        // The toolbar popup from tab 2 also offers Setting.
        selectTab(main, 2);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_popup, 0);
        main.onMenuItemClick(main.popupMenu.getMenu().findItem(R.id.setting));
        assertEquals(ActivitySetting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePinWantsTheOldPinThenTheNewTwiceAndTheTabUnlocksWithIt() throws Exception {
        settings("oneTime", "1", "pinLock", "4321");
        // A controller, unlike launchMain, lets the test pause, stop and restart the same
        // MainActivity. The lock view is captured before leaving it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        selectTab(main, 3);
        View lock = PrivateVaultTest.page(main, 3).getView();

        Activity screen = fromDrawer(main, R.id.navigation_setting);
        // MainActivity is stopped behind the settings screen, as it would be while that screen is
        // in front.
        controller.pause().stop();
        screen.findViewById(R.id.txtChangePin).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View pad = dialog.getWindow().getDecorView();
        // The dialog's keypad asks for the old PIN first and retries on a wrong one. Only after
        // the right one does it ask for the new PIN twice.
        assertEquals("Enter old PIN", PrivateVaultTest.title(pad));
        PrivateVaultTest.type(pad, "1111");
        assertEquals("Wrong PIN, try again", PrivateVaultTest.title(pad));
        PrivateVaultTest.type(pad, "4321");
        assertEquals("Enter PIN", PrivateVaultTest.title(pad));
        PrivateVaultTest.type(pad, "5555");
        assertEquals("Confirm PIN", PrivateVaultTest.title(pad));
        PrivateVaultTest.type(pad, "5555");
        // The new PIN is saved, the dialog closes and a toast confirms.
        assertEquals("5555", pref("pinLock"));
        assertFalse(dialog.isShowing());
        assertEquals("PIN changed", ShadowToast.getTextOfLatestToast());

        screen.finish();
        // After restart, the same lock view rejects 4321 and accepts 5555, so the lock compares
        // against the PIN stored at the moment it checks.
        controller.restart().resume();
        idle();
        PrivateVaultTest.type(lock, "4321");
        assertEquals(View.GONE, lock.findViewById(R.id.gvPrivate).getVisibility());
        PrivateVaultTest.type(lock, "5555");
        assertEquals(View.VISIBLE, lock.findViewById(R.id.gvPrivate).getVisibility());
    }

    @Test
    public void aboutShowsNameAndVersionAndGoesBack() throws Exception {
        settings();
        Activity about = fromDrawer(launchMain(), R.id.navigation_about);
        assertTrue(about instanceof ActivityAbout);
        assertEquals("About", ((TextView) about.findViewById(R.id.txtToolbarTitle)).getText().toString());
        assertEquals("Gallery", ((TextView) about.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
        // The home arrow finishes the about screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
