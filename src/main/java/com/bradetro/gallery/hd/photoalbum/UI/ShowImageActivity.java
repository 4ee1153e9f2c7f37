/*
 * Displays one of three shared media lists as a swipeable full-screen pager and lets the user act
 * on the item in view: share, details, delete, hide, favourite, edit, set as, copy, move or start
 * a slideshow. An intent flag picks the list and a start position. The pager, the page listener
 * and the adapter keep currentIndex, currentFile and the title in step with the page shown. File
 * work runs in AsyncTasks that, back on the UI thread, remove the item from mediaList, notify the
 * adapter and finish the screen once the list is empty. An interstitial ad is loaded on alternate
 * visits, and BACK then shows it before the screen closes.
 */
package com.bradetro.gallery.hd.photoalbum.UI;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.adapter.FolderAdapter;
import com.bradetro.gallery.hd.photoalbum.model_class.CustomMedia;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.DialogUtils;
import com.bradetro.gallery.hd.photoalbum.utils.GalleryDatabase;
import com.bradetro.gallery.hd.photoalbum.utils.HackyViewPager;
import com.bradetro.gallery.hd.photoalbum.utils.MediaUtils;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.bradetro.gallery.hd.photoalbum.utils.RandomStringGenerator;
import com.bradetro.gallery.hd.photoalbum.utils.ViewPagerTransformer;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

public class ShowImageActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Created only on visits where the counter comes out even; on other visits it stays null,
     * which onBackPressed checks before using it.
     */
    InterstitialAd interstitialAd;
    /**
     * Opened in onCreate and used for favourite checks, inserts and removals; it is closed on
     * BACK, when the ad closes and again in onDestroy.
     */
    GalleryDatabase favoriteHelper;
    PopupMenu popupMenu;
    Menu menu;
    TextView titleView;
    /**
     * The file of the page in view. It is refreshed on page selection, in setPrimaryItem, and by
     * the details and Set As actions, and the share action reads it.
     */
    File currentFile;
    /**
     * Alias of this activity, used as the Context inside anonymous listeners and the inner tasks.
     */
    private Activity activity = this;
    private Toolbar toolbar;
    private LinearLayout operationLayout;
    private boolean controlsVisible = true;
    private HackyViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Index into mediaList of the page in view. Delete, Move and Hide read it again from the pager
     * before using it, so a stale value is not used for those removals.
     */
    int currentIndex = 0;
    /**
     * Formats the taken time in the details dialog as full month name, day, year and 12-hour time
     * with seconds and an AM/PM marker, using English names whatever the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * Set by the Copy or Move menu item before showCopyMoveDialog opens. Both the album list and
     * the new-folder path read it to choose which task to start.
     */
    private boolean isCopy = true;
    /**
     * Destination directory for copy and move. The dialog sets it before a task starts, and the
     * task reads it on its background thread.
     */
    public String targetFolder;
    int listMode = 0;
    /**
     * The flag from the intent: 0, 1 or 2 selects the list. Any other value leaves the empty list
     * created above. It is also passed on to the slideshow.
     */
    int sourceType = 0;
    /**
     * After onCreate this holds a reference to the chosen AppConstants list, not a copy, so each
     * remove here also changes that shared list.
     */
    public List<CustomMedia> mediaList = new ArrayList<>();
    /**
     * Visit counter persisted in the MyPref preferences under the key
     * AdInterstitialVideoPlayScreen; its parity decides whether an ad is loaded.
     */
    int adCounter=1;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity_show_image);
        // When the brightness preference is "1", the window's brightness is overridden to 1F, the
        // top of the 0 to 1 range. Otherwise the system brightness applies.
        if (PreferenceUtil.getPreference(activity, "brightness").equals("1")) {
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            layout.screenBrightness = 1F;
            getWindow().setAttributes(layout);
        }

        // Lets the window draw the status bar background itself and turns off translucent status,
        // so the bar shows the theme's colour.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        favoriteHelper = new GalleryDatabase(activity);

        // The flag and the position extra together decide what is shown. For example, flag 2 with
        // position 4 opens the fifth entry of the video list.
        sourceType = getIntent().getIntExtra(AppConstants.flagKey, 0);
        if (sourceType == 0) {
            // getExtras() must not be null here; a missing position key falls back to 0, the first
            // item.
            currentIndex = getIntent().getExtras().getInt(AppConstants.positionKey, 0);
            mediaList = AppConstants.allMedia;
        } else if (sourceType == 1) {
            currentIndex = getIntent().getExtras().getInt(AppConstants.positionKey, 0);
            mediaList = AppConstants.mediaItems;

        } else if (sourceType == 2) {

            currentIndex = getIntent().getExtras().getInt(AppConstants.positionKey, 0);
            mediaList = AppConstants.videoMedia;

        }
        // listMode defaults to 0 when the extra is missing. In mode 1 (the Favorite album),
        // unfavouriting an item also removes it from the list being shown.
        listMode = getIntent().getExtras().getInt(AppConstants.fromFavouriteKey, 0);
        // The toolbar acts as the action bar with a custom back icon. Its text view starts as
        // "Image" and is replaced by the file name below.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleView = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        titleView.setText("Image");
        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        operationLayout = (LinearLayout) findViewById(R.id.llOperation);
        // All six bottom-bar buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.llPrivate).setOnClickListener(this);
        findViewById(R.id.llShare).setOnClickListener(this);
        findViewById(R.id.lldetails).setOnClickListener(this);
        findViewById(R.id.llDelete).setOnClickListener(this);
        findViewById(R.id.llFavorite).setOnClickListener(this);
        findViewById(R.id.llUnFavorite).setOnClickListener(this);
        // currentIndex must be a valid index into mediaList here; this also gives Share a file
        // before any page change.
        currentFile = new File(mediaList.get(currentIndex).getMediaPath());
        pagerAdapter = new ImagePagerAdapter();
        // The adapter is set before setCurrentItem, so the pager can jump straight to the start
        // position.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // Adds a zoom-out animation while swiping; true makes the pager draw pages in reverse
        // order.
        viewPager.setPageTransformer(true, new ViewPagerTransformer(ViewPagerTransformer.TransformType.ZOOM_OUT));
        // Keeps currentIndex, currentFile and the title in step with each completed swipe.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                currentFile = new File(mediaList.get(currentIndex).getMediaPath());
                titleView.setText(currentFile.getName());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs repeatedly during a drag, with position set to the leftmost visible page.
                // For example, dragging from page 3 toward page 4 keeps position at 3 until page 4
                // settles, so the favourite buttons follow page 3 until then.
                if (favoriteHelper.isFavorite(mediaList.get(position).getMediaId())) {
                    findViewById(R.id.llFavorite).setVisibility(View.GONE);
                    findViewById(R.id.llUnFavorite).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llFavorite).setVisibility(View.VISIBLE);
                    findViewById(R.id.llUnFavorite).setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets the favourite or unfavourite button for the opening page before any swipe happens.
        if (favoriteHelper.isFavorite(mediaList.get(currentIndex).getMediaId())) {
            findViewById(R.id.llFavorite).setVisibility(View.GONE);
            findViewById(R.id.llUnFavorite).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llFavorite).setVisibility(View.VISIBLE);
            findViewById(R.id.llUnFavorite).setVisibility(View.GONE);
        }


        // After setCurrentItem the pager's current item equals currentIndex, so the title shows
        // the opening file's name.
        titleView.setText(new File(mediaList.get(viewPager.getCurrentItem()).getMediaPath()).getName());


        // The interstitial is loaded on every second visit of this screen
        adCounter = getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("AdInterstitialVideoPlayScreen", 1);
        // The stored value, 1 when absent, is incremented. For example, stored 1 gives 2, which is
        // even, so an ad loads and 2 is saved only when that ad closes. Stored 2 gives 3, which is
        // odd, so 3 is saved at once and no ad loads.
        adCounter = adCounter + 1;
        if (adCounter % 2 == 0) {
            // The ad unit id comes from a string resource, and loadAd starts fetching right away
            // so the ad can be ready by the time BACK is pressed.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ads_video_play_back));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("").build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The counter is saved only here on ad visits. If the ad is never shown, the
                    // stored value stays odd and the next visit loads an ad again.
                    PreferenceUtil.setPreferenceInt(ShowImageActivity.this, "AdInterstitialVideoPlayScreen", adCounter);
                    favoriteHelper.close();
                    // On API 21 and above, finishAndRemoveTask also drops the task from the
                    // recents list; older versions just finish.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                    } else {
                        finish();
                    }
                }
            });


        } else {
            PreferenceUtil.setPreferenceInt(this, "AdInterstitialVideoPlayScreen", adCounter);
        }
    }

    @Override
    public void onBackPressed() {


        // When this branch runs the method returns without finishing. The activity is then
        // finished only from the listener's onAdClosed callback, which also saves the counter and closes
        // the database.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {

                // A non-cancelable progress dialog covers the screen for 1000 ms before the ad is
                // shown, so the user cannot act on the screen in between.
                final ProgressDialog dialog = new ProgressDialog(ShowImageActivity.this);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setMessage("Loading Ads");
                dialog.setCancelable(false);


                dialog.show();
                // The Handler is created on the UI thread, so the delayed runnable dismisses the
                // dialog and shows the ad on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.dismiss(dialog);
                        interstitialAd.show();
                    }
                }, 1000);
            }
            return;
        }


        // Without a loaded ad, BACK runs the default handling, closes the helper and then
        // finishes, removing the task on API 21 and above.
        super.onBackPressed();
        favoriteHelper.close();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // A delete, hide, move or unfavourite of the last item finishes the screen without BACK,
        // so the helper is closed here too.
        favoriteHelper.close();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llShare:
                // The chosen file goes into a one-element list, the form MediaUtils.shareMedia
                // takes.
                ArrayList<Uri> uris = new ArrayList<>();
                try {
                    // FileProvider gives a content URI under this authority. If it throws, for
                    // example because the file is outside its configured paths, the code falls
                    // back to a file URI.
                    uris.add(FileProvider.getUriForFile(activity, "com.bradetro.gallery.hd.photoalbum.fileprovider", currentFile));
                } catch (Exception e) {
                    e.printStackTrace();
                    uris.add(Uri.fromFile(currentFile));
                }
                MediaUtils.shareMedia(activity, uris);
                break;
            case R.id.lldetails:
                // The details dialog shows the name, taken time, size and absolute path of the
                // current item, plus pixel size for images.
                final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
                dialog.setContentView(R.layout.image_detail_dialog);

                try {
                    // currentFile is rebuilt from currentIndex so the details match the list
                    // entry, not an older page.
                    currentFile = new File(mediaList.get(currentIndex).getMediaPath());
                    ((TextView) dialog.findViewById(R.id.txtTitle)).setText(currentFile.getName());
                    ((TextView) dialog.findViewById(R.id.txtTime)).setText(dateFormat.format(new Date(mediaList.get(currentIndex).getMediaTakenMilli())));
                    ((TextView) dialog.findViewById(R.id.txtSize)).setText(MediaUtils.formatFileSize(currentFile.length()));
                    ((TextView) dialog.findViewById(R.id.txtPath)).setText(currentFile.getAbsolutePath());

                    // Videos hide the width and height rows. Images decode bounds only: no bitmap
                    // is allocated, only outWidth and outHeight are filled, and they read -1 when
                    // the file cannot be decoded.
                    if (mediaList.get(currentIndex).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        dialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                        dialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(mediaList.get(currentIndex).getMediaPath(), options);
                        ((TextView) dialog.findViewById(R.id.txtWidth)).setText("" + options.outWidth);
                        ((TextView) dialog.findViewById(R.id.txtHeight)).setText("" + options.outHeight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only this close button dismisses the dialog from the code; any exception above
                // still leaves the dialog shown, with its remaining fields at their layout
                // defaults.
                dialog.findViewById(R.id.txtDialogClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismiss(dialog);
                    }
                });
                dialog.show();
                break;
            case R.id.llDelete:
                // Nothing is deleted until the confirm button is pressed; cancel only dismisses
                // the dialog.
                final Dialog deleteDialog = new Dialog(activity, R.style.CustomDialog);
                deleteDialog.setContentView(R.layout.delete_dialog);
                TextView cancel = (TextView) deleteDialog.findViewById(R.id.txtDialogCancel);
                TextView confirm = (TextView) deleteDialog.findViewById(R.id.txtDialogConfirm);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismiss(deleteDialog);
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The index is re-read from the pager at confirm time, so the page on
                            // screen at that moment is the one deleted.
                            currentIndex = viewPager.getCurrentItem();
                            // Only a true result removes the favourite row, the list entry and the
                            // page. The favourite id is read before the entry is removed, since
                            // remove shifts later items down by one.
                            boolean result = MediaUtils.deleteMedia(activity, mediaList.get(currentIndex));
                            if (result) {
                                favoriteHelper.removeFavorite(mediaList.get(currentIndex).getMediaId());
                                mediaList.remove(currentIndex);
                                pagerAdapter.notifyDataSetChanged();
                                Toast.makeText(activity, "Delete successful", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DialogUtils.dismiss(deleteDialog);
                        // Runs whether or not the delete worked; the screen finishes once the last
                        // item is gone.
                        if (mediaList.size() <= 0) {
                            finish();
                        }
                    }
                });
                deleteDialog.show();
                break;
            case R.id.llPrivate:
                // Passes the entry on screen to the hide task, which copies it in the background
                // and removes it afterwards.
                new PrivateImageTask().execute(mediaList.get(viewPager.getCurrentItem()));
                break;
            case R.id.llFavorite:
                try {

                    // A row is inserted only when the item is not already a favourite. Its columns
                    // take the media id, type, taken time, bucket id, parent name and path from
                    // the entry.
                    if (!favoriteHelper.isFavorite(mediaList.get(viewPager.getCurrentItem()).getMediaId())) {
                        CustomMedia media = mediaList.get(viewPager.getCurrentItem());
                        // This database handle is closed right after the insert; the helper itself
                        // stays open for later checks.
                        SQLiteDatabase writableDatabase = favoriteHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("media_id", media.getMediaId());
                        values.put("media_type", media.getMediaType());
                        values.put("datetaken", media.getMediaTakenMilli());
                        values.put("bucket_id", media.getMediaBucketId());
                        values.put("bucket_display_name", media.getMediaParent());
                        values.put("_data", media.getMediaPath());
                        writableDatabase.insert("favorite", null, values);
                        writableDatabase.close();
                        // AppConstants.enabled is set to true only when a row has just been
                        // inserted.
                        AppConstants.enabled = true;
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
                // The buttons flip to the unfavourite state even when no insert was needed.
                findViewById(R.id.llFavorite).setVisibility(View.GONE);
                findViewById(R.id.llUnFavorite).setVisibility(View.VISIBLE);
                break;
            case R.id.llUnFavorite:
                try {
                    // In mode 1 the entry also leaves the list, using currentIndex, which the page
                    // listener keeps equal to the page shown. The screen finishes when nothing is
                    // left, and the adapter is then notified.
                    if (listMode == 1) {
                        if (favoriteHelper.isFavorite(mediaList.get(viewPager.getCurrentItem()).getMediaId())) {
                            favoriteHelper.removeFavorite(mediaList.get(viewPager.getCurrentItem()).getMediaId());
                            findViewById(R.id.llFavorite).setVisibility(View.VISIBLE);
                            findViewById(R.id.llUnFavorite).setVisibility(View.GONE);
                            mediaList.remove(currentIndex);
                            if(mediaList.size()<=0){
                                finish();
                            }
                            pagerAdapter.notifyDataSetChanged();

                        }
                    } else {
                        // In other modes only the favourite row is removed and the buttons flip;
                        // the list keeps its entries.
                        if (favoriteHelper.isFavorite(mediaList.get(viewPager.getCurrentItem()).getMediaId())) {
                            favoriteHelper.removeFavorite(mediaList.get(viewPager.getCurrentItem()).getMediaId());
                            findViewById(R.id.llFavorite).setVisibility(View.VISIBLE);
                            findViewById(R.id.llUnFavorite).setVisibility(View.GONE);
                            if(mediaList.size()<=0){
                                finish();
                            }
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds the shared target picker for copy and move. isCopy sets the title and chooses which
     * task each path starts.
     */
    private void showCopyMoveDialog() {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.layout_copy_move);
        // Not cancelable, so only Cancel, an album choice or Create New closes it.
        dialog.setCancelable(false);

        if (isCopy) {
            ((TextView) dialog.findViewById(R.id.txtTitleBottomSheet)).setText("Copy To");
        } else {
            ((TextView) dialog.findViewById(R.id.txtTitleBottomSheet)).setText("Move To");
        }

        dialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(dialog);
            }
        });

        ListView list = (ListView) dialog.findViewById(R.id.listViewFolder);
        // Albums are built on first use when the shared list is empty, then shown through
        // FolderAdapter.
        if (AppConstants.albums.size() <= 0) {
            MediaUtils.buildAlbums(activity);
        }
        list.setAdapter(new FolderAdapter(activity, AppConstants.albums));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtils.dismiss(dialog);
                // An album entry carries a media path, and its parent directory becomes the
                // target. For example, the path a/b/c.jpg gives the target a/b.
                File file = new File(AppConstants.albums.get(position).getMediaPath());
                targetFolder = file.getParent();
                if (isCopy) {
                    new CopyImageTask().execute();
                } else {
                    new MoveImageTask().execute();
                }
            }

        });

        // Create New swaps this dialog for a name prompt; the folder is made under
        // MediaUtils.getGalleryFolder().
        dialog.findViewById(R.id.txtDialogCreateNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(dialog);
                final Dialog newFolderDialog = new Dialog(activity, R.style.CustomDialog);
                newFolderDialog.setContentView(R.layout.create_new_folder_dialog);
                final EditText folderText = (EditText) newFolderDialog.findViewById(R.id.txtNewAlbum);
                newFolderDialog.findViewById(R.id.txtDialogCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.dismiss(newFolderDialog);
                    }
                });
                newFolderDialog.findViewById(R.id.txtDialogConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String folder = folderText.getText().toString();
                        // An empty name keeps the prompt open and shows an error on the field; a
                        // non-empty name creates the folder if it is missing and starts the chosen
                        // task.
                        if (!folder.isEmpty()) {
                            File folderFile = new File(MediaUtils.getGalleryFolder(), folder);
                            if (!folderFile.exists()) {
                                folderFile.mkdir();
                            }
                            targetFolder = folderFile.getAbsolutePath();
                            DialogUtils.dismiss(newFolderDialog);
                            if (isCopy) {
                                new CopyImageTask().execute();
                            } else {
                                new MoveImageTask().execute();
                            }

                        } else {
                            folderText.requestFocus();
                            folderText.setError("ImageAlbum name can not be empty!");
                        }
                    }
                });
                newFolderDialog.show();
            }
        });

        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu holds the item that opens the popup menu below.
        getMenuInflater().inflate(R.menu.menu_popup_private, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed, so it follows the same ad and close path as
            // the BACK key.
            case android.R.id.home:
                onBackPressed();
                break;

            // The popup is anchored to the toolbar item's view and reports clicks to
            // onMenuItemClick.
            case R.id.menu_popup:
                View view = findViewById(R.id.menu_popup);
                popupMenu = new PopupMenu(activity, view);
                popupMenu.inflate(R.menu.show_image_menu);
                menu = popupMenu.getMenu();
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
        }
        // Returns true for every id, so the selection is treated as handled.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.Edit:
                if (mediaList.get(viewPager.getCurrentItem()).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    Toast.makeText(activity, "video can not edit", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setDataAndType(Uri.fromFile(new File(mediaList.get(viewPager.getCurrentItem()).getMediaPath())), "image/*");
                    // The read grant lets the chosen editor read the image.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, null));
                }
                break;
            case R.id.SetAs:
                try {
                    currentFile = new File(mediaList.get(viewPager.getCurrentItem()).getMediaPath());
                    // Set As uses ACTION_ATTACH_DATA with the image type set both on the intent
                    // and as a mimeType extra; any exception is only logged.
                    Intent intent1 = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent1.addCategory(Intent.CATEGORY_DEFAULT);
                    intent1.setDataAndType(Uri.fromFile(currentFile), "image/*");
                    intent1.putExtra("mimeType", "image/*");
                    activity.startActivity(Intent.createChooser(intent1, "Set as"));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                break;

            case R.id.Setting:
                Intent intent = new Intent(activity, ActivitySetting.class);
                startActivity(intent);
                break;

            // isCopy is set before the dialog opens, because both the dialog and the task it
            // starts read it.
            case R.id.Copy:
                isCopy = true;
                showCopyMoveDialog();
                break;

            case R.id.move:
                isCopy = false;
                showCopyMoveDialog();
                break;
            case R.id.slideshow:
                // The slideshow starts at the item shown; lists other than source 0 also pass their
                // source, so the slideshow pages through the same list.
                if (sourceType == 0) {
                    intent = new Intent(activity, ImageSlideShowActivityforPhotos.class);
                    intent.putExtra(AppConstants.childPositionKey, currentIndex);
                } else {
                    intent = new Intent(activity, ImageSlideShowActivityforPhotos.class);
                    intent.putExtra(AppConstants.childPositionKey, currentIndex).putExtra(AppConstants.flagKey, sourceType);
                }
                startActivity(intent);
                break;
        }
        return false;
    }

    /**
     * Hides the item on screen. The background step copies it into the same folder under a name
     * from RandomStringGenerator(30) and records it through hideMedia. The UI step then deletes
     * the original and removes the page.
     */
    public final class PrivateImageTask extends AsyncTask<CustomMedia, Void, String> {
        Dialog dialog;
        /**
         * Shadows the activity's helper, so hideMedia and close act on the task's own instance,
         * opened in onPreExecute.
         */
        GalleryDatabase favoriteHelper;

        private String hideFile(CustomMedia... media) {
            try {
                File sourceFile = new File(media[0].getMediaPath());
                // The hidden copy sits next to the original, in the same parent directory.
                File hiddenFile = new File(sourceFile.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                boolean result = MediaUtils.copyFile(sourceFile.getAbsolutePath(), hiddenFile.getAbsolutePath());
                // Returns "success" only when copyFile reports true and the new file exists; any
                // other outcome, including an exception, returns "unsuccess".
                if (result) {
                    if (hiddenFile.exists()) {
                        favoriteHelper.hideMedia(media[0], hiddenFile.getAbsolutePath());
                        return "success";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "unsuccess";
        }

        @Override
        protected String doInBackground(CustomMedia... customMedia) {
            return hideFile(customMedia);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes the task's own helper first; the activity's helper stays open.
            favoriteHelper.close();
            if (result.equalsIgnoreCase("success")) {
                try {
                    currentIndex = viewPager.getCurrentItem();
                    // The original is deleted only after the hidden copy has been recorded. If the
                    // delete fails, the item stays in the list and no toast is shown.
                    boolean deleted = MediaUtils.deleteMedia(activity, mediaList.get(currentIndex));
                    if (deleted) {
                        mediaList.remove(currentIndex);
                        pagerAdapter.notifyDataSetChanged();
                        Toast.makeText(activity, "Added into private", Toast.LENGTH_SHORT).show();
                    }
                    DialogUtils.dismiss(dialog);
                    if (mediaList.size() <= 0) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                DialogUtils.dismiss(dialog);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            favoriteHelper = new GalleryDatabase(activity);
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Copies the current item, under the same file name, into targetFolder behind a non-cancelable
     * progress dialog; the list is not changed.
     */
    final class CopyImageTask extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        boolean copied;
        /**
         * This field is set when the task is constructed on the UI thread, so it holds the page
         * shown at that moment, before execute runs.
         */
        File file = new File(mediaList.get(viewPager.getCurrentItem()).getMediaPath());

        private Void copyInBackground() {
            try {
                // The destination keeps the source's file name inside targetFolder.
                File file2 = new File(targetFolder, file.getName());
                boolean result = MediaUtils.copyFile(file.getAbsolutePath(), file2.getAbsolutePath());
                if (result) {
                    // copied becomes true only after copyFile reports success, the new file exists
                    // and it has been passed to MediaUtils.scanFile; it stays false on any
                    // failure.
                    if (file2.exists()) {
                        MediaUtils.scanFile(activity, file2);
                        copied = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return copyInBackground();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogUtils.dismiss(dialog);
            // The toast tells whether the background step made the copy.
            Toast.makeText(activity, copied ? "Copy successful" : "Copy failed", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Moves the current item by copying it to targetFolder, scanning the copy and deleting the
     * original, then drops the page from the list.
     */
    final class MoveImageTask extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        /**
         * Shadows the activity's helper; this instance is opened in onPreExecute and closed in
         * onPostExecute.
         */
        GalleryDatabase favoriteHelper;
        boolean moved;
        /**
         * Set at construction on the UI thread, so it names the page shown when the task was
         * created.
         */
        File file = new File(mediaList.get(viewPager.getCurrentItem()).getMediaPath());

        private Void moveInBackground() {
            try {
                File file2 = new File(targetFolder, file.getName());
                boolean result = MediaUtils.copyFile(file.getAbsolutePath(), file2.getAbsolutePath());
                if (result) {
                    if (file2.exists()) {
                        MediaUtils.scanFile(activity, file2);
                        // The original is deleted only after the copy exists and has been scanned,
                        // so a failed copy never loses the file. The list the pager reads is left
                        // to onPostExecute, on the UI thread.
                        moved = MediaUtils.deleteMedia(activity, mediaList.get(currentIndex));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return moveInBackground();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closes only the task's own helper; the activity's helper stays open.
            favoriteHelper.close();
            // The moved item leaves the list and the adapter is notified, both on the UI thread.
            if (moved) {
                mediaList.remove(currentIndex);
            }
            // The adapter is notified even when the move failed and the list is unchanged.
            pagerAdapter.notifyDataSetChanged();
            DialogUtils.dismiss(dialog);
            Toast.makeText(activity, moved ? "Move successful" : "Move failed", Toast.LENGTH_SHORT).show();
            // As after a delete, the screen closes once the last item has left.
            if (mediaList.size() <= 0) {
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            favoriteHelper = new GalleryDatabase(activity);
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
            currentIndex = viewPager.getCurrentItem();
        }
    }

    public final class ImagePagerAdapter extends PagerAdapter {
        @Override

        public int getCount() {
            // The page count follows mediaList directly, so each removal must be followed by
            // notifyDataSetChanged before the pager lays out again.
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page layout itself, so the key and the
            // view are the same object.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The keys are layout views while mediaList holds media entries. Where no entry
            // matches, POSITION_NONE makes the pager destroy that page and rebuild it on the next
            // notifyDataSetChanged.
            return mediaList.contains(object) ? mediaList.indexOf(object) : POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page inflates its own item layout with no parent; it is attached to the
            // container further down.
            final View layout = LayoutInflater.from(activity).inflate(R.layout.layout_show_image_item, null);
            final PhotoView imageView = (PhotoView) layout.findViewById(R.id.photoView);
            ImageView videoIcon = (ImageView) layout.findViewById(R.id.imgvideo);


            // Video pages show a play icon and disable zoom; tapping the icon plays the file at
            // this page's path.
            if (mediaList.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                videoIcon.setVisibility(View.VISIBLE);
                imageView.setZoomable(false);
                videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        MediaUtils.playVideo(activity, mediaList.get(position).getMediaPath());
                    }
                });
            } else {
                videoIcon.setVisibility(View.GONE);
            }

            // Glide loads the path asynchronously with an override of 800 by 800, capping the
            // decoded size instead of loading the full-resolution image.
            Glide.with(container.getContext())
                    .load(mediaList.get(position).getMediaPath())
                    .override(800, 800)
                    .into(imageView);
            // A zoomable picture takes its touches itself and reports a tap as a view tap.
            imageView.setOnViewTapListener((tapped, x, y) -> tapped.performClick());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap on any page toggles the toolbar and the operation bar together.
                    // controlsVisible starts true, as both bars show when the screen opens.
                    if (controlsVisible) {

                        // Hiding both bars leaves only the picture on screen; the next tap brings
                        // them back.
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
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page layout that instantiateItem added to the container.
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // After a removal the pager stays on its index with no page change, so the file
            // shown, and its name in the title, follow here.
            currentFile = new File(mediaList.get(position).getMediaPath());
            titleView.setText(currentFile.getName());
        }
    }

}
