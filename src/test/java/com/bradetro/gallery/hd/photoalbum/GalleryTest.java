package com.bradetro.gallery.hd.photoalbum;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.MediaProviderStandIn;

/**
 * The device the app runs on in each test: storage permission granted, the media provider
 * stand-in answering MediaStore queries for files that really lie on the emulated external
 * storage, and the app's process-wide state as a fresh process has it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class GalleryTest {
    protected Application app;
    protected File storage;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app reads media only with storage permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage = Environment.getExternalStorageDirectory();
        // A new process computes these from the storage of its own device.
        AppConstants.galleryDirectory = storage.getAbsolutePath() + "/GalleryCandy";
        AppConstants.galleryDirectoryPath = AppConstants.galleryDirectory + "/";
        // These static lists would otherwise carry one test's media into the next in the same JVM.
        AppConstants.allMedia.clear();
        AppConstants.albums.clear();
        AppConstants.mediaItems.clear();
        AppConstants.videoMedia.clear();
        AppConstants.privateMedia = new ArrayList<>();
        AppConstants.favoriteAlbumOpen = false;
        // MediaStore queries under the "media" authority reach this provider.
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
        // Offline unless a test brings a network up, so no install report leaves the test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        // AsyncTask work runs at execute(); its result reaches the main looper as on a device.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A new process has not yet read the folders the app's file provider serves.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so reflection is the only way to clear it. Left alone,
        // it would still hold the previous test's storage folders.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @After
    public void tearDownGlide() {
        // Glide is a process-wide singleton and would otherwise outlive the test.
        Glide.tearDown();
    }

    /** Writes a real PNG picture of the given size and taken time. */
    protected File picture(String folder, String name, int width, int height, long takenMillis) throws IOException {
        File file = new File(storage, folder + "/" + name);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // A solid colour from the name's hash, kept to 24 RGB bits, so different names
                // give different pixels.
                image.setRGB(x, y, name.hashCode() & 0xffffff);
            }
        }
        ImageIO.write(image, "png", file);
        // The taken time is carried in the file's modified time.
        file.setLastModified(takenMillis);
        return file;
    }

    /** A video file the device's media retriever knows the duration of. */
    protected File video(String folder, String name, long durationMillis, long takenMillis) throws IOException {
        File file = new File(storage, folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes; nothing decodes the content, and the duration comes from the
            // metadata registered below.
            out.write(new byte[2048]);
        }
        file.setLastModified(takenMillis);
        String duration = String.valueOf(durationMillis);
        // The duration is registered under both the path and the file URI, so either way of
        // opening the file finds it.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        return file;
    }

    /** Settings as the splash screen writes them on first launch, then the given key/value pairs. */
    protected void settings(String... keyValues) {
        // Key/value pairs. The defaults are written first so the given pairs override them; an odd
        // count throws on the last key.
        String[] defaults = {"slideintervalTime", "2", "gridColumn", "4 in portrait(6 in landscape)", "vibrate", "1",
                "sortType", "Time desc(Z-A)", "albumsortType", "Time desc(A-Z)", "privatesortType", "Time desc(A-Z)",
                "brightness", "1", "PlayVideoImd", "0", "FirstLaunch", "1"};
        for (int i = 0; i < defaults.length; i += 2) {
            PreferenceUtil.setPreferenceString(app, defaults[i], defaults[i + 1]);
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            PreferenceUtil.setPreferenceString(app, keyValues[i], keyValues[i + 1]);
        }
    }

    /**
     * Whether the intent lets a player open the file: the app's file provider URI for it, and the
     * right to read it.
     */
    protected boolean playable(Intent play, File file) {
        // Both the read grant and the exact provider URI are required.
        return (play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0
                && play.getData().equals(FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file));
    }

    /** Cursors the named method of the gallery's database opened and left open. */
    protected static long cursorsLeftOpenBy(String method) {
        // One count per close-guard error whose message names a cursor and whose stack passes
        // through a method of that name.
        return ShadowCloseGuard.getErrors().stream().filter(e -> e.getMessage().contains("Cursor")
                && Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getMethodName().equals(method))).count();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives work on other threads (image loading, a network answer) time to reach the main looper. */
    protected static void settle(long millis) throws InterruptedException {
        // Waits in 50 ms steps, so time is rounded up. Example: 120 becomes three steps, 150 ms; 0
        // waits not at all.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            idle();
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and becoming visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Work posted during startup runs before the test looks.
        idle();
        return controller.get();
    }

    /** The main screen as the splash screen opens it, with its first page loaded. */
    protected static MainActivity launchMain() {
        return start(MainActivity.class, new Intent());
    }

    /** Chooses a tab the way a tap on it does. */
    protected static void selectTab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).select();
        idle();
    }

    /** Starts the activity that the given one asked for last. */
    protected static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The activity must have started one; otherwise next is null.
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** Lays the grid out and taps the cell at the position. */
    protected static void tapCell(GridView grid, int position) {
        layout(grid);
        // getChildAt counts only visible cells, hence the offset by the first visible position.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, position, position);
        idle();
    }

    protected static void layout(View view) {
        View root = view.getRootView();
        // 720 by 1280 px is the configured 360 by 640 dp screen at xhdpi, which is 2 px per dp.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }
}
