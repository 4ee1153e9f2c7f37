/*
 * Exercises the main screen mostly through its activity's own callbacks: tab selection and pager
 * swipes with their titles and icon tints, the banner that stays hidden without an ad, drawer
 * items that start other screens or a browser, and the two-press BACK exit. It also covers the
 * one-time install report sent to a local stats server. That server is started once when the class
 * loads, and its address goes into the stats.baseUrl system property before any test runs. The
 * failure test swaps that property and clears RetrofitClient's static retrofit field, then
 * restores both.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bradetro.gallery.hd.photoalbum.UI.ActivityAbout;
import com.bradetro.gallery.hd.photoalbum.UI.ActivitySetting;
import com.bradetro.gallery.hd.photoalbum.api.RetrofitClient;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import standin.StatsServerStandIn;

/**
 * The main screen: tabs and titles, the banner, the drawer, BACK to exit, the install report.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends GalleryTest {
    /** The stats server stand-in on this machine, where the app's install reports go. */
    private static final StatsServerStandIn STATS = startStats();

    /**
     * Runs during static initialisation, so the IOException is rethrown unchecked. A failure here
     * fails class loading and with it every test in the class.
     */
    private static StatsServerStandIn startStats() {
        try {
            StatsServerStandIn server = StatsServerStandIn.start();
            // The failure test later points this property elsewhere and then sets it back to this
            // address.
            System.setProperty("stats.baseUrl", server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void eachTabShowsItsPageTitleAndTint() {
        settings();
        MainActivity main = launchMain();
        TabLayout tabs = main.findViewById(R.id.tabs);
        TextView title = main.findViewById(R.id.toolbar_title);
        int selected = ContextCompat.getColor(main, R.color.Button_Selected_Color);
        int normal = ContextCompat.getColor(main, R.color.Button_Normal_Color);
        // At start only the selected tab is tinted; the others show the unselected colour as drawn.
        for (int tab = 1; tab < 4; tab++) {
            assertEquals(normal, ((GradientDrawable) tabs.getTabAt(tab).getIcon()).getColor().getDefaultColor());
        }
        String[] titles = {"VIDEOS", "ALBUMS", "PRIVATE", "PHOTOS"};
        // Walks tabs 1, 2, 3, 0. For example, at i=3, tab is (3+1)%4=0 (PHOTOS) and previous is 3,
        // so each round sees the newly selected icon tinted and the one just left set back to
        // normal.
        for (int i = 0; i < titles.length; i++) {
            int tab = (i + 1) % 4;
            int previous = i % 4;
            selectTab(main, tab);
            assertEquals(tab, MainActivity.viewPager.getCurrentItem());
            assertEquals(titles[i], title.getText().toString());
            // The expected filter is a new instance, so the assert relies on the filters comparing
            // equal by colour and mode.
            assertEquals(new PorterDuffColorFilter(selected, PorterDuff.Mode.SRC_IN), tabs.getTabAt(tab).getIcon().getColorFilter());
            assertEquals(new PorterDuffColorFilter(normal, PorterDuff.Mode.SRC_IN), tabs.getTabAt(previous).getIcon().getColorFilter());
        }
        // Swiping the pager moves the tab.
        MainActivity.viewPager.setCurrentItem(2);
        idle();
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("ALBUMS", title.getText().toString());
        // No ad is served here: the banner's request fails and it stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void drawerItemsStartTheirScreensAndStoreFallsBackToTheBrowser() {
        settings();
        MainActivity main = launchMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView navigation = main.findViewById(R.id.navigation_view);
        // No store app here: its intents cannot be started, a browser can.
        shadowOf(app).checkActivities(true);
        // Any component name will do; only the VIEW action, the DEFAULT category and the two
        // schemes decide what resolves.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        // The home item opens the drawer. slide then runs the animation so isDrawerOpen reports
        // the settled state.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        choose(main, navigation, R.id.navigation_moreapps);
        // Choosing an item also closes the drawer, and choose has already slid it shut.
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        assertEquals("https://play.google.com/store/apps/developer?id=Blue+Candy+(Collage,+Music+Player,+Editor,+Beauty)",
                shadowOf(main).getNextStartedActivity().getDataString());

        choose(main, navigation, R.id.navigation_review);
        assertEquals("http://play.google.com/store/apps/details?id=" + main.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());

        // With activity checks off, the chooser intent is recorded even though no activity is
        // registered for ACTION_CHOOSER.
        shadowOf(app).checkActivities(false);
        choose(main, navigation, R.id.navigation_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT. Only the end of its text is checked:
        // the package id and the hl=en suffix.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName() + "&hl=en"));

        choose(main, navigation, R.id.navigation_about);
        assertEquals(new ComponentName(main, ActivityAbout.class), shadowOf(main).getNextStartedActivity().getComponent());
        choose(main, navigation, R.id.navigation_setting);
        assertEquals(new ComponentName(main, ActivitySetting.class), shadowOf(main).getNextStartedActivity().getComponent());
    }

    /**
     * Calls the activity's listener directly with the menu item instead of tapping it. It then
     * slides the drawer so any closing is finished before the next assert or choice.
     */
    private static void choose(MainActivity main, NavigationView navigation, int itemId) {
        MenuItem item = navigation.getMenu().findItem(itemId);
        main.onNavigationItemSelected(item);
        slide((DrawerLayout) main.findViewById(R.id.drawer_layout));
    }

    /** Runs the drawer's slide frame by frame, as drawing does on a device. */
    private static void slide(DrawerLayout drawer) {
        // Sixty frames of 16 ms, about one second, covers the slide. Each computeScroll call
        // advances the drawer's motion by one step.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPressWithinTwoSeconds() {
        settings();
        MainActivity main = launchMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation so the test starts with the drawer settled open. Toasts are
        // reset so one shown at launch cannot spoil the null check.
        drawer.openDrawer(Gravity.START, false);
        idle();
        ShadowToast.reset();

        // The first press only closes the open drawer and shows no toast.
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the drawer closed, this press arms the exit: it shows a toast and does not finish.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms runs past the two-second window. The next press therefore only re-arms the exit,
        // and the immediate press after it finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse("the first press's window has passed", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void installIsReportedOnceAndSavedOnAGoodAnswer() throws Exception {
        settings();
        online();
        // Counts are taken relative to before because the server is shared by every test in the
        // class and may already hold reports.
        int before = STATS.count(app.getPackageName());
        launchMain();
        // Waits up to 50 rounds of 100 ms for the saved flag, then expects exactly one more report
        // for the package.
        for (int waited = 0; waited < 50 && installCount().isEmpty(); waited++) {
            settle(100);
        }
        assertEquals(before + 1, STATS.count(app.getPackageName()));
        assertEquals("installed", installCount());

        // installCount is now saved, so this launch sends nothing. The 300 ms settle gives a
        // wrongly sent request time to arrive.
        launchMain();
        settle(300);
        assertEquals("a later launch sends nothing", before + 1, STATS.count(app.getPackageName()));
    }

    @Test
    public void noReportOfflineAndAFailedReportIsTriedAgain() throws Exception {
        settings();
        int before = STATS.count(app.getPackageName());
        // online() has not been called, so the default network is not active, nothing is sent and
        // nothing is saved.
        launchMain();
        settle(300);
        assertEquals(before, STATS.count(app.getPackageName()));
        assertEquals("", installCount());

        // A server that is gone: the report fails and nothing is saved.
        StatsServerStandIn gone = StatsServerStandIn.start();
        gone.stop();
        // The static field is nulled so the next launch builds a client from the new
        // stats.baseUrl. The finally block nulls it again and restores the property, so later
        // launches reach the shared server.
        Field cached = RetrofitClient.class.getDeclaredField("retrofit");
        cached.setAccessible(true);
        cached.set(null, null);
        System.setProperty("stats.baseUrl", gone.baseUrl());
        try {
            online();
            launchMain();
            settle(500);
            assertEquals("", installCount());
        } finally {
            cached.set(null, null);
            System.setProperty("stats.baseUrl", STATS.baseUrl());
        }
        // A normal launch after the failure still reports, which shows that a failed report left
        // installCount unset and so is tried again.
        launchMain();
        for (int waited = 0; waited < 50 && installCount().isEmpty(); waited++) {
            settle(100);
        }
        assertEquals("installed", installCount());
    }

    private void online() {
        // Marks the default network active on the shadow ConnectivityManager, a state the offline
        // case leaves unset.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(true);
    }

    private String installCount() {
        // Reads the preferences file and key under which the tests expect "installed" after a good
        // answer. An empty string means nothing has been saved yet.
        return app.getSharedPreferences("MyAppPrfs", 0).getString("installCount", "");
    }
}
