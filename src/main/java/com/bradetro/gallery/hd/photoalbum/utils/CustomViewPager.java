/*
 * A ViewPager whose page changes scroll over a fixed, slower duration, and whose touch
 * interception returns false instead of throwing IllegalArgumentException.
 */
package com.bradetro.gallery.hd.photoalbum.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Replace the pager's private scroller so page changes animate more slowly
        try {
            // Reflection looks up ViewPager's private "mScroller" field; if the lookup or the
            // assignment fails, the exception is printed and the pager keeps its default scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new SlowScroller(getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public final class SlowScroller extends Scroller {
        public SlowScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        // Ignores the requested duration and always scrolls over a fixed time
        @Override
        public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration is in milliseconds, so a page change of any distance takes 1.5 s along
            // the decelerating curve.
            super.startScroll(startX, startY, dx, dy, 1500);
        }
    }
}
