/*
 * Checks the slideshow that the viewer's menu starts: its full-screen timing, closing on a touch,
 * and being limited to an album when started from one. Each test seeds media and opens a viewer.
 * slideshowFrom then stores the started slideshow and its pager in fields that the assertions
 * read, so it has to run after the viewer exists.
 */
package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bradetro.gallery.hd.photoalbum.UI.ImageSlideShowActivityforPhotos;
import com.bradetro.gallery.hd.photoalbum.UI.ShowImageActivity;

import org.junit.Test;

import java.time.Duration;

/** The slideshow the viewer's menu starts (Photos, newest first: clip, hill, dog, beach). */
public class SlideshowTest extends MediaTestBase {
    private ImageSlideShowActivityforPhotos show;
    private ViewPager pager;

    /**
     * Picks the slideshow item in the viewer's menu and follows the activity the viewer started.
     * The cast fails the test if the viewer started anything other than the slideshow.
     */
    private void slideshowFrom(ShowImageActivity viewer) throws Exception {
        viewerMenu(viewer, R.id.slideshow);
        show = (ImageSlideShowActivityforPhotos) follow(viewer);
        pager = show.findViewById(R.id.viewpager);
    }

    @Test
    public void fullScreenFromTheItemShownOnePagePerIntervalThenCloses() throws Exception {
        media();
        slideshowFrom(viewerOnPhoto(1));
        // Masks the window flags so that only the full-screen bit is tested.
        assertTrue((show.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The slideshow starts on the page the viewer showed (index 1), not at the start of the
        // list.
        assertEquals(1, pager.getCurrentItem());
        // The timing runs like this: at 1 s the page is still 1, at 3 s it is 2, at 5 s it is 3,
        // and at 7 s the activity is finishing. So the first tick comes after the start and later
        // ones follow at two-second intervals.
        pass(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        pass(Duration.ofSeconds(2));
        assertEquals(2, pager.getCurrentItem());
        pass(Duration.ofSeconds(2));
        assertEquals(3, pager.getCurrentItem());
        // Page 3 is the last of the four items, so the next tick ends the slideshow instead of
        // wrapping back to the start.
        assertFalse(show.isFinishing());
        pass(Duration.ofSeconds(2));
        assertTrue(show.isFinishing());
    }

    @Test
    public void aTouchClosesIt() throws Exception {
        media();
        slideshowFrom(viewerOnPhoto(1));
        ImageView picture = (ImageView) shownPage(pager);
        // Waits until the picture has loaded, so the tap lands on a drawn page.
        settleUntil(() -> picture.getDrawable() != null);
        tap(pager);
        assertTrue(show.isFinishing());
        // The first tick, queued for one second after the start, must not run on.
        pass(Duration.ofSeconds(2));
    }

    @Test
    public void startedFromAnAlbumItShowsThatAlbumFromTheItemShown() throws Exception {
        media();
        MainActivity main = launchMain();
        selectTab(main, 2);
        // Opens the third tab (index 2) and its first album, then taps that album's second photo.
        tapCell(main.findViewById(R.id.gvAlbumName), 0);
        Activity album = follow(main);
        tapCell(album.findViewById(R.id.gvPhotos), 1);
        slideshowFrom((ShowImageActivity) follow(album));
        // Two pages means the slideshow holds only that album's items, and it starts on the tapped
        // second one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
