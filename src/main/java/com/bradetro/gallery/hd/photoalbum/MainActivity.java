/*
 * Runs the app's main tabbed screen: a toolbar with a drawer button, a pager of tab pages kept in
 * step with a tab strip, a navigation drawer, a banner ad and an overflow popup menu. Selecting a
 * tab retitles the toolbar from the type of the page now shown, recolours the tab icons and ends
 * any open selection mode held in the static actionMode fields. The popup's sort entry opens a
 * dimmed window of radio buttons; each button saves its own label as the sort preference for the
 * current page type and asks that page to reload. At startup, while no install marker is saved and
 * a network is connected, the package name is posted to a remote endpoint, and a matching reply
 * saves the marker so later starts skip the request. Several views and selection-mode handles are
 * public static fields, so they hold the instance from the most recent onCreate and are reachable
 * without an activity reference.
 */
package com.bradetro.gallery.hd.photoalbum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.bradetro.gallery.hd.photoalbum.UI.ActivityAbout;
import com.bradetro.gallery.hd.photoalbum.UI.ActivitySetting;
import com.bradetro.gallery.hd.photoalbum.adapter.TabPagerAdapter;
import com.bradetro.gallery.hd.photoalbum.api.ApiInterface;
import com.bradetro.gallery.hd.photoalbum.api.RetrofitClient;
import com.bradetro.gallery.hd.photoalbum.fragment.GalleryAlbumFragment;
import com.bradetro.gallery.hd.photoalbum.fragment.PhotoListFragment;
import com.bradetro.gallery.hd.photoalbum.fragment.PrivateFragment;
import com.bradetro.gallery.hd.photoalbum.fragment.SetLockPinFragment;
import com.bradetro.gallery.hd.photoalbum.fragment.VideoFragment;
import com.bradetro.gallery.hd.photoalbum.model_class.AppCount;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.ContextHolder;
import com.bradetro.gallery.hd.photoalbum.utils.LockableViewPager;
import com.bradetro.gallery.hd.photoalbum.utils.MediaUtils;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Public static, so it is reachable without an activity reference. It is set to "PHOTOS" in
     * onCreate and replaced whenever onTabSelected recognises the page type.
     */
    public static TextView toolbarTitle;
    private Toolbar toolbar;
    /**
     * Public static and set to INVISIBLE at creation. This class never shows it again.
     */
    public static ProgressBar progressBar;
    TabLayout tabLayout;
    /**
     * Public static pager, set in onCreate. The sort handler and the tab listener read its current
     * item to find the page that is showing.
     */
    public static LockableViewPager viewPager;
    PagerAdapter pagerAdapter;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Rebuilt on every press of the toolbar's menu_popup item. onMenuItemClick dismisses it before
     * opening the sort window, so that handler needs it to exist first.
     */
    PopupMenu popupMenu;
    /**
     * Replaced each time the sort entry is chosen. Every radio handler dismisses it, which
     * restores the window's full opacity.
     */
    public PopupWindow sortPopup;
    /**
     * True for two seconds after a back press that did not close the drawer. While it is true, the
     * next press exits through the default handling.
     */
    boolean backPressedOnce = false;
    /**
     * One of the two selection-mode handles. When a tab loses selection, at most one of them is
     * finished, and actionModeSession is checked first.
     */
    public static ActionMode actionMode;
    public static androidx.appcompat.view.ActionMode actionModeSession;
    /**
     * Kept in the same fields that the install-count callback later replaces with fresh instances.
     */
    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;
    /**
     * The activity itself, used as the Context inside anonymous listeners, where this would refer
     * to the listener.
     */
    Activity activity = this;
    /**
     * The page shown, looked up when a tab is selected and when the sort popup opens.
     */
    public Fragment currentFragment;

    /**
     * The banner view. It is made visible only in onAdLoaded, and failures are only logged.
     */
    private AdView adView;

    /**
     * Closes the drawer first, then acts on the chosen item. The two store items try to start
     * their store intent directly. Only if no app can handle it does intent get a web fallback, so
     * after a successful start intent stays null and the final startActivity is skipped. Share,
     * about and settings always fill intent. An unmatched id also leaves it null. Every path
     * returns true, so the item always counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        drawerLayout.closeDrawers();
        Intent intent = null;
        switch (menuItem.getItemId()) {
            case R.id.navigation_moreapps:
                Uri uri1 = Uri.parse("market://developer?id=" + "Blue+Candy+(Collage,+Music+Player,+Editor,+Beauty)");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
                // NO_HISTORY keeps the store screen off the back stack once the user leaves it.
                // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task each time.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent1);
                } catch (ActivityNotFoundException anfe) {
                    // No store app installed: open the store page in a browser
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=" + "Blue+Candy+(Collage,+Music+Player,+Editor,+Beauty)"));
                }
                break;
            case R.id.navigation_review:

                // Points the store at this app's own listing, using the runtime package name.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                }
                break;
            case R.id.navigation_share:

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // The shared text is a promotional line, then a newline, then the store details
                // address for this package with an English language parameter.
                String sAux = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";

                sAux = "Download the Gallery Photo Album App With Private Photo And Video Vault" + "\n" + sAux;
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                // The chooser asks the user to pick a target app every time, even if a default app
                // for sending text is set.
                intent = Intent.createChooser(sendIntent, "Share via");
                break;
            case R.id.navigation_about:
                intent = new Intent(activity, ActivityAbout.class);
                break;
            case R.id.navigation_setting:
                intent = new Intent(activity, ActivitySetting.class);
                break;
        }
        // Null here means the item was fully handled above: a store page was opened or the id
        // matched no case.
        if (intent == null) return true;
        startActivity(intent);
        return true;
    }

    /**
     * Exit needs two presses within two seconds. A press while the drawer is open only closes the
     * drawer and does not arm the flag. Otherwise the first press arms backPressedOnce and shows a
     * toast, and a delayed task clears the flag after 2000 ms.
     */
    @Override
    public void onBackPressed() {

        // Once the flag is armed, the press goes straight to the default handling, even if the
        // drawer has been opened in the meantime.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {

            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler uses the main thread's looper, so the reset runs on the UI thread, 2000
            // ms after this press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar below returns the bar that wraps this toolbar only after this call.
        setSupportActionBar(toolbar);

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        ActionBar ab = getSupportActionBar();
        // The home button shows the drawer icon. Its press arrives as android.R.id.home in
        // onOptionsItemSelected, which opens the drawer.
        ab.setHomeAsUpIndicator(R.mipmap.ic_drawer);
        ab.setDisplayHomeAsUpEnabled(true);
        // The first tab starts out selected without firing onTabSelected. Its title is therefore
        // set here, and its icon tint a few lines below.
        toolbarTitle.setText("PHOTOS");
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        viewPager = (LockableViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // INVISIBLE hides the bar but keeps its space in the layout.
        progressBar.setVisibility(View.INVISIBLE);


        int colorSelected = ContextCompat.getColor(activity, R.color.Button_Selected_Color);

        // Tints the first tab's icon with the selected colour to match its starting selection.
        // onTabUnselected later switches it to the normal colour.
        tabLayout.getTabAt(0).getIcon().setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);

        // Gets the tab count, so the pager has one page per tab in the strip.
        pagerAdapter = new TabPagerAdapter(activity, getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(pagerAdapter);
        // Keeps one neighbouring page on each side alive next to the visible one.
        viewPager.setOffscreenPageLimit(1);
        // Swipes on the pager move the tab selection, and the listener below moves the pager when
        // a tab is tapped. Together they keep the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // If the tab was selected by a swipe, the pager is already at this position, so
                // this call changes nothing.
                viewPager.setCurrentItem(tab.getPosition());
                // Relies on the "android:switcher:<pager id>:<position>" tag that
                // FragmentPagerAdapter gives its pages. For position 2 the tag ends in ":2". If no
                // fragment has that tag, currentFragment is null, no branch below matches and the
                // title stays as it was.
                currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                int colorSelected = ContextCompat.getColor(activity, R.color.Button_Selected_Color);

                tab.getIcon().setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);

                if (currentFragment instanceof PhotoListFragment) {
                    toolbarTitle.setText("PHOTOS");
                } else if (currentFragment instanceof VideoFragment) {
                    toolbarTitle.setText("VIDEOS");
                } else if (currentFragment instanceof GalleryAlbumFragment) {
                    toolbarTitle.setText("ALBUMS");
                } else if (currentFragment instanceof PrivateFragment) {
                    // The private tab shows either PrivateFragment or SetLockPinFragment, and both
                    // get the same title.
                    toolbarTitle.setText("PRIVATE");
                } else if (currentFragment instanceof SetLockPinFragment) {
                    toolbarTitle.setText("PRIVATE");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Sets the icon back to the normal colour, matching the selected tint applied in
                // onTabSelected.
                int colorSelected = ContextCompat.getColor(activity, R.color.Button_Normal_Color);
                tab.getIcon().setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN);
                // Leaving a tab ends any open selection mode, so a selection made on one page does
                // not carry over to another.
                if (actionModeSession != null) {
                    actionModeSession.finish();
                } else if (actionMode != null) {
                    actionMode.finish();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        preferences = getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Runs only while no install marker is saved. The marker is written only on a matching
        // server reply. Being offline, an HTTP error or onFailure writes nothing, so the request
        // is tried again on the next start.
        if (preferences.getString(AppConstants.installCountKey, "").equals("")) {
            // The context comes from a ContextHolder built around this activity.
            ConnectivityManager cm = (ConnectivityManager) new ContextHolder(MainActivity.this).context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean connected = false;
            if (cm != null) {
                // Scans every network the manager reports. The first one in the CONNECTED state
                // counts as a connection and ends the loop.
                NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
                if (networkInfo != null)
                    for (int i = 0; i < networkInfo.length; i++) {
                        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                            break;
                        }
                    }
            }
            if (connected) {
                // enqueue sends the request asynchronously, so onCreate continues straight away
                // and the reply arrives later in one of the callbacks below.
                RetrofitClient.getRetrofit().
                        create(ApiInterface.class).
                        postApplicationCount(getApplicationContext().getPackageName()).
                        enqueue(new Callback<AppCount>() {
                            @Override
                            public void onResponse(Call<AppCount> call, Response<AppCount> response) {
                                // The marker is saved only for HTTP 200 with a non-null body whose
                                // status equals AppConstants.versionValue. Any other reply is
                                // ignored.
                                if (response.code() == 200) {
                                    if (response.body() != null) {
                                        if (response.body().getStatus().equals(AppConstants.versionValue)) {
                                            Log.d("Response", "App Install  : " + response.body().getMessage());
                                            // Replaces the activity's preference fields with fresh
                                            // instances. commit writes the marker synchronously
                                            // before returning.
                                            preferences = getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
                                            preferencesEditor = preferences.edit();
                                            preferencesEditor.putString(AppConstants.installCountKey, AppConstants.installedKey);
                                            preferencesEditor.commit();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<AppCount> call, Throwable t) {
                            }
                        });
            }
        }

        // Mobile Ads SDK initialization
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Loads the banner right after the SDK initialisation call. The listener registered next
        // shows the view once an ad arrives.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is logged only. The banner stays in whatever visibility it had.
                Log.d("GADS", "Failed To Load Ad : " + String.valueOf(errorCode));
            }

            @Override
            public void onAdLoaded() {
                // Shows the banner only once it holds an ad.
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Inflates the toolbar menu. onPrepareOptionsMenu then hides or shows its menu_popup item
     * depending on the selected tab.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_popup, menu);
        return true;
    }


    /**
     * Handles entries of the popup menu, and returns true for every item. For sort, it finds the
     * page that is showing, dismisses the popup menu and opens a sort window under the toolbar's
     * menu_popup item. It dims the activity window until that sort window closes, pre-checks the
     * radio button that matches the saved preference, and wires each button to save its label and
     * reload the page. For setting, it opens the settings screen.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.sort:
                // Same tag lookup as in onTabSelected, done again here because the pager may have
                // moved since the last tab event.
                currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                // Once the PIN is set, the private area is shown inside the setup page.
                if (currentFragment instanceof SetLockPinFragment && getSupportFragmentManager().findFragmentById(R.id.setLockContainer) != null)
                    currentFragment = getSupportFragmentManager().findFragmentById(R.id.setLockContainer);
                // The anchor is the toolbar item that opened the popup menu. The sort window drops
                // down from it.
                View view1 = activity.findViewById(R.id.menu_popup);

                final View popupView = LayoutInflater.from(activity).inflate(R.layout.menu_sorting_popup_dialog, null);

                // This listener is registered only in onOptionsItemSelected, right after popupMenu
                // is created, so popupMenu is set whenever this runs.
                popupMenu.dismiss();

                final Window window = activity.getWindow();

                sortPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Because the window is focusable and accepts outside touches, a back press or a
                // touch outside closes it, and closing runs the dismiss listener below.
                sortPopup.setFocusable(true);
                sortPopup.setOutsideTouchable(true);
                sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Drops the window under the anchor, shifted 5 pixels to the left.
                sortPopup.showAsDropDown(view1, -5, 0);

                // Restores full opacity on every dismissal, whether it comes from a radio pick, a
                // back press or an outside touch.
                sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
                        windowLayoutParams.alpha = 1.0f;
                        window.setAttributes(windowLayoutParams);
                    }
                });

                MediaUtils.calculatePopupPosition(view1.findViewById(R.id.menu_popup), popupView);

                // Dim the window while the sort popup is shown
                WindowManager.LayoutParams winParams = window.getAttributes();
                // Dims the activity window, not the popup, by setting its alpha to 0.7. The
                // dismiss listener above sets it back to 1.0.
                winParams.alpha = 0.7f;
                window.setAttributes(winParams);
                // The group is used to pre-check the saved choice, and once more by the
                // size-descending handler for its log line.
                final RadioGroup rg = (RadioGroup) popupView.findViewById(R.id.rgSortType);

                // Each page type reads its own key: albums use "albumsortType", photos and videos
                // share "sortType", and both private pages use "privatesortType". The saved values
                // are the button labels written by the handlers below, compared ignoring case. For
                // example, a saved "Name desc (Z-A)" checks rbTitledesc. A value that matches no
                // string leaves the group unchecked.
                if (currentFragment instanceof GalleryAlbumFragment) {
                    String preference = PreferenceUtil.getPreference(activity, "albumsortType");
                    if (preference.equalsIgnoreCase("Name asc (A-Z)")) {
                        rg.check(R.id.rbTitleasc);
                    } else if (preference.equalsIgnoreCase("Name desc (Z-A)")) {
                        rg.check(R.id.rbTitledesc);
                    } else if (preference.equalsIgnoreCase("Time asc (A-Z)")) {
                        rg.check(R.id.rbTimeasc);
                    } else if (preference.equalsIgnoreCase("Time desc(Z-A)")) {
                        rg.check(R.id.rbTimedesc);
                    } else if (preference.equalsIgnoreCase("Size asc (A-Z)")) {
                        rg.check(R.id.rbsizeasc);
                    } else if (preference.equalsIgnoreCase("Size desc (Z-A)")) {
                        rg.check(R.id.rbsizedesc);
                    }
                } else if (currentFragment instanceof PhotoListFragment) {
                    // Photos and videos share this key, so a choice made on one tab shows up as
                    // checked on the other.
                    String preference = PreferenceUtil.getPreference(activity, "sortType");
                    if (preference.equalsIgnoreCase("Name asc (A-Z)")) {
                        rg.check(R.id.rbTitleasc);
                    } else if (preference.equalsIgnoreCase("Name desc (Z-A)")) {
                        rg.check(R.id.rbTitledesc);
                    } else if (preference.equalsIgnoreCase("Time asc (A-Z)")) {
                        rg.check(R.id.rbTimeasc);
                    } else if (preference.equalsIgnoreCase("Time desc(Z-A)")) {
                        rg.check(R.id.rbTimedesc);
                    } else if (preference.equalsIgnoreCase("Size asc (A-Z)")) {
                        rg.check(R.id.rbsizeasc);
                    } else if (preference.equalsIgnoreCase("Size desc (Z-A)")) {
                        rg.check(R.id.rbsizedesc);
                    }
                } else if (currentFragment instanceof VideoFragment) {
                    String preference = PreferenceUtil.getPreference(activity, "sortType");
                    if (preference.equalsIgnoreCase("Name asc (A-Z)")) {
                        rg.check(R.id.rbTitleasc);
                    } else if (preference.equalsIgnoreCase("Name desc (Z-A)")) {
                        rg.check(R.id.rbTitledesc);
                    } else if (preference.equalsIgnoreCase("Time asc (A-Z)")) {
                        rg.check(R.id.rbTimeasc);
                    } else if (preference.equalsIgnoreCase("Time desc(Z-A)")) {
                        rg.check(R.id.rbTimedesc);
                    } else if (preference.equalsIgnoreCase("Size asc (A-Z)")) {
                        rg.check(R.id.rbsizeasc);
                    } else if (preference.equalsIgnoreCase("Size desc (Z-A)")) {
                        rg.check(R.id.rbsizedesc);
                    }
                } else if (currentFragment instanceof PrivateFragment) {
                    String s = PreferenceUtil.getPreference(activity, "privatesortType");
                    if (s.equalsIgnoreCase("Name asc (A-Z)")) {
                        rg.check(R.id.rbTitleasc);
                    } else if (s.equalsIgnoreCase("Name desc (Z-A)")) {
                        rg.check(R.id.rbTitledesc);
                    } else if (s.equalsIgnoreCase("Time asc (A-Z)")) {
                        rg.check(R.id.rbTimeasc);
                    } else if (s.equalsIgnoreCase("Time desc(Z-A)")) {
                        rg.check(R.id.rbTimedesc);
                    } else if (s.equalsIgnoreCase("Size asc (A-Z)")) {
                        rg.check(R.id.rbsizeasc);
                    } else if (s.equalsIgnoreCase("Size desc (Z-A)")) {
                        rg.check(R.id.rbsizedesc);
                    }
                } else if (currentFragment instanceof SetLockPinFragment) {
                    String s = PreferenceUtil.getPreference(activity, "privatesortType");
                    if (s.equalsIgnoreCase("Name asc (A-Z)")) {
                        rg.check(R.id.rbTitleasc);
                    } else if (s.equalsIgnoreCase("Name desc (Z-A)")) {
                        rg.check(R.id.rbTitledesc);
                    } else if (s.equalsIgnoreCase("Time asc (A-Z)")) {
                        rg.check(R.id.rbTimeasc);
                    } else if (s.equalsIgnoreCase("Time desc(Z-A)")) {
                        rg.check(R.id.rbTimedesc);
                    } else if (s.equalsIgnoreCase("Size asc (A-Z)")) {
                        rg.check(R.id.rbsizeasc);
                    } else if (s.equalsIgnoreCase("Size desc (Z-A)")) {
                        rg.check(R.id.rbsizedesc);
                    }
                }

                // The buttons are looked up so each one can get a click listener and supply its
                // own label as the value to save.
                final RadioButton rbTitleasc = (RadioButton) popupView.findViewById(R.id.rbTitleasc);
                final RadioButton rbTitledesc = (RadioButton) popupView.findViewById(R.id.rbTitledesc);
                final RadioButton rbTimeasc = (RadioButton) popupView.findViewById(R.id.rbTimeasc);
                final RadioButton rbTimedesc = (RadioButton) popupView.findViewById(R.id.rbTimedesc);
                final RadioButton rbsizeasc = (RadioButton) popupView.findViewById(R.id.rbsizeasc);
                final RadioButton rbsizedesc = (RadioButton) popupView.findViewById(R.id.rbsizedesc);


                // Saves this button's visible label under the key for the current page type, then
                // calls that page's reload method. currentFragment is read when the click happens.
                // If it matches none of the four types, for example a PIN page with no child,
                // nothing is saved, but the window is still dismissed.
                rbTitleasc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentFragment instanceof GalleryAlbumFragment) {
                            // The label text itself is the saved value. Changing a label in the
                            // layout changes what is saved, and the pre-check strings above then
                            // have to match the new text.
                            PreferenceUtil.setPreferenceString(activity, "albumsortType", String.valueOf(rbTitleasc.getText()));
                            Log.i("SortList", rbTitleasc.getText() + " - ");
                            if (currentFragment instanceof GalleryAlbumFragment) {
                                ((GalleryAlbumFragment) currentFragment).reloadAlbums();
                            }
                        } else if (currentFragment instanceof PhotoListFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbTitleasc.getText()));
                            Log.i("SortList", rbTitleasc.getText() + " - ");
                            if (currentFragment instanceof PhotoListFragment) {
                                ((PhotoListFragment) currentFragment).reloadAdapter();
                            }
                        } else if (currentFragment instanceof VideoFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbTitleasc.getText()));
                            Log.i("SortList", rbTitleasc.getText() + " - ");
                            if (currentFragment instanceof VideoFragment) {
                                ((VideoFragment) currentFragment).reloadVideos();
                            }
                        } else if (currentFragment instanceof PrivateFragment) {
                            PreferenceUtil.setPreferenceString(activity, "privatesortType", String.valueOf(rbTitleasc.getText()));
                            Log.i("SortList", rbTitleasc.getText() + " - ");
                            if (currentFragment instanceof PrivateFragment) {
                                ((PrivateFragment) currentFragment).refreshAdapter();
                            }
                        }
                        // Dismissing here also fires the dismiss listener, which undoes the
                        // dimming.
                        sortPopup.dismiss();
                    }
                });

                // Same flow as the name-ascending handler, saving this button's label under the
                // page type's key.
                rbTitledesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentFragment instanceof GalleryAlbumFragment) {
                            PreferenceUtil.setPreferenceString(activity, "albumsortType", String.valueOf(rbTitledesc.getText()));
                            Log.i("SortList", rbTitledesc.getText() + " - ");
                            if (currentFragment instanceof GalleryAlbumFragment) {
                                ((GalleryAlbumFragment) currentFragment).reloadAlbums();
                            }
                        } else if (currentFragment instanceof PhotoListFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbTitledesc.getText()));
                            Log.i("SortList", rbTitledesc.getText() + " - ");
                            if (currentFragment instanceof PhotoListFragment) {
                                ((PhotoListFragment) currentFragment).reloadAdapter();
                            }
                        } else if (currentFragment instanceof VideoFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbTitledesc.getText()));
                            Log.i("SortList", rbTitledesc.getText() + " - ");
                            if (currentFragment instanceof VideoFragment) {
                                ((VideoFragment) currentFragment).reloadVideos();
                            }
                        } else if (currentFragment instanceof PrivateFragment) {
                            PreferenceUtil.setPreferenceString(activity, "privatesortType", String.valueOf(rbTitledesc.getText()));
                            Log.i("SortList", rbTitledesc.getText() + " - ");
                            if (currentFragment instanceof PrivateFragment) {
                                ((PrivateFragment) currentFragment).refreshAdapter();
                            }
                        }
                        sortPopup.dismiss();
                    }
                });

                // Same flow, saving the time-ascending label.
                rbTimeasc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentFragment instanceof GalleryAlbumFragment) {
                            PreferenceUtil.setPreferenceString(activity, "albumsortType", String.valueOf(rbTimeasc.getText()));
                            Log.i("SortList", rbTimeasc.getText() + " - ");
                            if (currentFragment instanceof GalleryAlbumFragment) {
                                ((GalleryAlbumFragment) currentFragment).reloadAlbums();
                            }
                        } else if (currentFragment instanceof PhotoListFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbTimeasc.getText()));
                            Log.i("SortList", rbTimeasc.getText() + " - ");
                            if (currentFragment instanceof PhotoListFragment) {
                                ((PhotoListFragment) currentFragment).reloadAdapter();
                            }
                        } else if (currentFragment instanceof VideoFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbTimeasc.getText()));
                            Log.i("SortList", rbTimeasc.getText() + " - ");
                            if (currentFragment instanceof VideoFragment) {
                                ((VideoFragment) currentFragment).reloadVideos();
                            }
                        } else if (currentFragment instanceof PrivateFragment) {
                            PreferenceUtil.setPreferenceString(activity, "privatesortType", String.valueOf(rbTimeasc.getText()));
                            Log.i("SortList", rbTimeasc.getText() + " - ");
                            if (currentFragment instanceof PrivateFragment) {
                                ((PrivateFragment) currentFragment).refreshAdapter();
                            }
                        }
                        sortPopup.dismiss();
                    }
                });

                // Same flow, saving the time-descending label.
                rbTimedesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentFragment instanceof GalleryAlbumFragment) {
                            PreferenceUtil.setPreferenceString(activity, "albumsortType", String.valueOf(rbTimedesc.getText()));
                            Log.i("SortList", rbTimedesc.getText() + " - ");
                            if (currentFragment instanceof GalleryAlbumFragment) {
                                ((GalleryAlbumFragment) currentFragment).reloadAlbums();
                            }
                        } else if (currentFragment instanceof PhotoListFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbTimedesc.getText()));
                            Log.i("SortList", rbTimedesc.getText() + " - ");
                            if (currentFragment instanceof PhotoListFragment) {
                                ((PhotoListFragment) currentFragment).reloadAdapter();
                            }
                        } else if (currentFragment instanceof VideoFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbTimedesc.getText()));
                            Log.i("SortList", rbTimedesc.getText() + " - ");
                            if (currentFragment instanceof VideoFragment) {
                                ((VideoFragment) currentFragment).reloadVideos();
                            }
                        } else if (currentFragment instanceof PrivateFragment) {
                            PreferenceUtil.setPreferenceString(activity, "privatesortType", String.valueOf(rbTimedesc.getText()));
                            Log.i("SortList", rbTimedesc.getText() + " - ");
                            if (currentFragment instanceof PrivateFragment) {
                                ((PrivateFragment) currentFragment).refreshAdapter();
                            }
                        }
                        sortPopup.dismiss();
                    }
                });

                // Same flow, saving the size-ascending label.
                rbsizeasc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentFragment instanceof GalleryAlbumFragment) {
                            PreferenceUtil.setPreferenceString(activity, "albumsortType", String.valueOf(rbsizeasc.getText()));
                            Log.i("SortList", rbsizeasc.getText() + " - ");
                            if (currentFragment instanceof GalleryAlbumFragment) {
                                ((GalleryAlbumFragment) currentFragment).reloadAlbums();
                            }
                        } else if (currentFragment instanceof PhotoListFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbsizeasc.getText()));
                            Log.i("SortList", rbsizeasc.getText() + " - ");
                            if (currentFragment instanceof PhotoListFragment) {
                                ((PhotoListFragment) currentFragment).reloadAdapter();
                            }
                        } else if (currentFragment instanceof VideoFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbsizeasc.getText()));
                            Log.i("SortList", rbsizeasc.getText() + " - ");
                            if (currentFragment instanceof VideoFragment) {
                                ((VideoFragment) currentFragment).reloadVideos();
                            }
                        } else if (currentFragment instanceof PrivateFragment) {
                            PreferenceUtil.setPreferenceString(activity, "privatesortType", String.valueOf(rbsizeasc.getText()));
                            Log.i("SortList", rbsizeasc.getText() + " - ");
                            if (currentFragment instanceof PrivateFragment) {
                                ((PrivateFragment) currentFragment).refreshAdapter();
                            }
                        }
                        sortPopup.dismiss();
                    }
                });

                // Same flow, except the album branch logs the group's checked button rather than
                // this one. The saved value still comes from rbsizedesc itself.
                rbsizedesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (currentFragment instanceof GalleryAlbumFragment) {
                            // A RadioButton toggles to checked before its click listener runs, so
                            // the group's checked id refers to the clicked button.
                            int selectedId1 = rg.getCheckedRadioButtonId();
                            final RadioButton radioButton1 = (RadioButton) rg.findViewById(selectedId1);
                            PreferenceUtil.setPreferenceString(activity, "albumsortType", String.valueOf(rbsizedesc.getText()));
                            Log.i("SortList", radioButton1.getText() + " - ");
                            if (currentFragment instanceof GalleryAlbumFragment) {
                                ((GalleryAlbumFragment) currentFragment).reloadAlbums();
                            }
                        } else if (currentFragment instanceof PhotoListFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbsizedesc.getText()));
                            Log.i("SortList", rbsizedesc.getText() + " - ");
                            if (currentFragment instanceof PhotoListFragment) {
                                ((PhotoListFragment) currentFragment).reloadAdapter();
                            }
                        } else if (currentFragment instanceof VideoFragment) {
                            PreferenceUtil.setPreferenceString(activity, "sortType", String.valueOf(rbsizedesc.getText()));
                            Log.i("SortList", rbsizedesc.getText() + " - ");
                            if (currentFragment instanceof VideoFragment) {
                                ((VideoFragment) currentFragment).reloadVideos();
                            }
                        } else if (currentFragment instanceof PrivateFragment) {
                            PreferenceUtil.setPreferenceString(activity, "privatesortType", String.valueOf(rbsizedesc.getText()));
                            Log.i("SortList", rbsizedesc.getText() + " - ");
                            if (currentFragment instanceof PrivateFragment) {
                                ((PrivateFragment) currentFragment).refreshAdapter();
                            }
                        }
                        sortPopup.dismiss();
                    }
                });
                break;

            case R.id.setting:
                // Opens the settings screen with a plain explicit intent.
                Intent intentLock = new Intent(activity, ActivitySetting.class);
                startActivity(intentLock);
                break;
        }
        return true;
    }


    /**
     * The home button opens the drawer. The menu_popup item builds a new PopupMenu anchored to its
     * own toolbar view each time it is pressed, fills it from menu_setting_dialog and routes
     * clicks to onMenuItemClick. Both cases then fall through to the superclass, and its result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.menu_popup:
                View view = activity.findViewById(R.id.menu_popup);

                // A new popup menu is created on every press, and the popupMenu field keeps only
                // the latest one.
                popupMenu = new PopupMenu(activity, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_setting_dialog, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the menu_popup item while the first tab is selected and shows it on any other tab.
        // This check runs each time the menu is prepared.
        if (tabLayout.getTabAt(0).isSelected()) {
            if (menu.findItem(R.id.menu_popup) != null)
                menu.findItem(R.id.menu_popup).setVisible(false);
        } else {
            // Unlike the branch above, this does not check that the item exists before setting it
            // visible.
            menu.findItem(R.id.menu_popup).setVisible(true);
        }
        return true;
    }
}
