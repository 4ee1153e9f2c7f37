/*
 * Checks the splash screen on a first launch and on a later one. The first test denies storage,
 * checks the request, then feeds a denied result and a granted result through
 * onRequestPermissionsResult, and reads the first-launch defaults that were written. The second
 * test seeds settings beforehand and checks that no permission is asked and that the settings
 * survive. awaitNext polls, because the main screen is not started at once.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bradetro.gallery.hd.photoalbum.UI.SpashScreenActivity;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The splash screen: the storage permission request, first-launch settings, then the main screen.
 */
public class SplashTest extends GalleryTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void asksForStorageAndGoesOnOnlyOnceGrantedWritingFirstLaunchSettings() throws Exception {
        shadowOf(app).denyPermissions(STORAGE);
        Activity splash = start(SpashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The request code the splash asks with; both later results are passed back under the same
        // code.
        assertEquals(257, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Takes any start already queued, so the later peeks only see starts that follow the
        // answers.
        shadowOf(splash).getNextStartedActivity();

        splash.onRequestPermissionsResult(257, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please grant permission", ShadowToast.getTextOfLatestToast());
        // Waits 3.5 seconds so that any delayed start queued after the denial would have appeared;
        // none must.
        Thread.sleep(3500);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        splash.onRequestPermissionsResult(257, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(new ComponentName(splash, MainActivity.class), awaitNext(splash).getComponent());
        // Pairs of key and expected default value, read by a loop that steps by two.
        String[] firstLaunch = {"slideintervalTime", "2", "gridColumn", "4 in portrait(6 in landscape)", "vibrate", "1",
                "sortType", "Time desc(Z-A)", "albumsortType", "Time desc(Z-A)", "privatesortType", "Time desc(Z-A)", "brightness", "1", "PlayVideoImd", "0", "FirstLaunch", "1"};
        for (int i = 0; i < firstLaunch.length; i += 2) {
            assertEquals(firstLaunch[i], firstLaunch[i + 1], PreferenceUtil.getPreference(app, firstLaunch[i]));
        }
    }

    @Test
    public void laterLaunchKeepsTheUsersSettings() throws Exception {
        settings("gridColumn", "1(List)", "vibrate", "0");
        Activity splash = start(SpashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(new ComponentName(splash, MainActivity.class), awaitNext(splash).getComponent());
        assertEquals("1(List)", PreferenceUtil.getPreference(app, "gridColumn"));
        assertEquals("0", PreferenceUtil.getPreference(app, "vibrate"));
    }

    private static Intent awaitNext(Activity splash) throws InterruptedException {
        Intent next = null;
        // Makes at most 100 tries, 100 ms apart, so about ten seconds, and stops at the first
        // start seen. peek leaves that intent queued.
        for (int waited = 0; next == null && waited < 100; waited++) {
            Thread.sleep(100);
            next = shadowOf(splash).peekNextStartedActivity();
        }
        assertNotNull("the splash screen opens the main screen", next);
        return next;
    }
}
