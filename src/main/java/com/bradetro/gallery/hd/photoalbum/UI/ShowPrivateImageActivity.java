/*
 * Shows the media in AppConstants.privateMedia as swipeable full pages, starting at the position
 * passed in the intent, with a toolbar title and a bottom bar for moving an item out to its public
 * path, viewing its details, or deleting it. The pager adapter, the title, the click handlers and
 * the background task all index that one shared list, either by currentPosition or by the pager's
 * current item. After each removal they call notifyDataSetChanged so the pages follow the list.
 * Each item carries two paths: getMediaNewPath, the file that is loaded, measured, played, edited
 * and copied from, and getMediaPath, whose name is shown and which the move copies to. A toolbar
 * popup offers slideshow, rename, edit, set-as and settings, and the activity finishes once the
 * list is empty.
 */
package com.bradetro.gallery.hd.photoalbum.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMediaPrivate;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.DialogUtils;
import com.bradetro.gallery.hd.photoalbum.utils.GalleryDatabase;
import com.bradetro.gallery.hd.photoalbum.utils.HackyViewPager;
import com.bradetro.gallery.hd.photoalbum.utils.MediaUtils;
import com.bradetro.gallery.hd.photoalbum.utils.ViewPagerTransformer;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Both the framework and the compat PopupMenu listener interfaces are declared. One
 * onMenuItemClick satisfies both because their signatures match, but only the compat popup is
 * created, in showMenu.
 */
public class ShowPrivateImageActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {


    /**
     * Reassigned by onCreate, the details dialog, rename and set-as, sometimes to getMediaPath and
     * sometimes to getMediaNewPath. Any reader must know which of the two was stored last.
     */
    private File currentFile;
    private HackyViewPager viewPager;
    private PrivateImagePagerAdapter adapter;
    private Toolbar toolbar;
    /**
     * Opened in onCreate and closed in onDestroy. The delete confirmation uses it to unhide the
     * record of a removed item.
     */
    private GalleryDatabase mediaDb;
    TextView titleView;
    private Activity activity = this;
    private LinearLayout operationLayout;
    private boolean controlsVisible = true;
    /**
     * Starts at the intent's position and follows swipes through onPageSelected. Delete and move
     * re-read it from the pager before use, while slideshow, rename and set-as read it as it
     * stands.
     */
    int currentPosition = 0;
    /**
     * Locale.ENGLISH keeps month names and AM/PM in English whatever the device language. The
     * details dialog formats with timeFormat.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_show_private_image);
        Window window = activity.getWindow();
        // Drawing the system bar backgrounds and clearing translucent status are both needed for
        // setStatusBarColor below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));

        }
        mediaDb = new GalleryDatabase(activity);
        // The intent must carry extras, and the position must index privateMedia, or the get on
        // the next line throws IndexOutOfBoundsException.
        currentPosition = getIntent().getExtras().getInt(AppConstants.positionKey, 0);
        currentFile = new File(AppConstants.privateMedia.get(currentPosition).getMediaNewPath());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView = toolbar.findViewById(R.id.txtToolbarTitle);
        titleView.setText("Private Image");
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        operationLayout = (LinearLayout) findViewById(R.id.llOperation);

        findViewById(R.id.llPublic).setOnClickListener(this);
        findViewById(R.id.lldetail).setOnClickListener(this);
        findViewById(R.id.llDelete).setOnClickListener(this);
        adapter = new PrivateImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // Set after setAdapter, so the pager already knows the count and the requested page is in
        // range.
        viewPager.setCurrentItem(currentPosition);
        viewPager.setPageTransformer(true, new ViewPagerTransformer(ViewPagerTransformer.TransformType.ZOOM_OUT));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Keeps currentPosition on the shown page, so menu actions that read it act on
                // what the user sees.
                currentPosition = pos;
                titleView.setText(new File(AppConstants.privateMedia.get(currentPosition).getMediaPath()).getName());
            }

            @Override
            public void onPageScrolled(int i, float v, int pixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The title for the opening page is set here directly rather than left to the page-change
        // listener.
        titleView.setText(new File(AppConstants.privateMedia.get(currentPosition).getMediaPath()).getName());
        // The controls start visible, which matches the initial true value of controlsVisible.
        toolbar.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        // Closes only the activity's helper. Each MoveToPublicTask opens and closes its own.
        mediaDb.close();
        super.onDestroy();
    }

    /**
     * Adapter that reads AppConstants.privateMedia directly, so every edit to that list must be
     * followed by adapter.notifyDataSetChanged() to redraw the pages.
     */
    public final class PrivateImagePagerAdapter extends PagerAdapter {


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, so the root's layout attributes are not applied. The
            // addView call below gives it the container's default parameters.
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_show_image_item, null);
            PhotoView photoView = view.findViewById(R.id.photoView);
            ImageView videoIcon = view.findViewById(R.id.imgvideo);
            // Video items show a play icon that opens the item's stored file through
            // MediaUtils.playVideo. Other items hide the icon, so a reused layout never keeps a
            // stale one.
            if (AppConstants.privateMedia.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                videoIcon.setVisibility(View.VISIBLE);
                videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the item up by the position captured when the page was built. A
                        // removal forces a rebuild, through getItemPosition, before this can point
                        // at another item.
                        MediaUtils.playVideo(activity,AppConstants.privateMedia.get(position).getMediaNewPath());
                    }
                });
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            // override asks Glide for an 800 by 800 target, which bounds the decoded bitmap
            // instead of keeping the full-resolution image in memory.
            Glide.with(container.getContext()).load(AppConstants.privateMedia.get(position).getMediaNewPath()).override(800, 800).into(photoView);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // The flag is true while the bars show, so the next tap hides them. After
                    // onCreate the bars are visible and the flag is true.
                    if (controlsVisible) {
                        toolbar.setVisibility(View.GONE);
                        operationLayout.setVisibility(View.GONE);
                        controlsVisible = false;
                    } else {
                        toolbar.setVisibility(View.VISIBLE);
                        operationLayout.setVisibility(View.VISIBLE);
                        controlsVisible = true;
                    }
                }
            });
            // The page must be added to the container here. The same view is returned as the key
            // that isViewFromObject compares against.
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // The pager passes the view that instantiateItem returned. When the list does not
            // contain it, POSITION_NONE makes notifyDataSetChanged destroy that page and build it
            // again from the current list.
            if (AppConstants.privateMedia.contains(object)) {
                return AppConstants.privateMedia.indexOf(object);

            } else {
                return POSITION_NONE;
            }
        }

        @Override
        public int getCount() {
            return AppConstants.privateMedia.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // After a removal the pager stays on its index with no page change, so the title
            // follows the item shown here.
            titleView.setText(new File(AppConstants.privateMedia.get(position).getMediaPath()).getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Each bottom-bar action reads the pager's current item at click time rather than
        // currentPosition.
        switch (v.getId()) {
            case R.id.llPublic:
                // A new task is made per click, because an AsyncTask instance can be executed only
                // once.
                MoveToPublicTask publicTask = new MoveToPublicTask();
                publicTask.execute(AppConstants.privateMedia.get(viewPager.getCurrentItem()));
                break;
            case R.id.lldetail:

                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.image_detail_dialog);

                // If any step throws, the remaining fields keep their layout text and the dialog
                // is still shown.
                try {
                    // Title and path show getMediaPath, while size and dimensions below come from
                    // the file at getMediaNewPath.
                    currentFile = new File(AppConstants.privateMedia.get(viewPager.getCurrentItem()).getMediaPath());
                    File file = new File(AppConstants.privateMedia.get(viewPager.getCurrentItem()).getMediaNewPath());
                    ((TextView) dialog.findViewById(R.id.txtTitle)).setText(currentFile.getName());
                    ((TextView) dialog.findViewById(R.id.txtTime)).setText(timeFormat.format(new Date(AppConstants.privateMedia.get(viewPager.getCurrentItem()).getMediaTakenMilli())));
                    ((TextView) dialog.findViewById(R.id.txtSize)).setText(MediaUtils.formatFileSize(file.length()));
                    ((TextView) dialog.findViewById(R.id.txtPath)).setText(currentFile.getAbsolutePath());

                    if (AppConstants.privateMedia.get(viewPager.getCurrentItem()).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        dialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                        dialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);

                    } else {

                        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeFile reads only the header. It
                        // returns null and fills outWidth and outHeight without allocating pixels,
                        // and both stay -1 if the file cannot be decoded.
                        bmpFactoryOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(AppConstants.privateMedia.get(viewPager.getCurrentItem()).getMediaNewPath(), bmpFactoryOptions);
                        ((TextView) dialog.findViewById(R.id.txtWidth)).setText(bmpFactoryOptions.outWidth + "");
                        ((TextView) dialog.findViewById(R.id.txtHeight)).setText(bmpFactoryOptions.outHeight + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialog(dialog);
                    }
                });


                dialog.show();
                break;
            case R.id.llDelete:

                final Dialog dialogDelete = new Dialog(activity, R.style.CustomDialog);
                dialogDelete.setContentView(R.layout.delete_dialog);
                TextView dialogBtnCancel = (TextView) dialogDelete.findViewById(R.id.txtDialogCancel);
                TextView dialogBtnConfirm = (TextView) dialogDelete.findViewById(R.id.txtDialogConfirm);

                dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialog(dialogDelete);
                    }
                });


                dialogBtnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Re-reads the pager's item at confirm time so the deletion targets
                            // the page being shown.
                            currentPosition = viewPager.getCurrentItem();
                            // The record, list entry and page are removed only when the file
                            // deletion reports success. On failure nothing changes, and the dialog
                            // still closes below.
                            if (MediaUtils.deletePrivateMedia(AppConstants.privateMedia.get(currentPosition))) {

                                    // Unhide runs before remove, while get(currentPosition) still
                                    // returns this item.
                                    mediaDb.unhideMedia(AppConstants.privateMedia.get(currentPosition).getMediaId());
                                    AppConstants.privateMedia.remove(currentPosition);
                                    // The pager keeps its index and clamps it to the new count.
                                    // Deleting index 2 of 5 shows the former index 3 at index 2,
                                    // and deleting index 4 of 5 moves the pager to index 3.
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();


                                // With nothing left to show, the activity closes instead of
                                // indexing an empty list.
                                if (AppConstants.privateMedia.size() <= 0) {
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs on every path, including after an exception, so the dialog never
                        // stays open.
                        DialogUtils.dismissDialog(dialogDelete);
                    }
                });

                dialogDelete.show();

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_popup_private, menu);
        return super.onCreateOptionsMenu(menu);
    }

    Menu menu;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                break;
            // The overflow item opens the compat popup, anchored to the view found under that menu
            // item's id.
            case R.id.menu_popup:
                showMenu(R.id.menu_popup);
                break;
        }
        return super.onOptionsItemSelected(item);

    }


    public void showMenu(int id) {
        View view = findViewById(id);
        // The compat PopupMenu: set the click listener, inflate the menu, then show it.
        popupMenu = new androidx.appcompat.widget.PopupMenu(activity, view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.private_show_image_menu);
        menu = popupMenu.getMenu();
        popupMenu.show();
    }

    androidx.appcompat.widget.PopupMenu popupMenu;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.slideshow:
                intent = new Intent(activity, SlideShowPrivateImageActivity.class);

                // The slideshow starts from currentPosition under the same positionKey this
                // activity reads.
                intent.putExtra(AppConstants.positionKey, currentPosition);
                startActivity(intent);
                break;
            case R.id.Rename:
                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_for_rename);
                TextView dialogBtnCancel = (TextView) dialog.findViewById(R.id.txtDialogCancel);
                TextView dialogBtnConfirm = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                EditText newName = (EditText) dialog.findViewById(R.id.txtRename);

                // If reading the name throws, the field stays empty and the dialog still opens.
                try {
                    currentFile = new File(AppConstants.privateMedia.get(currentPosition).getMediaPath());
                    // The field shows the name without its extension; a name with no dot shows
                    // whole.
                    int dot = currentFile.getName().lastIndexOf(".");
                    String name = dot < 0 ? currentFile.getName() : currentFile.getName().substring(0, dot);
                    newName.setText(name);
                    newName.setSelection(name.length());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                dialogBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismissDialog(dialog);
                    }
                });


                dialogBtnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            String rename = newName.getText().toString();

                            // An empty entry keeps the dialog open and marks the field with an
                            // error.
                            if (!rename.isEmpty()) {
                                // The old extension is added back, so entering "trip" for "a.jpg"
                                // gives "trip.jpg"; a name with no dot has none to add. This uses
                                // currentFile as set when the dialog opened.
                                int dot = currentFile.getName().lastIndexOf(".");
                                rename = rename + (dot < 0 ? "" : currentFile.getName().substring(dot));

                                // A null result leaves the item untouched and the dialog open with
                                // a hint to choose another name.
                                String fileNewPath = MediaUtils.renamePrivateMedia(activity, AppConstants.privateMedia.get(currentPosition), rename);
                                if (fileNewPath != null) {
                                    // Only the item's getMediaPath value is replaced.
                                    // getMediaNewPath is not changed here.
                                    AppConstants.privateMedia.get(currentPosition).setMediaPath(fileNewPath);
                                    // The title shows the new name.
                                    titleView.setText(new File(fileNewPath).getName());
                                    DialogUtils.dismissDialog(dialog);

                                } else {
                                    Toast.makeText(activity, "Try different name", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                newName.requestFocus();
                                newName.setError("Image name can not be empty!");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.show();
                break;
            case R.id.Edit:
                intent = null;
                // Uses the pager's current item. Videos are refused with a toast instead of being
                // sent to an image editor.
                if (AppConstants.privateMedia.get(viewPager.getCurrentItem()).getMediaType() != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {

                    intent = new Intent(Intent.ACTION_EDIT);
                    // The stored file is offered as image data with a read grant, and the chooser
                    // lists every app that handles ACTION_EDIT for images.
                    intent.setDataAndType(Uri.fromFile(new File(AppConstants.privateMedia.get(viewPager.getCurrentItem()).getMediaNewPath())), "image/*");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, null));

                } else {
                    Toast.makeText(activity, "video can not edit", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.SetAs:
                try {
                    // Set-as reads the stored file of currentPosition and offers it through
                    // ACTION_ATTACH_DATA. Failures are only logged.
                    currentFile = new File(AppConstants.privateMedia.get(currentPosition).getMediaNewPath());
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(currentFile), "image/*");
                    intent.putExtra("mimeType", "image/*");
                    startActivity(Intent.createChooser(intent, "Set as"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("message", e.getMessage());
                }
                break;
            case R.id.Setting:
                intent = new Intent(activity, ActivitySetting.class);
                startActivity(intent);
                break;
        }
        return false;
    }

    /**
     * Copies the stored file back to its getMediaPath location on a background thread. Afterwards,
     * on the UI thread, it deletes the stored copy and drops the item from the list and pager.
     */
    public final class MoveToPublicTask extends AsyncTask<CustomMediaPrivate, Void, String> {

        Dialog progressDialog;
        GalleryDatabase mediaDb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A helper of its own, opened here on the UI thread and closed in onPostExecute.
            mediaDb = new GalleryDatabase(activity);
            progressDialog = new Dialog(activity, R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            // Not cancelable, so the progress dialog stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(CustomMediaPrivate... params) {

            try {
                // The copy runs from the getMediaNewPath file, named privateFile, to the
                // getMediaPath file, named publicFile.
                File privateFile = new File(params[0].getMediaNewPath());
                File publicFile = new File(params[0].getMediaPath());


                // The result is "success" only when the copy reports true and the target file
                // exists. Only then is the record unhidden and the file passed to
                // MediaUtils.scanFile.
                if (MediaUtils.copyFile(privateFile.getAbsolutePath(), publicFile.getAbsolutePath())) {
                    if (publicFile.exists()) {

                        mediaDb.unhideMedia(params[0].getMediaId());

                        MediaUtils.scanFile(activity, publicFile);
                        return "success";

                    }
                }
            } catch (Exception e) {
                // Exceptions are reported to Crashlytics and give a null result, so onPostExecute
                // leaves the list untouched.
                e.printStackTrace();
                Crashlytics.logException(e);
                return null;
            }
            DialogUtils.dismissDialog(progressDialog);
            if (AppConstants.privateMedia.size() <= 0) {
                finish();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtils.dismissDialog(progressDialog);
            // The task's own database helper is closed here. The activity's mediaDb stays open
            // until onDestroy.
            mediaDb.close();

            if ("success".equalsIgnoreCase(result)) {
                try {
                    // Removes the pager's item at completion time, which is the item the task was
                    // started with as long as the page has not changed meanwhile.
                    currentPosition = viewPager.getCurrentItem();
                    // The stored copy is deleted only after the public copy exists. If that
                    // deletion fails, the item stays in the list and pager.
                    if (MediaUtils.deletePrivateMedia(AppConstants.privateMedia.get(currentPosition))) {

                        AppConstants.privateMedia.remove(currentPosition);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(activity, "Remove from private", Toast.LENGTH_SHORT).show();

                    }
                    // Checked whether or not the delete succeeded, so an empty list always closes
                    // the activity.
                    if (AppConstants.privateMedia.size() <= 0) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
