/*
 * Shows the shared media list AppConstants.allMedia in a grid and runs bulk actions on the items
 * the user checks. LoadMediaTask refills and sorts that list off the main thread, then installs a
 * MediaAdapter along with the tap and multi-select listeners. The multi-select listener records
 * checks in the adapter's checkedItems and checkedPositions and keeps the lowest checked index in
 * selectedPosition. Delete, share, hide, copy and move each run as an AsyncTask: its background
 * step walks checkedItems against allMedia indexes, and its onPostExecute drops finished entries,
 * ends the shared action mode and shows a toast. startActivity and onResume share the static
 * intentFired flag, so the resume after a launch through this fragment only redraws the grid.
 */
package com.bradetro.gallery.hd.photoalbum.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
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
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class PhotoListFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment. It is set by the startActivity
     * override and reset at the end of each onResume; while it is true, the next resume redraws
     * the grid instead of reloading the media.
     */
    private static boolean intentFired;
    /**
     * Replaced by each load that finds media and by reloadAdapter. Its checkedItems array exists
     * only after onCreateActionMode, so the bulk tasks that read it depend on an action mode
     * having been opened on this grid.
     */
    public MediaAdapter adapter;
    /**
     * Set by the copy_item and Move_item popup entries just before showCopyMoveDialog, then read
     * again once a folder is chosen to start either CopyFilesTask or MoveFilesTask.
     */
    boolean copyMode = true;
    Context context;
    GridView gridView;
    /**
     * Holds the popup's menu, so the select_all entry can later check the title it was given when
     * the popup opened.
     */
    Menu menu;
    PopupMenu popupMenu;
    /**
     * Formats the taken time shown in the details dialog, with English month names and a 12-hour
     * clock with AM/PM marker, whatever the device locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * Absolute path of the directory that CopyFilesTask and MoveFilesTask write into. It is set
     * from the folder dialog before either task is started.
     */
    private String targetFolder;
    /**
     * Written by each single-item popup action from selectedPosition; the rename confirm handler
     * reads it later to keep the extension.
     */
    File selectedFile;
    /**
     * Lowest index in checkedPositions, updated on every check change; the details, rename, set-as
     * and edit actions all read it.
     */
    int selectedPosition;

    /**
     * Only launches made through this fragment's own startActivity set the flag. The calls made
     * through context.startActivity in this file go straight to the host activity and leave it
     * false.
     */
    @Override
    public final void startActivity(Intent intent) {
        Log.i("Gallery", "Fire Intent");
        // Static, so the mark survives fragment recreation and is read in onResume() on the
        // following resume.
        intentFired = true;
        super.startActivity(intent);
    }

    /**
     * The options menu is only prepared because onCreateView calls setHasOptionsMenu(true). The
     * menu_popup item is made visible again each time the menu is prepared.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_popup).setVisible(true);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * A resume right after a launch keeps the current list and only redraws, for example so that a
     * changed item shows again without a full rescan. Every other resume, including the first one,
     * runs LoadMediaTask.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (intentFired) {
            // The adapter is still null if no load has yet found media, and in that case there is
            // nothing to redraw.
            if (AppConstants.allMedia.size() > 0 && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            new LoadMediaTask().execute();
        }
        // Reset on every resume, so only the one resume that directly follows a launch skips the
        // reload.
        intentFired = false;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.layout_photos, viewGroup, false);
        // The host activity is kept as the context used by the dialogs, toasts, tasks and intents
        // throughout this fragment.
        context = getActivity();
        setHasOptionsMenu(true);
        gridView = rootView.findViewById(R.id.gvPhotos);
        int orientation = getResources().getConfiguration().orientation;
        // Each option names a portrait and a landscape count. For example, "3 in portrait(5 in
        // landscape)" gives 3 columns when upright and 5 when sideways. A value matching none of
        // the cases keeps the column count from the layout.
        switch (PreferenceUtil.getPreference(context, "gridColumn")) {
            case "1(List)":
                gridView.setNumColumns(1);
                break;
            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }
                break;
            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(3);
                } else {
                    gridView.setNumColumns(5);
                }
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(4);
                } else {
                    gridView.setNumColumns(6);
                }
                break;
        }
        // In this mode a long press starts an action mode with multiple selection. The listener is
        // cleared here and set by LoadMediaTask only when the list has media, so an empty grid
        // gets no selection callbacks of its own.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);
        gridView.setTextFilterEnabled(true);
        return rootView;
    }

    /**
     * Lets the user pick a destination folder for the checked items, either an existing album or a
     * newly created folder. It stores that folder in targetFolder and then starts the copy or move
     * task that copyMode selects. The title reads "Copy To" or "Move To" to match that mode.
     */
    public final void showCopyMoveDialog() {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.layout_copy_move);
        // Not cancelable, so only the cancel button, picking an album or switching to "create new"
        // closes it.
        dialog.setCancelable(false);
        TextView textView;
        if (copyMode) {
            textView = dialog.findViewById(R.id.txtTitleBottomSheet);
            textView.setText("Copy To");
        } else {
            textView = dialog.findViewById(R.id.txtTitleBottomSheet);
            textView.setText("Move To");
        }
        dialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DialogUtils.dismissDialog(dialog);
            }
        });
        ListView listView = dialog.findViewById(R.id.listViewFolder);
        // The album list is built only when it is empty, and an already-built list is reused as it
        // is.
        if (AppConstants.albums.size() <= 0) {
            MediaUtils.buildAlbums(getActivity());
        }
        FolderAdapter folderAdapter = new FolderAdapter(context, AppConstants.albums);
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DialogUtils.dismissDialog(dialog);
                // An album entry holds the path of a media file, so its parent directory is the
                // target. For example, an album path of /x/Pictures/Trip/a.jpg gives the target
                // folder /x/Pictures/Trip.
                File albumFile = new File(AppConstants.albums.get(position).getMediaPath());
                targetFolder = albumFile.getParent();
                if (copyMode) {
                    (new CopyFilesTask()).execute();
                } else {
                    (new MoveFilesTask()).execute();
                }
            }
        });
        // Replaces the folder list with a prompt for a new folder name. The new folder is made
        // directly under the gallery folder.
        dialog.findViewById(R.id.txtDialogCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DialogUtils.dismissDialog(dialog);
                final Dialog dialogCreateNew = new Dialog(context, R.style.CustomDialog);
                dialogCreateNew.setContentView(R.layout.create_new_folder_dialog);
                final EditText folderText = dialogCreateNew.findViewById(R.id.txtNewAlbum);
                dialogCreateNew.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        DialogUtils.dismissDialog(dialogCreateNew);
                    }
                });
                dialogCreateNew.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        String folderName = folderText.getText().toString();
                        if (!folderName.isEmpty()) {
                            File createDirectory = new File(MediaUtils.getGalleryFolder(), folderName);
                            // A folder that already has this name is reused, and its path becomes
                            // the target just the same.
                            if (!createDirectory.exists()) {
                                createDirectory.mkdir();
                            }
                            targetFolder = createDirectory.getAbsolutePath();
                            DialogUtils.dismissDialog(dialogCreateNew);
                            if (copyMode) {
                                (new CopyFilesTask()).execute();
                            } else {
                                (new MoveFilesTask()).execute();
                            }
                        } else {
                            folderText.requestFocus();
                            folderText.setError("ImageAlbum name can not be empty!");
                        }
                    }
                });
                dialogCreateNew.show();
            }
        });
        dialog.show();
    }

    /**
     * Re-sorts allMedia in place and attaches a fresh adapter. The new adapter's selection arrays
     * stay null until the next action mode creates them.
     */
    public final void reloadAdapter() {
        // The null check is always true right after construction.
        MediaUtils.sortMedia(getActivity());
        adapter = new MediaAdapter(getActivity());
        gridView.setAdapter(adapter);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one cell per entry of the shared allMedia list, using the grid position directly as
     * the list index. The selection arrays live here but are created, filled and cleared by the
     * multi-choice listener in LoadMediaTask.
     */
    public final class MediaAdapter extends BaseAdapter {
        /**
         * One flag per allMedia index, sized when the action mode is created. All the bulk tasks
         * walk this array and treat each true index as an item to act on.
         */
        public boolean[] checkedItems;
        /**
         * Holds only the checked positions. A SparseBooleanArray keeps its keys in ascending
         * order, so keyAt(0) is always the lowest checked position.
         */
        SparseBooleanArray checkedPositions;
        Context context;

        public MediaAdapter(Context context) {
            this.context = context;
        }

        /**
         * Reads the live list size, so once entries are removed from allMedia, a
         * notifyDataSetChanged shrinks the grid without building a new adapter.
         */
        @Override
        public final int getCount() {
            return AppConstants.allMedia.size();
        }

        /**
         * Returns the position itself rather than a media entry; the tap listener passes this
         * value as the row id to performLongPress.
         */
        @Override
        public final Object getItem(int i) {
            return i;
        }

        @Override
        public final long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled cell and its ViewHolder when the grid offers one, and only otherwise
         * inflates a new cell. It then sets the selection overlay and starts the thumbnail load
         * for position i.
         */
        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                // Inflated with no parent, so the grid lays the cell out under its own column
                // sizing.
                view = LayoutInflater.from(context).inflate(R.layout.layout_section_child, null);
                viewHolder = new ViewHolder();
                viewHolder.thumbnail = view.findViewById(R.id.imgView);
                viewHolder.selectionOverlay = view.findViewById(R.id.llSelected);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (AppConstants.allMedia.size() > 0) {
                // The overlay follows this grid's own check marks, which exist only during its
                // action mode (the shared actionMode may be another tab's).
                if (gridView.isItemChecked(i)) {
                    viewHolder.selectionOverlay.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectionOverlay.setVisibility(View.GONE);
                }
                // Glide loads the file at the entry's path, downsized to 250 by 250, and shows the
                // placeholder color until it is ready. Loading into the same ImageView of a
                // recycled cell replaces the request that cell had before.
                Glide.with(context).load(AppConstants.allMedia.get(i).getMediaPath()).placeholder(R.color.Button_Normal_Color).override(250, 250).into(viewHolder.thumbnail);
            }
            return view;
        }

        /**
         * Caches the two child views of a cell so that rebinding a recycled cell skips
         * findViewById.
         */
        public final class ViewHolder {
            ImageView thumbnail;
            RelativeLayout selectionOverlay;
        }
    }

    /**
     * Reloads allMedia in the background, then either wires the grid to it or clears it. The
     * shared progress bar is shown while the load runs and hidden when it ends.
     */
    final class LoadMediaTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final Void doInBackground(Void... voidArr) {
            return loadMediaFiles();
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress bar is hidden before the result is checked, so it is also hidden when
            // the list turns out empty.
            MainActivity.progressBar.setVisibility(View.GONE);
            // With an empty media list neither the adapter nor the listeners are installed (an
            // earlier adapter is taken off the grid), and only a toast is shown.
            if (AppConstants.allMedia.size() > 0) {
                // A new adapter is built on every reload, and any earlier selection arrays go with
                // the old one.
                adapter = new MediaAdapter(getActivity());
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // A tap either opens the item in ShowImageActivity or, when the "flag"
                    // preference is "1", selects the item through a long press.
                    @Override
                    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        if (PreferenceUtil.getPreference(context, "flag").equalsIgnoreCase("1")) {
                            // Turn this tap into a long press so the grid enters multi-select mode
                            try {
                                // performLongPress is not public API, so it is looked up and
                                // called by reflection with the view, position and row id. If the
                                // lookup or call fails, the exception is only printed and no
                                // selection is made.
                                Method method = AbsListView.class.getDeclaredMethod("performLongPress", View.class, Integer.TYPE, Long.TYPE);
                                method.setAccessible(true);
                                method.invoke(gridView, view, i, adapter.getItem(i));
                                Field declaredField = AbsListView.class.getDeclaredField("mTouchMode");
                                declaredField.setAccessible(true);
                                // mTouchMode is set back to rest (-1, TOUCH_MODE_REST).
                                declaredField.setInt(gridView, -1);
                                // Both the grid and the tapped cell are unpressed, so no pressed
                                // highlight stays after the simulated long press.
                                gridView.setPressed(false);
                                view.setPressed(false);
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            }
                            // Reset even when the reflective call failed, so only the one tap
                            // after the flag is set becomes a selection.
                            PreferenceUtil.setPreferenceString(context, "flag", "0");
                        } else {
                            // Opens the viewer at position i, with flag value 0 passed under
                            // AppConstants.flagKey.
                            Intent intent = new Intent(context, ShowImageActivity.class);
                            intent.putExtra(AppConstants.positionKey, i);
                            intent.putExtra(AppConstants.flagKey, 0);
                            context.startActivity(intent);
                        }
                    }
                });
                gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                (new DeleteFilesTask()).execute();
                                break;
                            case R.id.menu_share:
                                (new ShareFilesTask()).execute();
                                break;
                            case R.id.icon_menu:
                                // The popup is anchored to the activity's view with the id
                                // icon_menu.
                                View view = getActivity().findViewById(R.id.icon_menu);
                                popupMenu = new PopupMenu(getActivity(), view);
                                popupMenu.inflate(R.menu.list_selection_menu);
                                menu = popupMenu.getMenu();
                                // The title is chosen from how many items are checked. For
                                // example, with 5 of 12 checked it reads "Select All", and with 12
                                // of 12 it reads "DeSelect".
                                int itemCount = adapter.getCount();
                                int size = adapter.checkedPositions.size();
                                menu = popupMenu.getMenu();
                                if (size < itemCount) {
                                    menu.findItem(R.id.select_all).setTitle("Select All");
                                } else if (size == itemCount) {
                                    menu.findItem(R.id.select_all).setTitle("DeSelect");
                                }
                                // With more than one item checked, the entries that act on a
                                // single item are hidden, since they only use selectedPosition.
                                if (gridView.getCheckedItemCount() > 1) {
                                    menu.findItem(R.id.Edit_item).setVisible(false);
                                    menu.findItem(R.id.Detail).setVisible(false);
                                    menu.findItem(R.id.Rename).setVisible(false);
                                    menu.findItem(R.id.SetAs).setVisible(false);
                                }
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public final boolean onMenuItemClick(MenuItem menuItem) {
                                        // Handles the popup entries. Each single-item entry reads
                                        // selectedPosition, and the bulk entries start tasks that
                                        // walk checkedItems.
                                        switch (menuItem.getItemId()) {
                                            case R.id.Add_to_private:
                                                (new MoveToPrivateTask()).execute();
                                                break;
                                            case R.id.Detail: {
                                                final Dialog dial_Detail = new Dialog(getActivity(), R.style.CustomDialog);
                                                dial_Detail.setContentView(R.layout.image_detail_dialog);
                                                try {
                                                    // Every single-item action reads selectedPosition,
                                                    // the item left checked.
                                                    selectedFile = new File(AppConstants.allMedia.get(selectedPosition).getMediaPath());
                                                    TextView textView = dial_Detail.findViewById(R.id.txtTitle);
                                                    textView.setText(selectedFile.getName());
                                                    textView = dial_Detail.findViewById(R.id.txtTime);
                                                    textView.setText(dateFormat.format(new Date(AppConstants.allMedia.get(selectedPosition).getMediaTakenMilli())));
                                                    textView = dial_Detail.findViewById(R.id.txtSize);
                                                    textView.setText(MediaUtils.formatFileSize(selectedFile.length()));
                                                    textView = dial_Detail.findViewById(R.id.txtPath);
                                                    textView.setText(selectedFile.getAbsolutePath());
                                                    // Videos hide the width and height rows. For images
                                                    // the size is read from the file header only.
                                                    if (AppConstants.allMedia.get(selectedPosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                                                        dial_Detail.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                                                        dial_Detail.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                                                    } else {
                                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                                        // With inJustDecodeBounds set, decodeFile fills in
                                                        // outWidth and outHeight without allocating pixels.
                                                        // If the file cannot be decoded, both values stay at
                                                        // -1.
                                                        options.inJustDecodeBounds = true;
                                                        BitmapFactory.decodeFile(AppConstants.allMedia.get(selectedPosition).getMediaPath(), options);
                                                        textView = dial_Detail.findViewById(R.id.txtWidth);
                                                        textView.setText("" + options.outWidth);
                                                        textView = dial_Detail.findViewById(R.id.txtHeight);
                                                        textView.setText("" + options.outHeight);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                dial_Detail.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public final void onClick(View view) {
                                                        DialogUtils.dismissDialog(dial_Detail);
                                                    }
                                                });
                                                dial_Detail.show();
                                                break;
                                            }
                                            // Shows the current name without its extension for
                                            // editing. On confirm, the same extension is put back
                                            // on the new name before MediaUtils.renameMedia is
                                            // called.
                                            case R.id.Rename: {
                                                final Dialog renameDialog = new Dialog(getActivity(), R.style.CustomDialog);
                                                renameDialog.setContentView(R.layout.dialog_for_rename);
                                                final TextView mCancelTV = renameDialog.findViewById(R.id.txtDialogCancel);
                                                final TextView mOkTv = renameDialog.findViewById(R.id.txtDialogConfirm);
                                                final EditText renameText = renameDialog.findViewById(R.id.txtRename);
                                                try {
                                                    selectedFile = new File(AppConstants.allMedia.get(selectedPosition).getMediaPath());
                                                    // The name shown for editing drops the extension; a
                                                    // name with no dot is shown whole.
                                                    int dot = selectedFile.getName().lastIndexOf(".");
                                                    String name = dot < 0 ? selectedFile.getName() : selectedFile.getName().substring(0, dot);
                                                    renameText.setText(name);
                                                    renameText.setSelection(name.length());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                mCancelTV.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public final void onClick(View view) {
                                                        DialogUtils.dismissDialog(renameDialog);
                                                    }
                                                });
                                                mOkTv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public final void onClick(View view) {
                                                        try {
                                                            String name = renameText.getText().toString();
                                                            if (!name.isEmpty()) {
                                                                // Keep the original file extension
                                                                int dot = selectedFile.getName().lastIndexOf(".");
                                                                // For example, with the file "photo.jpg" and the
                                                                // typed name "beach", newName is "beach.jpg".
                                                                // Because lastIndexOf is used, "a.b.png" keeps
                                                                // ".png".
                                                                String newName = name + (dot < 0 ? "" : selectedFile.getName().substring(dot));
                                                                String newPath = MediaUtils.renameMedia(getActivity(), AppConstants.allMedia.get(selectedPosition), newName);
                                                                // A null result means the rename did not happen, so
                                                                // the dialog stays open with a hint. Otherwise the
                                                                // in-memory entry takes the new path, and later
                                                                // actions and thumbnails use it.
                                                                if (newPath != null) {
                                                                    AppConstants.allMedia.get(selectedPosition).setMediaPath(newPath);
                                                                    DialogUtils.dismissDialog(renameDialog);
                                                                } else {
                                                                    Toast.makeText(getActivity(), "Try different name", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                renameText.requestFocus();
                                                                renameText.setError("Image name can not be empty!");
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                renameDialog.show();
                                                break;
                                            }
                                            // Offers the file to apps that accept
                                            // ACTION_ATTACH_DATA, using a file Uri and an image
                                            // MIME type. Any exception while building or starting
                                            // the intent is only printed.
                                            case R.id.SetAs:
                                                try {
                                                    selectedFile = new File(AppConstants.allMedia.get(selectedPosition).getMediaPath());
                                                    Intent myIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                                    myIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                                    myIntent.setDataAndType(Uri.fromFile(selectedFile), "image/*");
                                                    myIntent.putExtra("mimeType", "image/*");
                                                    context.startActivity(Intent.createChooser(myIntent, "Set as"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            // Videos are refused with a toast. Images go to a
                                            // chooser of ACTION_EDIT apps, with read access
                                            // granted on the Uri.
                                            case R.id.Edit_item:
                                                if (AppConstants.allMedia.get(selectedPosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                                                    Toast.makeText(context, "video can not edit", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Intent editIntent = new Intent(Intent.ACTION_EDIT);
                                                    editIntent.setDataAndType(Uri.fromFile(new File(AppConstants.allMedia.get(selectedPosition).getMediaPath())), "image/*");
                                                    editIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    context.startActivity(Intent.createChooser(editIntent, null));
                                                }
                                                break;
                                            // copyMode has to be set before the dialog opens,
                                            // because the dialog's handlers read it to pick the
                                            // task.
                                            case R.id.copy_item:
                                                copyMode = true;
                                                showCopyMoveDialog();
                                                break;
                                            case R.id.Move_item:
                                                copyMode = false;
                                                showCopyMoveDialog();
                                                break;
                                            // Branches on the title given when the popup opened,
                                            // then sets every index of checkedItems and the grid's
                                            // own check state to the same value. Each
                                            // setItemChecked call reports back through
                                            // onItemCheckedStateChanged, which keeps
                                            // checkedPositions and the title in step.
                                            case R.id.select_all:
                                                if (menu.findItem(R.id.select_all).getTitle() == "Select All") {
                                                    for (int i = 0; i < adapter.checkedItems.length; i++) {
                                                        adapter.checkedItems[i] = true;
                                                        gridView.setItemChecked(i, true);
                                                    }
                                                } else if (menu.findItem(R.id.select_all).getTitle() == "DeSelect") {
                                                    for (int i = 0; i < adapter.checkedItems.length; i++) {
                                                        adapter.checkedItems[i] = false;
                                                        gridView.setItemChecked(i, false);
                                                    }
                                                }
                                                break;
                                        }
                                        // Returning false reports the popup item as not consumed;
                                        // every action has already run by this point.
                                        return false;
                                    }
                                });
                                popupMenu.show();
                                break;
                        }
                        return false;
                    }

                    @Override
                    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        MainActivity.actionMode = mode;
                        // Selection arrays are recreated on each action mode, sized to the media
                        // count at that moment; the actions read checkedItems while the mode
                        // lasts.
                        adapter.checkedItems = new boolean[AppConstants.allMedia.size()];
                        adapter.checkedPositions = new SparseBooleanArray();
                        mode.getMenuInflater().inflate(R.menu.menu_select, menu);
                        return true;
                    }

                    @Override
                    public final void onDestroyActionMode(ActionMode mode) {
                        for (int i = 0; i < adapter.checkedItems.length; i++) {
                            adapter.checkedItems[i] = false;
                        }
                        adapter.checkedPositions.clear();
                        adapter.notifyDataSetChanged();
                        // The shared handle is cleared, so the tasks' null checks skip a mode that
                        // has already ended.
                        MainActivity.actionMode = null;
                    }

                    @Override
                    public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                        // The title shows checked over total, for example "3 / 40".
                        mode.setTitle(gridView.getCheckedItemCount() + " / " + gridView.getCount());
                        // The position indexes the array sized at mode creation; checkedPositions
                        // gains or loses the same key.
                        adapter.checkedItems[position] = checked;
                        if (checked) {
                            adapter.checkedPositions.put(position, checked);
                        } else {
                            adapter.checkedPositions.delete(position);
                        }
                        adapter.notifyDataSetChanged();
                        // The single-item actions act on the one item left checked.
                        if (adapter.checkedPositions.size() > 0) selectedPosition = adapter.checkedPositions.keyAt(0);
                    }

                    @Override
                    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }
                });
            } else {
                // Taking the adapter off leaves the grid blank rather than showing cells from an
                // earlier load.
                gridView.setAdapter(null);
                Toast.makeText(getActivity(), "No Videos", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            MainActivity.progressBar.setVisibility(View.VISIBLE);
            MainActivity.progressBar.setProgress(0);
            // Nothing reads allMedia on this thread while the background rewrites it.
            gridView.setAdapter(null);
        }

        /**
         * Fills and sorts allMedia through MediaUtils. Any exception is only printed, so
         * onPostExecute still runs with whatever the list holds at that point.
         */
        private Void loadMediaFiles() {
            try {
                MediaUtils.loadImagesAndVideos(getActivity());
                MediaUtils.sortMedia(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Turns the checked items into content Uris in the background, then ends the selection mode
     * and hands the Uris to MediaUtils.shareMedia. A progress dialog that cannot be cancelled
     * covers the work.
     */
    final class ShareFilesTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        /**
         * A raw list that holds one Uri per checked item, in ascending index order.
         */
        ArrayList sharedUris = new ArrayList();

        @Override
        protected final Void doInBackground(Void... voidArr) {
            return collectShareUris();
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The selection mode is ended only here, after collectShareUris has finished reading
            // checkedItems.
            DialogUtils.dismissDialog(progressDialog);
            if (MainActivity.actionMode != null) {
                MainActivity.actionMode.finish();
            }
            MediaUtils.shareMedia(context, sharedUris);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Cleared so that a reused task object cannot carry Uris over from an earlier share.
            sharedUris.clear();
        }

        /**
         * For each checked index, builds a Uri through the app's FileProvider authority. If that
         * throws, it falls back to a plain file Uri, so every checked file still gets a Uri.
         */
        private Void collectShareUris() {
            try {
                for (int i = 0; i < adapter.checkedItems.length; i++) {
                    if (adapter.checkedItems[i]) {
                        File mediaFile = new File(AppConstants.allMedia.get(i).getMediaPath());
                        try {
                            Uri file = FileProvider.getUriForFile(context, "com.bradetro.gallery.hd.photoalbum.fileprovider", mediaFile);
                            sharedUris.add(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Uri file = Uri.fromFile(mediaFile);
                            sharedUris.add(file);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Deletes the checked items in the background through MediaUtils.deleteMedia, and drops each
     * one that was deleted from favorites and then from allMedia. The database is opened in
     * onPreExecute and closed in onPostExecute, so it stays open for the whole background pass.
     */
    final class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        GalleryDatabase database;
        /**
         * Collects only the entries whose delete succeeded; onPostExecute removes exactly these
         * from allMedia.
         */
        ArrayList<CustomMedia> deleted = new ArrayList<>();

        @Override
        protected final Void doInBackground(Void... voidArr) {
            return deleteFiles();
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The grid reads this list, so it changes here on the main thread.
            AppConstants.allMedia.removeAll(deleted);
            // The database is closed only after the background loop, which uses it, has ended.
            database.close();
            DialogUtils.dismissDialog(progressDialog);
            if (MainActivity.actionMode != null) {
                MainActivity.actionMode.finish();
            }
            Toast.makeText(context, "Delete successful", Toast.LENGTH_SHORT).show();
            // Notifying is enough here because getCount reads allMedia directly, which has been
            // shortened above.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            database = new GalleryDatabase(context);
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private Void deleteFiles() {
            try {
                // Walks from the highest index down; deleted entries are only noted here and leave
                // allMedia in onPostExecute, so every index still matches checkedItems.
                for (int i = adapter.checkedItems.length - 1; i >= 0; i--) {
                    // An item whose delete fails keeps its place in the list and its favorite
                    // record. For example, with 2 and 5 checked and only 2 deleted, only entry 2
                    // leaves allMedia.
                    if (adapter.checkedItems[i] && MediaUtils.deleteMedia(context, AppConstants.allMedia.get(i))) {
                        database.removeFavorite(AppConstants.allMedia.get(i).getMediaId());
                        deleted.add(AppConstants.allMedia.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Hides the checked items. Each is copied under a generated name in its own folder, then the
     * original is deleted and the entry is recorded as hidden and dropped from favorites.
     */
    final class MoveToPrivateTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        GalleryDatabase database;
        /**
         * Entries listed here leave allMedia in onPostExecute once the background pass is done.
         */
        ArrayList<CustomMedia> hidden = new ArrayList<>();

        @Override
        protected final Void doInBackground(Void... voidArr) {
            return moveToPrivate();
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The grid reads this list, so it changes here on the main thread.
            AppConstants.allMedia.removeAll(hidden);
            DialogUtils.dismissDialog(progressDialog);
            database.close();
            if (MainActivity.actionMode != null) {
                MainActivity.actionMode.finish();
            }
            Toast.makeText(context, "Added to private", Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            database = new GalleryDatabase(context);
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private Void moveToPrivate() {
            try {
                // Iterates from the end as deletion does; hidden entries leave allMedia in
                // onPostExecute.
                for (int i = adapter.checkedItems.length - 1; i >= 0; i--) {
                    if (adapter.checkedItems[i]) {
                        // Copy under a random name, then drop the original from the gallery and record it as hidden
                        File mediaFile = new File(AppConstants.allMedia.get(i).getMediaPath());
                        // The new name comes from RandomStringGenerator(30) with no extension
                        // added, and it is placed in the same directory as the original file.
                        String newName = new RandomStringGenerator(30).nextString();
                        File newFile = new File(mediaFile.getParent() + File.separator + newName);
                        if (MediaUtils.copyFile(mediaFile.getAbsolutePath(), newFile.getAbsolutePath())) {
                            // The original is deleted and recorded only if the copy reports
                            // success and the new file exists. Here the entry is recorded whatever
                            // deleteMedia returns.
                            if (newFile.exists()) {
                                MediaUtils.deleteMedia(context, AppConstants.allMedia.get(i));
                                database.hideMedia(AppConstants.allMedia.get(i), newFile.getAbsolutePath());
                                database.removeFavorite(AppConstants.allMedia.get(i).getMediaId());
                                hidden.add(AppConstants.allMedia.get(i));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Copies each checked file into targetFolder under its own name and asks MediaUtils.scanFile
     * to index each new copy. allMedia is not changed, so the grid stays as it is.
     */
    final class CopyFilesTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;

        @Override
        protected final Void doInBackground(Void... voidArr) {
            return copyFiles();
        }

        /**
         * Ends the selection mode only after the background loop has read every flag.
         */
        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogUtils.dismissDialog(progressDialog);
            if (MainActivity.actionMode != null) {
                MainActivity.actionMode.finish();
            }
            Toast.makeText(context, "Copy successful", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * targetFolder has to be set before this runs; showCopyMoveDialog sets it before starting
         * the task.
         */
        private Void copyFiles() {
            try {
                for (int i = adapter.checkedItems.length - 1; i >= 0; i--) {
                    if (adapter.checkedItems[i]) {
                        File mediaFile = new File(AppConstants.allMedia.get(i).getMediaPath());
                        File newFile = new File(targetFolder, mediaFile.getName());
                        if (MediaUtils.copyFile(mediaFile.getAbsolutePath(), newFile.getAbsolutePath())) {
                            // Only a copy that reports success and exists on disk is scanned.
                            if (newFile.exists()) {
                                MediaUtils.scanFile(context, newFile);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Moves each checked file into targetFolder under its own name: copy, scan, then delete the
     * original. Only entries whose original was deleted leave allMedia.
     */
    final class MoveFilesTask extends AsyncTask<Void, Void, Void> {
        Dialog progressDialog;
        GalleryDatabase database;
        /**
         * Holds only the fully moved entries, which onPostExecute removes from allMedia.
         */
        ArrayList<CustomMedia> moved = new ArrayList<>();

        @Override
        protected final Void doInBackground(Void... voidArr) {
            return moveFiles();
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The grid reads this list, so it changes here on the main thread.
            AppConstants.allMedia.removeAll(moved);
            // Closed after the background loop, which used it to drop favorites.
            database.close();
            DialogUtils.dismissDialog(progressDialog);
            if (MainActivity.actionMode != null) {
                MainActivity.actionMode.finish();
            }
            Toast.makeText(context, "Move successful", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Opened on the main thread before the background pass and kept open until
            // onPostExecute.
            database = new GalleryDatabase(context);
            progressDialog = new Dialog(context, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private Void moveFiles() {
            try {
                // A moved entry leaves allMedia in onPostExecute, as a deleted one does; the file
                // shows at its new path once the media list is reloaded.
                for (int i = adapter.checkedItems.length - 1; i >= 0; i--) {
                    if (adapter.checkedItems[i]) {
                        File mediaFile = new File(AppConstants.allMedia.get(i).getMediaPath());
                        File newFile = new File(targetFolder, mediaFile.getName());
                        if (MediaUtils.copyFile(mediaFile.getAbsolutePath(), newFile.getAbsolutePath())) {
                            if (newFile.exists()) {
                                MediaUtils.scanFile(context, newFile);
                                // The original is deleted only after the copy exists and has been
                                // scanned; the favorite record and the entry are dropped only if
                                // that delete succeeded.
                                if (MediaUtils.deleteMedia(context, AppConstants.allMedia.get(i))) {
                                    database.removeFavorite(AppConstants.allMedia.get(i).getMediaId());
                                    moved.add(AppConstants.allMedia.get(i));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
