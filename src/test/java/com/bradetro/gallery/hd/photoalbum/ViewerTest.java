package com.bradetro.gallery.hd.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.gallery.hd.photoalbum.UI.ActivitySetting;
import com.bradetro.gallery.hd.photoalbum.UI.ShowImageActivity;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** Job 6.3: the viewer, opened from the Photos grid (newest first: clip, hill, dog, beach). */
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

    private void press(int id) {
        viewer.findViewById(id).performClick();
        idle();
    }

    /** The page on screen. */
    private View page() {
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page on screen");
    }

    /** Chooses an item of the viewer's menu. */
    private void menu(int id) throws Exception {
        shadowOf(viewer).clickMenuItem(R.id.menu_popup);
        Field popup = ShowImageActivity.class.getDeclaredField("popupMenu");
        popup.setAccessible(true);
        viewer.onMenuItemClick(((PopupMenu) popup.get(viewer)).getMenu().findItem(id));
        idle();
    }

    @Test
    public void swipingRetitlesThePageAndTappingThePictureTogglesTheBars() throws Exception {
        media();
        view(1);
        assertEquals("hill.png", title());
        pager.setCurrentItem(2);
        idle();
        assertEquals("dog.png", title());

        settle(1000);
        tap(page().findViewById(R.id.photoView));
        assertEquals(View.GONE, shown(R.id.toolbar));
        assertEquals(View.GONE, shown(R.id.llOperation));
        tap(page().findViewById(R.id.photoView));
        assertEquals(View.VISIBLE, shown(R.id.toolbar));
        assertEquals(View.VISIBLE, shown(R.id.llOperation));
    }
}
