/*
 * Fills the shared AppConstants.mediaItems list once in onCreate, either from the favourites
 * database or from the bucket id passed in the intent. The grid's adapter keeps no copy of its own
 * and reads that shared list on every call. onResume refreshes the grid so that items the viewer
 * removed disappear. A tap starts ShowImageActivity with the tapped position, flag 1, and whether
 * the Favorite album is open.
 */
package com.bradetro.gallery.hd.photoalbum.UI;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMedia;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.GalleryDatabase;
import com.bradetro.gallery.hd.photoalbum.utils.MediaUtils;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One album's media in a grid. The album's list is put in AppConstants.mediaItems, the list
 * ShowImageActivity pages through for source 1, so what the viewer removes leaves this grid too.
 * The Favorite album (AppConstants.favoriteAlbumOpen) is read from the favourites table.
 */
public class GalleryAlbumItemActivity extends AppCompatActivity {
    /**
     * Kept as a field so onResume can tell the grid that the shared list may have changed.
     */
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_album_item);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getIntent().getStringExtra(AppConstants.albumNameKey));

        ArrayList<CustomMedia> albumMedia;
        if (AppConstants.favoriteAlbumOpen) {
            // The database is closed right after the single read.
            GalleryDatabase database = new GalleryDatabase(this);
            albumMedia = database.getFavorites();
            database.close();
        } else {
            albumMedia = MediaUtils.getMediaByBucketId(getIntent().getStringExtra(AppConstants.bucketIdKey));
        }
        // Clearing and refilling keeps the same list object that the adapter and the viewer both
        // read. A null result leaves the list empty.
        AppConstants.mediaItems.clear();
        if (albumMedia != null) {
            AppConstants.mediaItems.addAll(albumMedia);
        }

        GridView gridView = (GridView) findViewById(R.id.gvPhotos);
        // The column labels start with their portrait count; landscape shows two more, except
        // in the list.
        int columns = PreferenceUtil.getPreference(this, "gridColumn").charAt(0) - '0';
        // For example, "4 in portrait(6 in landscape)" gives '4' - '0' = 4, which becomes 6 in
        // landscape; "1(List)" gives 1 and stays 1.
        if (columns > 1 && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            columns += 2;
        }
        // A count of zero or less, from a first character at or below '0', leaves the layout's own
        // column count in place.
        if (columns > 0) {
            gridView.setNumColumns(columns);
        }
        adapter = new AlbumMediaAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GalleryAlbumItemActivity.this, ShowImageActivity.class);
                // The position indexes AppConstants.mediaItems, which the viewer pages through
                // when the flag is 1.
                intent.putExtra(AppConstants.positionKey, position);
                intent.putExtra(AppConstants.flagKey, 1);
                intent.putExtra(AppConstants.fromFavouriteKey, AppConstants.favoriteAlbumOpen ? 1 : 0);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up removals the viewer made to the shared list while this screen was behind it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    final class AlbumMediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AppConstants.mediaItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the media item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled cells keep their old state, so every cell part is set again below.
            if (view == null) {
                view = LayoutInflater.from(GalleryAlbumItemActivity.this).inflate(R.layout.adapter_private, parent, false);
            }
            CustomMedia media = AppConstants.mediaItems.get(position);
            view.findViewById(R.id.imgVideo).setVisibility(media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? View.VISIBLE : View.GONE);
            // This grid has no selection, so the selected overlay is always hidden.
            view.findViewById(R.id.llSelected).setVisibility(View.GONE);
            // Thumbnails are decoded at 250x250, and the placeholder colour shows while a recycled
            // cell loads its new image.
            Glide.with(GalleryAlbumItemActivity.this).load(media.getMediaPath()).placeholder(R.color.Button_Normal_Color)
                    .override(250, 250).into((ImageView) view.findViewById(R.id.imgView));
            return view;
        }
    }
}
