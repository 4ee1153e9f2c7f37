package com.bradetro.gallery.hd.photoalbum.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer whose subclasses only describe how a page looks at a given position.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    /**
     * Position is as ViewPager reports it: 0 for the centred page, -1 and 1 for a page to either
     * side.
     */
    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }
}
