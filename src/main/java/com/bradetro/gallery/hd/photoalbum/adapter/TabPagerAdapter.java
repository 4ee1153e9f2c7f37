/*
 * Supplies the fragments for a tabbed pager: photos at 0, videos at 1, albums at 2, and the
 * private area at 3. Tab 3 opens the PIN-setup fragment while the "oneTime" preference is "0", and
 * the private fragment otherwise. The tab count comes from the constructor, and positions past 3
 * yield null, so the count given must not exceed 4.
 */
package com.bradetro.gallery.hd.photoalbum.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bradetro.gallery.hd.photoalbum.fragment.GalleryAlbumFragment;
import com.bradetro.gallery.hd.photoalbum.fragment.PhotoListFragment;
import com.bradetro.gallery.hd.photoalbum.fragment.PrivateFragment;
import com.bradetro.gallery.hd.photoalbum.fragment.SetLockPinFragment;
import com.bradetro.gallery.hd.photoalbum.fragment.VideoFragment;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;

public final class TabPagerAdapter extends FragmentPagerAdapter {

    int tabCount;
    Context context;

    public TabPagerAdapter(Context context, FragmentManager fm, int numberoftabs) {
        super(fm);
        this.tabCount = numberoftabs;
        this.context = context;
    }

    

    @Override
    public final Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new PhotoListFragment();
            case 1:
                return new VideoFragment();
            case 2:
                return new GalleryAlbumFragment();
            case 3:
                // FragmentPagerAdapter reuses a fragment already added for a position, so this
                // preference is checked only when the tab's fragment is first created.
                String setLock = PreferenceUtil.getPreference(context, "oneTime");
                if (setLock.equals("0")) {
                    // Marks firstTimeKey as "0" before the PIN-setup fragment is shown.
                    PreferenceUtil.setPreferenceString(context, AppConstants.firstTimeKey, "0");
                    return new SetLockPinFragment();
                } else {
                    return new PrivateFragment();
                }
            default:
                // A null here for a position inside the tab count would break the pager.
                return null;
        }
    }



    @Override
    public final int getCount() {
        // This is the count from the constructor, not derived from the switch above.
        return this.tabCount;
    }
}
