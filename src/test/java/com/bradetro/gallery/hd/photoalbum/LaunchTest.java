/*
 * Drives the app from its launcher activity to the main screen and records what that screen shows.
 * It first writes three pictures in two folders and one video to storage. It then starts the
 * splash activity with a MAIN intent, polls until that activity has started another, follows it,
 * and checks the toolbar title and the Photos grid count. Finally it lays out and draws the main
 * window into an ARGB bitmap and saves it as a PNG under target.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bradetro.gallery.hd.photoalbum.UI.SpashScreenActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher activity, with storage permission granted, on pictures in two folders
 * and a video, waits out its splash and opens the main screen on the Photos grid. Also the
 * README's start command, which prints what the screen shows and writes target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends GalleryTest {

    @Test
    public void launcherReachesMainScreenWithEveryPictureInTheGrid() throws Exception {
        long now = System.currentTimeMillis();
        // The last arguments step by 1000 ms up to now, so no two of the four items share a value
        // and the clip has the largest.
        picture("DCIM/Camera", "beach.png", 64, 48, now - 3000);
        picture("DCIM/Camera", "dog.png", 48, 64, now - 2000);
        picture("Pictures/Holiday", "hill.png", 32, 32, now - 1000);
        video("Movies", "clip.mp4", 65000, now);

        Activity splash = start(SpashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = null;
        // Polls every 100 ms for up to 100 rounds, about ten seconds of real time, and stops as
        // soon as an intent appears. peekNextStartedActivity leaves the intent queued rather than
        // taking it off.
        for (int waited = 0; next == null && waited < 100; waited++) {
            Thread.sleep(100);
            next = shadowOf(splash).peekNextStartedActivity();
        }
        assertNotNull("the splash screen opens the main screen", next);
        MainActivity main = (MainActivity) follow(splash);

        GridView grid = main.findViewById(R.id.gvPhotos);
        TextView title = main.findViewById(R.id.toolbar_title);
        System.out.println("Toolbar title: " + title.getText());
        System.out.println("Photos grid items: " + grid.getAdapter().getCount());
        assertEquals("PHOTOS", title.getText().toString());
        // Four means the three pictures from both folders plus the video.
        assertEquals(4, grid.getAdapter().getCount());

        View root = main.getWindow().getDecorView();
        // Laid out again after the settle, so views that changed while loading are measured before
        // drawing. createBitmap throws on a zero width or height, so the root must have a size
        // here.
        layout(root);
        settle(1500);
        layout(root);
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // Resolved against user.dir, the test run's working directory. FileOutputStream throws if
        // the target folder does not exist.
        File png = new File(System.getProperty("user.dir"), "target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }
}
