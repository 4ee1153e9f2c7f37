/*
 * Shows the items in AppConstants.privateMedia full screen in a pager that turns by itself on a
 * timer and closes on any touch or after the last page. onCreate reads the start page from the
 * intent, attaches SlideShowAdapter and posts a first tick after one second. Each tick moves the
 * pager and posts itself again after the interval from the "slideintervalTime" preference.
 * onBackPressed and onDestroy both empty the handler's queue so that no tick runs on a closed
 * screen.
 */
package com.bradetro.gallery.hd.photoalbum.UI;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.CustomViewPager;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.bradetro.gallery.hd.photoalbum.utils.ScaleFadeTransformer;
import com.bumptech.glide.Glide;

public class SlideShowPrivateImageActivity extends AppCompatActivity {
    private Activity activity = this;
    private CustomViewPager viewPager;
    private int currentPosition = 0;
    private Handler slideHandler;
    private Runnable slideRunnable;

    
    @Override
    public void onBackPressed() {
        // onDestroy checks for null, so nulling the handler here keeps it from clearing the queue
        // a second time after a BACK.
        if (slideHandler!=null)
        {
            // A null token removes every pending post, which covers the self-reposting tick
            // whatever its current state.
            slideHandler.removeCallbacksAndMessages(null);
            slideHandler=null;
        }
        super.onBackPressed();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Destroyed without BACK (a rotation, a finish from elsewhere), the ticks are removed too.
        if (slideHandler != null) {
            slideHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_slide_show_private_image);


        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
        }

        // The launching intent must carry extras, because getExtras() is dereferenced directly;
        // only a missing key falls back to page 0.
        currentPosition = getIntent().getExtras().getInt(AppConstants.positionKey, 0);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SlideShowAdapter());
        viewPager.setCurrentItem(currentPosition);
        viewPager.setPageTransformer(true, new ScaleFadeTransformer());

        slideHandler = new Handler();
        // The preference holds whole seconds, so "2" gives 2000 ms; a value that is not an integer
        // makes parseInt throw here.
        final int interval = Integer.parseInt(PreferenceUtil.getPreference(activity, "slideintervalTime")) * 1000;
        slideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The anonymous runnable keeps a reference to itself so that it can post itself
                // again below.
                slideRunnable = this;
                // The test is currentPosition < size. With 5 items and a start of 0, ticks show
                // items 0 to 4 and raise the counter to 5; the next tick finds 6 > 5 and closes
                // the screen.
                if (currentPosition + 1 <= AppConstants.privateMedia.size()) {
                    viewPager.setCurrentItem(currentPosition++, true);
                    slideHandler.postDelayed(slideRunnable, interval);
                } else {
                    // This goes through onBackPressed so the handler is cleared before the
                    // activity finishes.
                    onBackPressed();
                }
            }
        }, 1000);

        // Any touch ends the slideshow. Returning false still lets the pager see the event.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBackPressed();
                return false;
            }
        });
    }


    /**
     * One full-screen ImageView per page, built on demand and removed when the pager drops it.
     */
    public final class SlideShowAdapter extends PagerAdapter {

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView and nothing is recycled. Glide caps decoding at
            // 800×800 to limit memory use.
            ImageView photoView = new ImageView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(container.getContext()).load(AppConstants.privateMedia.get(position).getMediaNewPath())
                    .override(800, 800).into(photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Pages are identified by reference, matching the view that instantiateItem returned.
            return view == object;
        }

        @Override
        public final int getCount() {
            // The count is read from the shared list on every call, so the pager always reflects
            // that list's current size.
            return AppConstants.privateMedia.size();
        }

        /**
         * Pages are ImageViews, not media items, so contains() is normally false and POSITION_NONE
         * is returned.
         */
        @Override
        public final int getItemPosition(Object object) {
            if (AppConstants.privateMedia.contains(object)) {
                return AppConstants.privateMedia.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }
    }
}
