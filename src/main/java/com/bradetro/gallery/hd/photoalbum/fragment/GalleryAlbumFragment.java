/*
 * Shows the albums in a grid and opens an album's item screen when a cell is tapped. Album data
 * lives in shared static lists on AppConstants, which MediaUtils fills and sorts. The first time
 * the fragment becomes visible, a background AsyncTask rebuilds those lists: setUserVisibleHint
 * starts it when the fragment is already resumed, and onStart starts it otherwise. During the load
 * the grid's adapter is detached and MainActivity's progress bar is shown. onResume refreshes the
 * lists in place once albums exist, and reloadAlbums re-sorts them and binds a fresh adapter.
 */
package com.bradetro.gallery.hd.photoalbum.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.bradetro.gallery.hd.photoalbum.MainActivity;
import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.UI.GalleryAlbumItemActivity;
import com.bradetro.gallery.hd.photoalbum.adapter.AlbumAdapter;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMedia;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.MediaUtils;

public final class GalleryAlbumFragment extends Fragment {

    AlbumAdapter albumAdapter;
    private GridView albumGrid;
    /**
     * Last value passed to setUserVisibleHint; onStart reads it to start the load when the hint
     * arrived before the fragment was resumed.
     */
    private boolean isVisibleToUser;
    private int loadCount = 0;
    /**
     * Set when a load task starts so that onStart does not start another; setUserVisibleHint does
     * not read it.
     */
    private boolean loadStarted = false;
    private static boolean albumsLoaded = false;

    /**
     * Re-sorts the shared album list and binds a new adapter; albumGrid is assigned in
     * onCreateView, so this must run after the view exists.
     */
    public final void reloadAlbums() {
        MediaUtils.sortAlbums(getActivity());
        albumAdapter = new AlbumAdapter(getActivity());
        albumGrid.setAdapter(albumAdapter);
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
            albumGrid.invalidateViews();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.layout_for_gallery_album, container, false);
        setHasOptionsMenu(true);
        albumGrid = (GridView) rootView.findViewById(R.id.gvAlbumName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            albumGrid.setNestedScrollingEnabled(true);
        }

        Log.i("Gallery", "GalleryAlbumFragment Loading");
        // Bound at once so the grid shows whatever the shared list already holds; the load task
        // detaches it and then reattaches it.
        albumAdapter = new AlbumAdapter(getActivity());
        albumGrid.setAdapter(albumAdapter);
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> gridview, View adapteritemView, int position, long id) {
                // A tap on the album named Favorite, compared ignoring case, sets a global flag,
                // and a tap on any other album clears it.
                AppConstants.favoriteAlbumOpen = AppConstants.albums.get(position).getMediaBucketName().equalsIgnoreCase("Favorite");
                Intent startIntent = new Intent(getActivity(), GalleryAlbumItemActivity.class);
                // Position, name and bucket id are read from the shared list at tap time, so the
                // list's order must match the grid's.
                startIntent.putExtra(AppConstants.albumPositionKey, position);
                startIntent.putExtra(AppConstants.albumNameKey, AppConstants.albums.get(position).getMediaBucketName());
                startIntent.putExtra(AppConstants.bucketIdKey, AppConstants.albums.get(position).getMediaBucketId());
                startActivity(startIntent);
            }
        });
        return rootView;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null if menu_popup is absent from the inflated menu, and calling
        // setVisible on it would then throw.
        menu.findItem(R.id.menu_popup).setVisible(true);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // A load starts only when the fragment is both visible and resumed; otherwise the stored
        // flag lets onStart start it later.
        if (!isVisibleToUser || !isResumed()) {

        } else {
            new AlbumLoadTask().execute();
            loadStarted = true;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (isVisibleToUser && !loadStarted) {
            new AlbumLoadTask().execute();
            loadStarted = true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This runs only after a first load has filled the album list, and the refresh happens on
        // the main thread.
        if (AppConstants.albums.size() > 0 && albumAdapter != null) {
            MediaUtils.loadImagesAndVideos(getActivity());
            MediaUtils.buildAlbums(getActivity());
            MediaUtils.sortAlbums(getActivity());
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the shared media and album lists off the main thread and keeps the grid detached
     * from its adapter until they are rebuilt.
     */
    final class AlbumLoadTask extends AsyncTask<Void, Integer, Void> {

        protected final void onPreExecute() {
            super.onPreExecute();
            // progressBar is a static field on MainActivity, so the activity must have assigned it
            // before this task runs.
            MainActivity.progressBar.setVisibility(View.VISIBLE);
            MainActivity.progressBar.setProgress(0);
            // Nothing reads the albums on this thread while the background rewrites them.
            albumGrid.setAdapter(null);
        }

        /**
         * Loads media, groups it into albums, sorts the albums and copies allMedia into
         * mediaItems. Any exception is printed and swallowed, so onPostExecute still runs and
         * rebinds whatever the lists hold.
         */
        private Void loadAlbumsInBackground() {
            try {
                MediaUtils.loadImagesAndVideos(getActivity());
                MediaUtils.buildAlbums(getActivity());
                MediaUtils.sortAlbums(getActivity());
                // Cleared before the copy so that mediaItems holds exactly the elements of
                // allMedia, in the same order.
                AppConstants.mediaItems.clear();
                for (CustomMedia elem : AppConstants.allMedia) {
                    AppConstants.mediaItems.add(elem);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            return loadAlbumsInBackground();
        }

        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            MainActivity.progressBar.setVisibility(View.GONE);
            // Reattaches the adapter that onPreExecute detached, now reading the rebuilt lists.
            albumGrid.setAdapter(albumAdapter);
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();
            }
        }
    }
}
