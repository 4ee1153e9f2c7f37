/*
 * Runs a splash screen that plays zoom-in animations on the logo and the texts, then opens
 * MainActivity after three seconds. The pause and the launch happen on a background thread, which
 * only starts once storage-write permission is held. If that permission is missing it is requested
 * with code 257, and onRequestPermissionsResult starts the same thread when the permission is
 * granted. On the first launch the thread writes default settings before moving on, and other
 * screens read those settings later. Pressing BACK interrupts the sleep, so MainActivity is not
 * opened.
 */
package com.bradetro.gallery.hd.photoalbum.UI;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bradetro.gallery.hd.photoalbum.MainActivity;
import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.utils.AppConstants;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.bradetro.gallery.hd.photoalbum.utils.animation.AnimationType;
import com.bradetro.gallery.hd.photoalbum.utils.animation.ViewAnimator;
import com.crashlytics.android.Crashlytics;

public class SpashScreenActivity extends AppCompatActivity {

    Thread splashThread;
    Activity activity = this;
    TextView titleText;
    TextView subtitleText;
    TextView secondSubtitleText;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns true below Android M, or when the context or the permission list is null. Otherwise
     * it returns false as soon as one permission is not granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // splashThread is assigned in onCreate. If it is still sleeping, the interrupt lands in
        // the InterruptedException handler, which skips the launch.
        if (splashThread.isAlive())
            splashThread.interrupt();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_spash_screen);

        prefs = getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Each ad key is stored with its own name as the value. commit() writes synchronously
        // before the UI is built.
        prefsEditor.putString(AppConstants.ads1Key, AppConstants.ads1Key);
        prefsEditor.putString(AppConstants.ads2Key, AppConstants.ads2Key);
        prefsEditor.putString(AppConstants.ads3Key, AppConstants.ads3Key);
        prefsEditor.commit();

        titleText = (TextView) findViewById(R.id.txttitle);
        subtitleText = (TextView) findViewById(R.id.txtsubtitle);
        secondSubtitleText = (TextView) findViewById(R.id.txtsubtitle1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            builder.detectFileUriExposure();
            StrictMode.setVmPolicy(builder.build());
        }

        // post() delays each animation until the view is attached to the window. The same zoom-in
        // is then applied separately to all six views.
        findViewById(R.id.imgLogo).post(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.with(AnimationType.ZoomIn).prepare().animate(findViewById(R.id.imgLogo));
            }
        });

        findViewById(R.id.txttitle).post(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.with(AnimationType.ZoomIn).prepare().animate(findViewById(R.id.txttitle));
            }
        });

        findViewById(R.id.txtsubtitle).post(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.with(AnimationType.ZoomIn).prepare().animate(findViewById(R.id.txtsubtitle));
            }
        });
        findViewById(R.id.txtsubtitle1).post(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.with(AnimationType.ZoomIn).prepare().animate(findViewById(R.id.txtsubtitle1));
            }
        });

        findViewById(R.id.view1).post(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.with(AnimationType.ZoomIn).prepare().animate(findViewById(R.id.view1));
            }
        });

        findViewById(R.id.view2).post(new Runnable() {
            @Override
            public void run() {
                ViewAnimator.with(AnimationType.ZoomIn).prepare().animate(findViewById(R.id.view2));
            }
        });

        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    // sleep() runs on this worker thread, so the UI and the animations keep
                    // running during the three seconds.
                    sleep(3000);
                    String firstTime = PreferenceUtil.getPreference(activity, "FirstLaunch");
                    // Only the exact stored value "0" counts as a first launch. Any other value
                    // goes straight to MainActivity.
                    if (firstTime.equals("0")) {

                        // The slideshow multiplies this by 1000, so the default interval is 2000
                        // ms.
                        PreferenceUtil.setPreferenceString(activity, "slideintervalTime", "2");
                        PreferenceUtil.setPreferenceString(activity, "gridColumn", "4 in portrait(6 in landscape)");
                        PreferenceUtil.setPreferenceString(activity, "vibrate", "1");
                        PreferenceUtil.setPreferenceString(activity, "sortType", "Time desc(Z-A)");
                        PreferenceUtil.setPreferenceString(activity, "albumsortType", "Time desc(Z-A)");
                        PreferenceUtil.setPreferenceString(activity, "privatesortType", "Time desc(Z-A)");
                        PreferenceUtil.setPreferenceString(activity, "brightness", "1");
                        PreferenceUtil.setPreferenceString(activity, "PlayVideoImd", "0");

                        // The flag is set only after all defaults are written, so later launches
                        // take the else branch.
                        PreferenceUtil.setPreferenceString(activity, "FirstLaunch", "1");
                        startActivity(new Intent(activity, MainActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        };
        // Whichever way permission is obtained, the thread starts from exactly one place.
        if (hasPermissions(activity, permissions))
            splashThread.start();
        else
            ActivityCompat.requestPermissions(activity, permissions, 257);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 257) {

            // A grant starts the splash thread. A denial only shows a toast, leaving the splash on
            // screen. An empty result array, as from a cancelled request, does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                splashThread.start();
            else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)
                Toast.makeText(activity, "Please grant permission", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
