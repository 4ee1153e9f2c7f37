/*
 * Shows the shared video list in a multi-column grid and runs the actions a user picks on a
 * selection of videos. LoadVideosTask fills AppConstants.videoMedia in the background and only
 * then attaches a VideoAdapter and the click and multi-choice listeners. onCreateActionMode sizes
 * the adapter's selection arrays, and every batch task reads them by grid position against the
 * same shared list. Delete, move, copy, share and hide work in AsyncTasks that show a blocking
 * dialog, act on the files in the background, and change the shared list only on the main thread
 * before ending MainActivity.actionMode. The intentFired flag links startActivity and onResume,
 * choosing between a quick refresh and a full reload.
 */
package com.bradetro.gallery.hd.photoalbum.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bradetro.gallery.hd.photoalbum.MainActivity;
import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.UI.ShowImageActivity;
import com.bradetro.gallery.hd.photoalbum.adapter.FolderAdapter;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMedia;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.DialogUtils;
import com.bradetro.gallery.hd.photoalbum.utils.GalleryDatabase;
import com.bradetro.gallery.hd.photoalbum.utils.MediaUtils;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.bradetro.gallery.hd.photoalbum.utils.RandomStringGenerator;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The inner adapter, tasks and listeners read and write this fragment's fields directly. Fields
 * such as context, gridView, videoAdapter, destinationPath and isCopy therefore carry state from
 * one dialog or task to the next.
 */
public final class VideoFragment extends Fragment {
    /**
     * Built again each time the action mode's menu icon is tapped, so it only holds the most
     * recent popup.
     */
    PopupMenu popupMenu;
    /**
     * The position that the single-item actions (Detail, Rename, SetAs, Edit) work on.
     * onItemCheckedStateChanged sets it to the lowest checked position; when nothing is checked it
     * keeps its last value.
     */
    int selectedPosition;
    /**
     * Menu of the current popup. The select_all branch reads its title back to decide whether to
     * check or uncheck every item.
     */
    Menu menu;
    /**
     * File of selectedPosition, set by Detail, Rename and SetAs. The rename confirm listener reads
     * it later to take the old extension, so Rename must set it before the dialog is confirmed.
     */
    File selectedFile;
    GridView gridView;
    /**
     * Null until a load finishes with at least one video, and set back to null when each load
     * starts, so onResume and reloadVideos check it before use.
     */
    public VideoAdapter videoAdapter;
    /**
     * The host activity, taken in onCreateView. Tasks and dialogs use it, so none of them may run
     * before the view is created.
     */
    Context context;
    /**
     * Folder picked in the copy/move dialog. It is set on the main thread before CopyVideosTask or
     * MoveVideosTask starts, and those tasks read it in the background to build target paths.
     */
    private String destinationPath;
    private boolean intentFired = false;
    /**
     * Formats a video's taken time for the details dialog as full month name, day, year and
     * 12-hour time with an AM/PM marker. The English locale keeps month names and the marker in
     * English whatever the device language.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * Chooses which task the folder dialog starts: true starts CopyVideosTask, false starts
     * MoveVideosTask. The popup's Move and Copy items set it before they open the dialog.
     */
    boolean isCopy = true;

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //
    //	VideoAdapter
    //
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    public final class VideoAdapter extends BaseAdapter {
        /**
         * One flag per list position, kept equal to the grid's check marks by
         * onItemCheckedStateChanged and select_all. The batch tasks read it by index.
         */
        public boolean[] selected;
        /**
         * Holds only the checked positions, ordered by key. Its size is the number checked, and
         * keyAt(0) is the lowest checked position.
         */
        SparseBooleanArray selectedItems;
        Context context;

        //+ Constructor	: Context
        //@ Parameters 	: Context context
        //@ Return		: void
        public VideoAdapter(Context context) {
            this.context = context;
        }

        //+ getCount
        //@ Parameters 	: None
        //@ Return		: int
        public final int getCount() {
            // Reads the shared list's size each time it is called, so any change to that list must
            // be followed by notifyDataSetChanged on the main thread.
            return AppConstants.videoMedia.size();
        }

        //+ getItem
        //@ Parameters 	: int position
        //@ Return		: Object
        public final Object getItem(int position) {
            // Returns the position itself, boxed. The click handler passes this value as the id
            // argument of the reflected long press.
            return position;
        }

        //+ getItemId
        //@ Parameters 	: int position
        //@ Return		: long
        public final long getItemId(int position) {
            return position;
        }

        //+ getView
        //@ Parameters 	: int position, View convertView, ViewGroup parent
        //@ Return		: View
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern. A new row is inflated once and its child views are
            // cached in the tag; a recycled row reuses the cached holder, so findViewById runs
            // only for new rows.
            VideoViewHolder videoViewHolder;
            if (convertView == null) {
                // With a null root the layout's own root layout parameters are not applied; the
                // GridView supplies parameters when it adds the row.
                convertView = LayoutInflater.from(context).inflate(R.layout.album_item_adapter_video, null);
                videoViewHolder = new VideoViewHolder();
                videoViewHolder.thumbnail = convertView.findViewById(R.id.imgView);
                videoViewHolder.videoIcon = convertView.findViewById(R.id.imgVideo);
                videoViewHolder.selectedOverlay = convertView.findViewById(R.id.llSelected);
                videoViewHolder.durationText = convertView.findViewById(R.id.txtvideoduration);
                convertView.setTag(videoViewHolder);
            } else {
                videoViewHolder = (VideoViewHolder) convertView.getTag();
            }
            // With an empty list nothing is bound, and a recycled row keeps whatever it last
            // showed.
            if (AppConstants.videoMedia.size() > 0) {

                // The overlay follows this grid's own check marks, which exist only during its
                // action mode (the shared actionMode may be another tab's).
                if (gridView.isItemChecked(position)) {
                    videoViewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                } else {
                    videoViewHolder.selectedOverlay.setVisibility(View.GONE);
                }

                // Glide loads the thumbnail from the file path, scaled to fit a 250 by 250
                // request, and shows the placeholder color until it is ready. A new load into a
                // recycled ImageView replaces the earlier request for it.
                Glide.with(context).load(AppConstants.videoMedia.get(position).getMediaPath()).placeholder(R.color.Button_Normal_Color).override(250, 250).into(videoViewHolder.thumbnail);

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                // Every bind opens the file to read its duration on the main thread.
                // extractMetadata returns null when there is no duration, which shows as 0:00.
                mediaMetadataRetriever.setDataSource(context, Uri.fromFile(new File(AppConstants.videoMedia.get(position).getMediaPath())));
                String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The duration key gives milliseconds as text. For example "95000" parses to
                // 95000L, while a missing value becomes 0.
                long videoDuration = time == null ? 0 : Long.parseLong(time);
                try {
                    // release frees the native retriever for this row. It is declared to throw
                    // IOException, which is only logged here.
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // MediaUtils.formatDuration turns the milliseconds into the text shown on the
                // tile.
                String duration = MediaUtils.formatDuration(videoDuration);
                videoViewHolder.durationText.setText(duration);
            }
            return convertView;
        }

        /**
         * Holds the four child views of one row. It is stored in the row's tag so a recycled row
         * can be rebound without looking its views up again.
         */
        public final class VideoViewHolder {
            ImageView thumbnail;
            ImageView videoIcon;
            RelativeLayout selectedOverlay;
            TextView durationText;
        }
    }

    //+ onCreateView : inflates the fragment view
    //@ Parameters 	: LayoutInflater inflater, ViewGroup container
    //@ Return		: View
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.layout_video_fragment, container, false);
        context = getActivity();
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        // The grid is only configured here. The adapter is attached later by LoadVideosTask, which
        // onResume starts after the view exists.
        addGridView(rootView);
        return rootView;
    }

    //+ addGridView
    //@ Parameters 	: View rootView
    //@ Return		: void
    private void addGridView(View rootView) {
        // The orientation is read once, when the view is built. A changed column preference or a
        // rotation takes effect only when onCreateView runs again.
        gridView = rootView.findViewById(R.id.gvVideo);
        final int orientation = getResources().getConfiguration().orientation;
        // Example: with "3 in portrait(5 in landscape)" stored and the device in landscape, the
        // grid gets 5 columns. A stored value that matches no case leaves the column count from
        // the layout.
        switch (PreferenceUtil.getPreference(context, "gridColumn")) {
            case "1(List)":
                gridView.setNumColumns(1);
                break;

            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    gridView.setNumColumns(2);
                else
                    gridView.setNumColumns(4);
                break;

            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    gridView.setNumColumns(3);
                else
                    gridView.setNumColumns(5);
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    gridView.setNumColumns(4);
                else
                    gridView.setNumColumns(6);
                break;
        }
        // In modal multiple-choice mode a long press checks the item and starts an action mode
        // through the multi-choice listener.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        // The real listener is set only after videos have loaded, in LoadVideosTask.onPostExecute.
        gridView.setMultiChoiceModeListener(null);
        gridView.setTextFilterEnabled(true);
    }

    //+ startActivity : starts an activity and remembers that one was started
    //@ Parameters 	: Intent intent
    //@ Return		: void
    @Override
    public final void startActivity(Intent intent) {
        // Launches from this fragment that go through this method mark intentFired. The viewer
        // launch in the click handler does so via VideoFragment.this.startActivity; the SetAs
        // chooser calls context.startActivity and does not pass through here.
        Log.i("Gallery", "Fire Intent");
        // Records that an activity was started, so that on return onResume() refreshes the existing
        // list instead of starting a full reload.
        intentFired = true;
        super.startActivity(intent);
    }

    //+ onPrepareOptionsMenu : options menu
    //@ Parameters 	: Menu menu
    //@ Return		: void
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Shows the menu_popup item each time the menu is prepared while this fragment takes part.
        // The host menu must contain that item, since findItem is used without a null check.
        menu.findItem(R.id.menu_popup).setVisible(true);
    }

    //+ onCreate
    //@ Parameters 	: Bundle savedInstanceState
    //@ Return		: void
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Only delegates; all setup happens in onCreateView and onResume.
        super.onCreate(savedInstanceState);
    }

    //+ onResume : reloads the videos unless returning from a started activity
    //@ Parameters 	: None
    //@ Return		: void
    @Override
    public final void onResume() {
        // A resume after an activity started here reloads and sorts the list synchronously on the
        // main thread and refreshes the existing adapter. If no adapter exists, because the last
        // load found no videos, nothing is reloaded. Every other resume runs a full background
        // load.
        super.onResume();
        if (intentFired) {
            if (videoAdapter != null) {
                MediaUtils.loadVideos(getActivity());
                MediaUtils.sortVideos(getActivity());
                videoAdapter.notifyDataSetChanged();
            }
        } else {
            new LoadVideosTask().execute();
        }
        // Reset after each resume, so only the first resume after a launch takes the quick path.
        intentFired = false;
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //
    //	AsyncTask (MoveVideosTask)
    //
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    final class MoveVideosTask extends AsyncTask {
        /**
         * Moves every selected video into destinationPath by copying it there and then deleting
         * the source. Processed entries are gathered in moved, and onPostExecute drops them from
         * the shared list on the main thread.
         */
        Dialog progressDialog;
        GalleryDatabase dbHelper;
        ArrayList<CustomMedia> moved = new ArrayList<>();

        //+ onPreExecute
        //@ Parameters 	: None
        //@ Return		: void
        protected final void onPreExecute() {
            super.onPreExecute();
            // The database helper is opened here on the main thread and closed in onPostExecute,
            // so it stays open for the whole background loop.
            dbHelper = new GalleryDatabase(context);
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            // The dialog cannot be dismissed by the user, so the grid is blocked while files
            // change. onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //+ doInBackground
        //@ Parameters 	: Object... params
        //@ Return		: Void
        protected final Object doInBackground(Object... params) {
            // Always returns null; results are passed back through the moved list, not the return
            // value.
            return moveFiles();
        }

        //+ onPostExecute
        //@ Parameters 	: Object result
        //@ Return		: void
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The grid reads this list, so it changes here on the main thread.
            AppConstants.videoMedia.removeAll(moved);
            // Closed only after the background loop has finished, since the loop writes favorite
            // rows through it.
            dbHelper.close();
            DialogUtils.dismiss(progressDialog);
            // The shared action mode is ended only if one is active. When it belongs to this grid,
            // onDestroyActionMode then clears the selection.
            if (MainActivity.actionMode != null)
                MainActivity.actionMode.finish();
            Toast.makeText(context, "Move successful", Toast.LENGTH_SHORT).show();
        }

        //+ moveFiles
        //@ Parameters 	: None
        //@ Return		: Void
        private Void moveFiles() {
            try {
                // Walks the selection from the highest index down, so work on later entries is
                // done before earlier ones. The selection array and the shared media list are read
                // by index from this background thread, so both must keep their size and order
                // until the task ends; moved entries leave the list in onPostExecute.
                for (int i = videoAdapter.selected.length - 1; i >= 0; i--) {
                    if (videoAdapter.selected[i]) {
                        File sourceFile = new File(AppConstants.videoMedia.get(i).getMediaPath());
                        // The target keeps the source's file name in the chosen folder. For
                        // example, a clip.mp4 moved to the Camera folder becomes Camera/clip.mp4.
                        File targetFile = new File(destinationPath, sourceFile.getName());
                        if (MediaUtils.copyFile(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath())) {
                            if (targetFile.exists()) {
                                // The new copy is handed to MediaUtils.scanFile before the source
                                // is removed.
                                MediaUtils.scanFile(context, targetFile);
                                // The favorite row and the list entry are dropped only when deleting
                                // the source succeeded; the moved item shows again after a reload.
                                if (MediaUtils.deleteMedia(context, AppConstants.videoMedia.get(i))) {
                                    dbHelper.removeFavorite(AppConstants.videoMedia.get(i).getMediaId());
                                    moved.add(AppConstants.videoMedia.get(i));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop at once. Entries already added to moved still leave
                // the list in onPostExecute; the rest stay in place.
                e.printStackTrace();
            }
            return null;
        }
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //
    //	AsyncTask (CopyVideosTask)
    //
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    final class CopyVideosTask extends AsyncTask {
        /**
         * Copies each selected video into destinationPath under its own name. No database rows or
         * list entries change, so no notify is needed afterwards.
         */
        Dialog progressDialog;

        //+ onPreExecute
        //@ Parameters 	: None
        //@ Return		: void
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //+ doInBackground
        //@ Parameters 	: Object... params
        //@ Return		: Void
        protected final Object doInBackground(Object... params) {
            return copyFiles();
        }

        //+ onPostExecute
        //@ Parameters 	: Object result
        //@ Return		: void
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The list is unchanged by a copy, so onPostExecute only closes the dialog, ends the
            // action mode and shows a message.
            DialogUtils.dismiss(progressDialog);
            if (MainActivity.actionMode != null)
                MainActivity.actionMode.finish();
            Toast.makeText(context, "Copy successful", Toast.LENGTH_SHORT).show();
        }

        //+ copyFiles
        //@ Parameters 	: None
        //@ Return		: Void
        private Void copyFiles() {
            try {
                // Same loop and file naming as the move task, but without delete or favorite
                // steps; a failed copy is simply skipped.
                for (int i = videoAdapter.selected.length - 1; i >= 0; i--) {
                    if (videoAdapter.selected[i]) {
                        File sourceFile = new File(AppConstants.videoMedia.get(i).getMediaPath());

                        File targetFile = new File(destinationPath, sourceFile.getName());
                        if (MediaUtils.copyFile(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath())) {
                            // The copy is handed to MediaUtils.scanFile only when copyFile reports
                            // success and the target file exists.
                            if (targetFile.exists())
                                MediaUtils.scanFile(context, targetFile);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //
    //	AsyncTask (ShareVideosTask)
    //
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    final class ShareVideosTask extends AsyncTask {
        /**
         * Builds one Uri per selected video in the background, then passes the whole list to
         * MediaUtils.shareMedia on the main thread.
         */
        Dialog progressDialog;
        ArrayList<Uri> sharedUris = new ArrayList<>();

        //+ onPreExecute
        //@ Parameters 	: None
        //@ Return		: void
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Cleared before each run so the list holds only this run's Uris.
            sharedUris.clear();
        }

        //+ doInBackground
        //@ Parameters 	: Object... params
        //@ Return		: Void
        protected final Object doInBackground(Object... params) {
            return collectUris();
        }

        //+ onPostExecute
        //@ Parameters 	: Object result
        //@ Return		: void
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            DialogUtils.dismiss(progressDialog);
            if (MainActivity.actionMode != null)
                MainActivity.actionMode.finish();
            // Called after the action mode has ended. If nothing was collected, it still receives
            // an empty list.
            MediaUtils.shareMedia(context, sharedUris);
        }

        //+ collectUris
        //@ Parameters 	: None
        //@ Return		: Void
        private Void collectUris() {
            try {
                // Walks the selection in ascending order, so the Uris follow the grid's order.
                for (int i = 0; i < videoAdapter.selected.length; i++) {
                    if (videoAdapter.selected[i]) {
                        File videoFile = new File(AppConstants.videoMedia.get(i).getMediaPath());

                        try {
                            // The authority string must match a FileProvider declared for this
                            // app. If the file lies outside that provider's configured paths,
                            // getUriForFile throws and a file Uri is used instead.
                            Uri fileUri = FileProvider.getUriForFile(context, "com.bradetro.gallery.hd.photoalbum.fileprovider", videoFile);
                            sharedUris.add(fileUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sharedUris.add(Uri.fromFile(videoFile));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //
    //	AsyncTask (DeleteVideosTask)
    //
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    final class DeleteVideosTask extends AsyncTask {
        /**
         * Deletes each selected video, removes its favorite row, and notes it in deleted.
         * onPostExecute takes those entries off the shared list and redraws the grid.
         */
        Dialog progressDialog;
        GalleryDatabase dbHelper;
        ArrayList<CustomMedia> deleted = new ArrayList<>();

        //+ onPreExecute
        //@ Parameters 	: None
        //@ Return		: void
        protected final void onPreExecute() {
            super.onPreExecute();
            dbHelper = new GalleryDatabase(context);
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //+ doInBackground
        //@ Parameters 	: Object... params
        //@ Return		: Void
        protected final Object doInBackground(Object... params) {
            return deleteFiles();
        }

        //+ onPostExecute
        //@ Parameters 	: Object result
        //@ Return		: void
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The grid reads this list, so it changes here on the main thread.
            AppConstants.videoMedia.removeAll(deleted);
            dbHelper.close();
            DialogUtils.dismiss(progressDialog);
            if (MainActivity.actionMode != null)
                MainActivity.actionMode.finish();
            Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
            // Redraws the grid after the deleted entries leave the shared list.
            videoAdapter.notifyDataSetChanged();

        }

        //+ deleteFiles
        //@ Parameters 	: None
        //@ Return		: Void
        private Void deleteFiles() {
            try {
                // Walks from the highest index down, matching the other batch tasks.
                for (int i = videoAdapter.selected.length - 1; i >= 0; i--) {
                    if (videoAdapter.selected[i]) {
                        // Only an entry whose deleteMedia call reports success has its favorite
                        // row removed and is noted for removal.
                        if (MediaUtils.deleteMedia(context, AppConstants.videoMedia.get(i))) {
                            dbHelper.removeFavorite(AppConstants.videoMedia.get(i).getMediaId());
                            // The entry is only noted here; onPostExecute takes it off the list,
                            // so every index still matches selected[i] until the loop ends.
                            deleted.add(AppConstants.videoMedia.get(i));
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop; entries noted before it are still removed in
                // onPostExecute.
                e.printStackTrace();
            }
            return null;
        }
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //
    //	AsyncTask (MoveToPrivateTask)
    //
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    final class MoveToPrivateTask extends AsyncTask {
        /**
         * Hides each selected video under a random name in its own folder, records the hidden
         * entry in the database, and drops it from the shared list on the main thread.
         */
        Dialog progressDialog;
        GalleryDatabase dbHelper;
        ArrayList<CustomMedia> hidden = new ArrayList<>();

        //+ onPreExecute
        //@ Parameters 	: None
        //@ Return		: void
        protected final void onPreExecute() {
            super.onPreExecute();
            dbHelper = new GalleryDatabase(context);
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        //+ doInBackground
        //@ Parameters 	: Object... params
        //@ Return		: Void
        protected final Object doInBackground(Object... params) {
            return moveToPrivate();
        }

        //+ onPostExecute
        //@ Parameters 	: Object result
        //@ Return		: void
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The grid reads this list, so it changes here on the main thread.
            AppConstants.videoMedia.removeAll(hidden);
            DialogUtils.dismiss(progressDialog);
            dbHelper.close();
            if (MainActivity.actionMode != null)
                MainActivity.actionMode.finish();
            Toast.makeText(context, "Added to private", Toast.LENGTH_SHORT).show();
            videoAdapter.notifyDataSetChanged();
        }

        //+ moveToPrivate
        //@ Parameters 	: None
        //@ Return		: Void
        private Void moveToPrivate() {
            try {
                for (int i = videoAdapter.selected.length - 1; i >= 0; i--) {
                    if (videoAdapter.selected[i]) {
                        File sourceFile = new File(AppConstants.videoMedia.get(i).getMediaPath());
                        // The copy gets a 30-character name from RandomStringGenerator in the
                        // source's own folder. The name is only that string, with no extension
                        // from the source.
                        File targetFile = new File(sourceFile.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                        if (MediaUtils.copyFile(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath())) {
                            if (targetFile.exists()) {
                                MediaUtils.deleteMedia(context, AppConstants.videoMedia.get(i));
                                // hideMedia gets the original entry together with the new path,
                                // and the favorite row for the entry's id is then removed.
                                dbHelper.hideMedia(AppConstants.videoMedia.get(i), targetFile.getAbsolutePath());
                                dbHelper.removeFavorite(AppConstants.videoMedia.get(i).getMediaId());
                                // Same rule as in deletion: the entry is noted for removal only
                                // after the copy exists, the original is deleted, and the database
                                // rows are written; onPostExecute takes it off the list.
                                hidden.add(AppConstants.videoMedia.get(i));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop; entries already in hidden are still taken off the
                // list.
                e.printStackTrace();
            }
            return null;
        }
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    //
    //	AsyncTask (LoadVideosTask)
    //
    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    final class LoadVideosTask extends AsyncTask {
        //+ onPreExecute
        //@ Parameters 	: None
        //@ Return		: void
        protected final void onPreExecute() {
            super.onPreExecute();
            // Uses the activity's static progress bar, which must exist before any load starts.
            MainActivity.progressBar.setVisibility(View.VISIBLE);
            MainActivity.progressBar.setProgress(0);
            // The adapter reference is dropped while loading. Code that reads videoAdapter during
            // this time sees null, and the grid lets go of it, so nothing reads the list on this
            // thread while the background rewrites it.
            videoAdapter = null;
            gridView.setAdapter(null);
        }

        //+ doInBackground
        //@ Parameters 	: Object... params
        //@ Return		: Void
        protected final Object doInBackground(Object... params) {
            // Returns null; onPostExecute reads the filled shared list, not the return value.
            return loadVideos();
        }

        //+ onPostExecute
        //@ Parameters 	: Object result
        //@ Return		: void
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The progress bar is hidden before the empty check, so it never stays visible when no
            // videos are found.
            MainActivity.progressBar.setVisibility(View.GONE);
            // With no videos, the task returns before attaching an adapter or listeners, and the
            // grid stays empty.
            if (AppConstants.videoMedia.size() <= 0) {
                Toast.makeText(getActivity(), "No Videos", Toast.LENGTH_SHORT).show();
                return;
            }

            // A new adapter is made for each load, and its selection arrays stay null until an
            // action mode starts.
            videoAdapter = new VideoAdapter(getActivity());
            gridView.setAdapter(videoAdapter);
            // A tap either enters selection mode by reflection, plays the video, or opens the
            // viewer. Which one depends on two stored preferences.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // When the flag preference is "1", the tap is turned into a long press:
                    // AbsListView's private performLongPress is invoked, which in modal mode
                    // checks the item and starts the action mode.
                    if (PreferenceUtil.getPreference(context, "flag").equalsIgnoreCase("1")) {
                        try {
                            Method m = AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
                            m.setAccessible(true);
                            m.invoke(gridView, view, position, videoAdapter.getItem(position));

                            Field field = AbsListView.class.getDeclaredField("mTouchMode");
                            field.setAccessible(true);
                            // The grid's touch mode is set back to rest (-1, TOUCH_MODE_REST). The
                            // reflected field lookup fails with an exception if the field does not
                            // exist.
                            field.setInt(gridView, -1);

                            // Clears the pressed state left by the tap, so the tile does not stay
                            // highlighted after the long press.
                            gridView.setPressed(false);
                            view.setPressed(false);

                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e1) {
                            e1.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        }
                        // The flag goes back to "0" even when reflection failed, so only the next
                        // tap is turned into a long press.
                        PreferenceUtil.setPreferenceString(context, "flag", "0");
                    } else {

                        // When PlayVideoImd is "1" the video plays at once. Otherwise
                        // ShowImageActivity opens with the position and flag value 2, and it must
                        // read the same shared list for that position to match.
                        if (PreferenceUtil.getPreference(context, "PlayVideoImd").equals("1")) {
                            MediaUtils.playVideo(context, AppConstants.videoMedia.get(position).getMediaPath());
                        } else {
                            Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                            intent.putExtra(AppConstants.positionKey, position);
                            intent.putExtra(AppConstants.flagKey, 2);
                            // Calling the fragment's own startActivity sets intentFired, so
                            // onResume only refreshes when the viewer closes.
                            VideoFragment.this.startActivity(intent);
                        }
                    }
                }
            });
            // Keeps the adapter's selection arrays in step with the grid's check marks and
            // dispatches the action-bar and popup commands.
            gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                //+ onItemCheckedStateChanged
                //@ Parameters 	: ActionMode mode, int position, long id, boolean checked
                //@ Return		: void
                public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // Example: 3 checked out of 12 shown gives the title "3 / 12".
                    mode.setTitle(gridView.getCheckedItemCount() + " / " + gridView.getCount());
                    // Indexed by grid position. The array was sized to the list when this action
                    // mode was created.
                    videoAdapter.selected[position] = checked;
                    if (checked) {
                        videoAdapter.selectedItems.put(position, checked);
                    } else {
                        videoAdapter.selectedItems.delete(position);
                    }
                    // Redraws the tiles so the selection overlays follow the new check marks.
                    videoAdapter.notifyDataSetChanged();
                    // The single-item actions act on the one item left checked.
                    if (videoAdapter.selectedItems.size() > 0) selectedPosition = videoAdapter.selectedItems.keyAt(0);
                }

                //+ onActionItemClicked
                //@ Parameters 	: ActionMode mode, MenuItem item
                //@ Return		: boolean
                public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.icon_menu:

                            // The popup is anchored to the action item's own view, found in the
                            // activity by the same id.
                            View v = getActivity().findViewById(R.id.icon_menu);
                            popupMenu = new PopupMenu(getActivity(), v);
                            popupMenu.inflate(R.menu.list_selection_menu);
                            menu = popupMenu.getMenu();

                            // Example: with 12 videos and 5 selected the entry reads "Select All";
                            // with all 12 selected it reads "DeSelect".
                            int listSize = videoAdapter.getCount();
                            int selectedSize = videoAdapter.selectedItems.size();

                            menu = popupMenu.getMenu();
                            if ((selectedSize < listSize))
                                menu.findItem(R.id.select_all).setTitle("Select All");
                            else if (selectedSize == listSize)
                                menu.findItem(R.id.select_all).setTitle("DeSelect");

                            // With more than one item checked, the single-item entries are hidden,
                            // since they act only on selectedPosition.
                            if (gridView.getCheckedItemCount() > 1) {
                                menu.findItem(R.id.Edit_item).setVisible(false);
                                menu.findItem(R.id.Detail).setVisible(false);
                                menu.findItem(R.id.Rename).setVisible(false);
                                menu.findItem(R.id.SetAs).setVisible(false);
                            }
                            PopupMenu.OnMenuItemClickListener menuListener = new PopupMenu.OnMenuItemClickListener() {
                                public boolean onMenuItemClick(MenuItem item) {
                                    final Dialog detailDialog;
                                    switch (item.getItemId()) {
                                        case R.id.Detail:

                                            // The details dialog shows the name, taken time,
                                            // formatted size and path of the file at
                                            // selectedPosition.
                                            detailDialog = new Dialog(getActivity(), R.style.CustomDialog);
                                            detailDialog.setContentView(R.layout.image_detail_dialog);
                                            try {
                                                selectedFile = new File(AppConstants.videoMedia.get(selectedPosition).getMediaPath());
                                                TextView txtTitle = detailDialog.findViewById(R.id.txtTitle);
                                                TextView txtTime = detailDialog.findViewById(R.id.txtTime);
                                                TextView txtSize = detailDialog.findViewById(R.id.txtSize);
                                                TextView txtPath = detailDialog.findViewById(R.id.txtPath);
                                                txtTitle.setText(selectedFile.getName());
                                                txtTime.setText(dateFormat.format(new Date(AppConstants.videoMedia.get(selectedPosition).getMediaTakenMilli())));
                                                txtSize.setText(MediaUtils.formatFileSize(selectedFile.length()));
                                                txtPath.setText(selectedFile.getAbsolutePath());
                                                // media type 3 has no width and height rows
                                                if (AppConstants.videoMedia.get(selectedPosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                                                    detailDialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                                                    detailDialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                                                } else {
                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    options.inJustDecodeBounds = true;
                                                    // inJustDecodeBounds reads only the image's size,
                                                    // without decoding pixels into memory. A file that
                                                    // cannot be decoded leaves outWidth and outHeight at
                                                    // -1.
                                                    BitmapFactory.decodeFile(AppConstants.videoMedia.get(selectedPosition).getMediaPath(), options);
                                                    TextView txtWidth = detailDialog.findViewById(R.id.txtWidth);
                                                    TextView txtHeight = detailDialog.findViewById(R.id.txtHeight);
                                                    txtWidth.setText("" + options.outWidth);
                                                    txtHeight.setText("" + options.outHeight);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            TextView txtClose = detailDialog.findViewById(R.id.txtDialogClose);
                                            txtClose.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    DialogUtils.dismiss(detailDialog);
                                                }
                                            });
                                            detailDialog.show();
                                            break;

                                        // Shows the name without its extension for editing; the
                                        // old extension is added back on confirm.
                                        case R.id.Rename:
                                            detailDialog = new Dialog(getActivity(), R.style.CustomDialog);
                                            detailDialog.setContentView(R.layout.dialog_for_rename);

                                            TextView txtCancel = (TextView) detailDialog.findViewById(R.id.txtDialogCancel);
                                            TextView txtRename = (TextView) detailDialog.findViewById(R.id.txtDialogConfirm);
                                            final EditText etxtRename = (EditText) detailDialog.findViewById(R.id.txtRename);
                                            try {
                                                selectedFile = new File(AppConstants.videoMedia.get(selectedPosition).getMediaPath());
                                                // A name with no dot is shown whole.
                                                int dot = selectedFile.getName().lastIndexOf(".");
                                                String fileName = dot < 0 ? selectedFile.getName() : selectedFile.getName().substring(0, dot);
                                                etxtRename.setText(fileName);
                                                etxtRename.setSelection(fileName.length());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            txtCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    DialogUtils.dismiss(detailDialog);
                                                }
                                            });

                                            txtRename.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        String fileName = etxtRename.getText().toString();
                                                        if (!fileName.isEmpty()) {
                                                            int dot = selectedFile.getName().lastIndexOf(".");
                                                            // Example: for holiday.mp4 the field shows
                                                            // "holiday"; typing "trip" gives trip.mp4. For a
                                                            // name with no dot nothing is added.
                                                            fileName += dot < 0 ? "" : selectedFile.getName().substring(dot);
                                                            // renameMedia returns the new path, or null when the
                                                            // rename did not happen; on null the dialog stays
                                                            // open with a hint.
                                                            String newPath = MediaUtils.renameMedia(getActivity(), AppConstants.videoMedia.get(selectedPosition), fileName);
                                                            if (newPath != null) {
                                                                // The list entry's path is updated in place. The
                                                                // grid itself is not notified from here.
                                                                AppConstants.videoMedia.get(selectedPosition).setMediaPath(newPath);
                                                                DialogUtils.dismiss(detailDialog);
                                                            } else {
                                                                Toast.makeText(getActivity(), "Try different name", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            etxtRename.requestFocus();
                                                            etxtRename.setError("Image name can not be empty!");
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            detailDialog.show();
                                            break;

                                        case R.id.Move_item:
                                            // Move and Copy share one folder dialog; isCopy tells
                                            // it which task to start.
                                            isCopy = false;
                                            showCopyMoveDialog();

                                            return false;

                                        case R.id.copy_item:
                                            isCopy = true;
                                            showCopyMoveDialog();

                                            break;

                                        case R.id.SetAs:
                                            try {
                                                selectedFile = new File(AppConstants.videoMedia.get(selectedPosition).getMediaPath());
                                                // ACTION_ATTACH_DATA offers the file, through a
                                                // chooser, to apps that can use it as something such
                                                // as a wallpaper or contact photo.
                                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                intent.setDataAndType(Uri.fromFile(selectedFile), "image/*");
                                                intent.putExtra("mimeType", "image/*");
                                                context.startActivity(Intent.createChooser(intent, "Set as"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;

                                        case R.id.Edit_item:

                                            // Only a video entry gets a response, a message that
                                            // it cannot be edited; other types do nothing here.
                                            if (AppConstants.videoMedia.get(selectedPosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                                                Toast.makeText(context, "video can not edit", Toast.LENGTH_SHORT).show();
                                            }

                                            break;

                                        case R.id.Add_to_private:
                                            // Hides the current selection through
                                            // MoveToPrivateTask.
                                            new MoveToPrivateTask().execute();
                                            break;

                                        case R.id.select_all:
                                            // While the action mode is active, each setItemChecked
                                            // call also reaches onItemCheckedStateChanged, which
                                            // updates selectedItems, the title and the overlays.
                                            if (menu.findItem(R.id.select_all).getTitle() == "Select All") {
                                                for (int i = 0; i < videoAdapter.selected.length; i++) {
                                                    videoAdapter.selected[i] = true;
                                                    gridView.setItemChecked(i, true);
                                                }
                                            } else if (menu.findItem(R.id.select_all).getTitle() == "DeSelect") {
                                                for (int i = 0; i < videoAdapter.selected.length; i++) {
                                                    videoAdapter.selected[i] = false;
                                                    gridView.setItemChecked(i, false);
                                                }
                                            }
                                            break;
                                    }
                                    // Returns false for every popup entry handled in this
                                    // listener.
                                    return false;
                                }
                            };

                            popupMenu.setOnMenuItemClickListener(menuListener);
                            popupMenu.show();

                            break;
                        case R.id.menu_delete:
                            // Starts deleting the current selection at once, with no confirmation
                            // dialog.
                            new DeleteVideosTask().execute();
                            break;
                        case R.id.menu_share:
                            // Shares the current selection through ShareVideosTask.
                            new ShareVideosTask().execute();
                            break;
                    }
                    return false;
                }

                //+ onCreateActionMode
                //@ Parameters 	: ActionMode mode, Menu menu
                //@ Return		: boolean
                public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Published so the tasks and other screens can end this mode.
                    MainActivity.actionMode = mode;
                    // The selection arrays are created fresh each time an action mode starts,
                    // sized to the media list at that moment. selected must have the same length
                    // as the list, because the actions index it by grid position.
                    videoAdapter.selected = new boolean[AppConstants.videoMedia.size()];
                    videoAdapter.selectedItems = new SparseBooleanArray();
                    mode.getMenuInflater().inflate(R.menu.menu_select, menu);
                    return true;
                }

                // Returns false because the menu does not change after creation.
                public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                //+ onDestroyActionMode
                //@ Parameters 	: ActionMode mode
                //@ Return		: void
                public final void onDestroyActionMode(ActionMode mode) {
                    // Clearing the selection leaves no stale flags once the mode has ended.
                    for (int i = 0; i < videoAdapter.selected.length; i++) {
                        videoAdapter.selected[i] = false;
                    }
                    videoAdapter.selectedItems.clear();
                    videoAdapter.notifyDataSetChanged();
                    // The shared actionMode is cleared last. The tasks check it before ending
                    // the mode.
                    MainActivity.actionMode = null;
                }
            });
        }

        //+ loadVideos
        //@ Parameters 	: None
        //@ Return		: Void
        private Void loadVideos() {
            // Exceptions are swallowed here. The shared list stays as far as it was filled, and
            // onPostExecute decides by its size.
            try {
                MediaUtils.loadVideos(context);
                MediaUtils.sortVideos(getActivity());
            } catch (Exception e) {
            }
            return null;
        }
    }

    //+ showCopyMoveDialog
    //@ Parameters 	: None
    //@ Return		: void
    public final void showCopyMoveDialog() {

        // Not cancelable, so it closes only by Cancel, by picking a folder, or by Create New.
        final Dialog copyMoveDialog = new Dialog(context, R.style.CustomDialog);
        copyMoveDialog.setContentView(R.layout.layout_copy_move);
        copyMoveDialog.setCancelable(false);

        if (isCopy)
            ((TextView) copyMoveDialog.findViewById(R.id.txtTitleBottomSheet)).setText("Copy To");
        else
            ((TextView) copyMoveDialog.findViewById(R.id.txtTitleBottomSheet)).setText("Move To");

        TextView txtDialogCancel = copyMoveDialog.findViewById(R.id.txtDialogCancel);
        txtDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.dismiss(copyMoveDialog);
            }
        });

        ListView listViewFolder = copyMoveDialog.findViewById(R.id.listViewFolder);

        // The album list is built only when it is empty, so an existing list is reused as it is.
        if (AppConstants.albums.size() <= 0)
            MediaUtils.buildAlbums(getActivity());
        listViewFolder.setAdapter(new FolderAdapter(context, AppConstants.albums));
        listViewFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtils.dismiss(copyMoveDialog);
                File selectedDir = new File(AppConstants.albums.get(position).getMediaPath());
                // The album entry's media path is a file inside the album folder, so its parent is
                // the folder. For example, Camera/a.jpg gives Camera.
                destinationPath = selectedDir.getParent();

                // destinationPath is set before the task starts, because the task reads it in the
                // background.
                if (isCopy)
                    new CopyVideosTask().execute();
                else
                    new MoveVideosTask().execute();
            }
        });

        copyMoveDialog.findViewById(R.id.txtDialogCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(copyMoveDialog);
                final Dialog createNewDialog = new Dialog(context, R.style.CustomDialog);
                createNewDialog.setContentView(R.layout.create_new_folder_dialog);
                TextView txtDialogCancel = createNewDialog.findViewById(R.id.txtDialogCancel);
                final EditText editText = createNewDialog.findViewById(R.id.txtNewAlbum);
                txtDialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.dismiss(createNewDialog);
                    }
                });

                createNewDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String folderName = editText.getText().toString();
                        if (!folderName.isEmpty()) {
                            // The new folder is made under MediaUtils.getGalleryFolder; a folder
                            // that already exists under that name is reused.
                            File newFolder = new File(MediaUtils.getGalleryFolder(), folderName);
                            if (!newFolder.exists())
                                newFolder.mkdir();
                            // The folder's own path is the destination here, unlike the album
                            // list, which uses the parent of a file.
                            destinationPath = newFolder.getAbsolutePath();
                            DialogUtils.dismiss(createNewDialog);

                            if (isCopy)
                                new CopyVideosTask().execute();
                            else
                                new MoveVideosTask().execute();


                        } else {
                            editText.requestFocus();
                            // An empty name keeps the dialog open and shows this error on the
                            // field.
                            editText.setError("ImageAlbum name can not be empty!");
                        }
                    }
                });
                createNewDialog.show();
            }
        });
        copyMoveDialog.show();
    }

    //+ reloadVideos
    //@ Parameters 	: None
    //@ Return		: void
    public final void reloadVideos() {

        // Re-sorts the shared list in place and redraws; with no videos there is no adapter yet.
        MediaUtils.sortVideos(getActivity());
        // Re-sorts in place and redraws only when an adapter exists; before the first load with
        // videos there is none.
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }
}
