package com.bradetro.gallery.hd.photoalbum.UI;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMedia;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.CustomViewPager;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.bradetro.gallery.hd.photoalbum.utils.ScaleFadeTransformer;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen slideshow over the viewer's shared media list. It advances one page per interval
 * and closes after the last page or on any touch.
 */
public class ImageSlideShowActivityforPhotos extends AppCompatActivity {
    private Activity activity = this;

    @Override
    public void onBackPressed() {
        // Every queued tick is removed, the first one included, and the handler is nulled so that
        // the touch listener, which can call this method more than once, does nothing more.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onBackPressed();
        System.gc();

    }

    @Override
    protected void onDestroy() {
        // Destroyed without BACK (a rotation, a finish from elsewhere), the ticks are removed too.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private CustomViewPager viewPager;
    List<CustomMedia> mediaList = new ArrayList<>();
    private Handler handler;
    private Runnable slideRunnable;
    private int slideIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_activity_image_slide_show);
        // The start page comes from the intent extras, so the intent must carry extras.
        slideIndex = getIntent().getExtras().getInt(AppConstants.childPositionKey, 0);
        // The adapter and the slide timer read this same list object: the viewer's list, chosen by
        // its source flag as the viewer does (1 an album, 2 the videos, otherwise all media).
        int source = getIntent().getIntExtra(AppConstants.flagKey, 0);
        mediaList = source == 1 ? AppConstants.mediaItems : source == 2 ? AppConstants.videoMedia : AppConstants.allMedia;
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PhotoPagerAdapter(mediaList));
        viewPager.setCurrentItem(slideIndex);
        viewPager.setPageTransformer(true, new ScaleFadeTransformer());
        handler = new Handler();
        // The preference value must parse as an integer, otherwise onCreate throws. The value is
        // in seconds: a setting of 3 gives intervalMillis of 3000.
        int slideIntervalTime = Integer.parseInt(PreferenceUtil.getPreference(activity,"slideintervalTime"));
        final int intervalMillis = (slideIntervalTime)*1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable records itself here, so it can post itself again for the next tick.
                slideRunnable = this;
                // With 5 items, ticks move to pages slideIndex, slideIndex+1 … up to 4. Once
                // slideIndex reaches 5, the test fails and the activity closes.
                if (((slideIndex+1) <= mediaList.size())) {

                    viewPager.setCurrentItem(slideIndex++, true);
                    handler.postDelayed(slideRunnable, intervalMillis);
                } else {
                    onBackPressed();
                }
            }
        }, 1000);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch on the pager ends the slideshow, whatever the action was. Returning
                // false lets the pager still see the event.
                onBackPressed();

                return false;
            }
        });
    }

    /**
     * Pager adapter that builds one zoomable PhotoView per item. Pages load from mediaList in the
     * outer class, not from mediaItems.
     */
    public final class PhotoPagerAdapter extends PagerAdapter {

        public List<CustomMedia> mediaItems;

        public PhotoPagerAdapter(List<CustomMedia> mediaItems) {
            this.mediaItems = mediaItems;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Loading is capped at 800×800 to limit memory for large photos.
            Glide.with(container.getContext()).load(mediaList.get(position).getMediaPath()).override(800, 800).into(photoView);
            // A shown picture takes its touches itself, so its tap ends the slideshow here.
            photoView.setOnViewTapListener((tapped, x, y) -> onBackPressed());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public int getItemPosition(Object object) {

            // A page object is a PhotoView, not a CustomMedia, so this lookup returns
            // POSITION_NONE whenever the views are checked.
            if (mediaList.contains(object)) {
                return mediaList.indexOf(object);

            } else {
                return POSITION_NONE;
            }
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }
    }
}
