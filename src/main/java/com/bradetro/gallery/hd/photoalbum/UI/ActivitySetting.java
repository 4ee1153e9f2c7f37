/*
 * Ties each settings control to one preference key. The two spinners store the chosen label text
 * itself, the three switches store "1" or "0", and the Change PIN text opens a dialog that checks
 * the old PIN before taking a new one. Every control is set from its saved value before its
 * listener is attached, so loading the screen writes nothing back.
 */
package com.bradetro.gallery.hd.photoalbum.UI;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.pinlock.AuthListener;
import com.bradetro.gallery.hd.photoalbum.pinlock.PinView;
import com.bradetro.gallery.hd.photoalbum.pinlock.SetupListener;
import com.bradetro.gallery.hd.photoalbum.utils.DialogUtils;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.Arrays;
import java.util.List;

/**
 * Edits the settings the app reads, each in the format its readers expect: the slideshow
 * interval in whole seconds, the grid label the grids switch on, and "1" / "0" for the switches.
 */
public class ActivitySetting extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText("Settings");

        // The album grid reads the first character of the "gridColumn" label as its column count,
        // so every item in grid_columns must start with a digit, as in "4 in portrait(6 in
        // landscape)" or "1(List)".
        bindSpinner(R.id.spSlideInterval, R.array.slide_intervals, "slideintervalTime");
        bindSpinner(R.id.spGridColumn, R.array.grid_columns, "gridColumn");
        bindSwitch(R.id.swVibrate, "vibrate");
        bindSwitch(R.id.swBrightness, "brightness");
        bindSwitch(R.id.swPlayVideo, "PlayVideoImd");
        findViewById(R.id.txtChangePin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePin();
            }
        });
    }

    private void bindSpinner(int spinnerId, int itemsId, final String key) {
        MaterialSpinner spinner = (MaterialSpinner) findViewById(spinnerId);
        List<String> items = Arrays.asList(getResources().getStringArray(itemsId));
        spinner.setItems(items);
        // indexOf gives -1 when the saved string is not exactly one of the array items, and the
        // spinner then keeps its default selection.
        int saved = items.indexOf(PreferenceUtil.getPreference(this, key));
        if (saved >= 0) {
            spinner.setSelectedIndex(saved);
        }
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Saves the label, not its position, so reordering the array does not change what
                // earlier saves mean.
                PreferenceUtil.setPreferenceString(ActivitySetting.this, key, item);
            }
        });
    }

    private void bindSwitch(int switchId, final String key) {
        SwitchCompat switchView = (SwitchCompat) findViewById(switchId);
        // Only the exact string "1" shows as on; any other stored value shows as off.
        switchView.setChecked(PreferenceUtil.getPreference(this, key).equals("1"));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.setPreferenceString(ActivitySetting.this, key, isChecked ? "1" : "0");
            }
        });
    }

    /**
     * The old PIN first, under the old_pin title, then the new PIN twice; PinView's setup mode
     * saves it under "pinLock".
     */
    private void showChangePin() {
        // The same PinView is reused for both steps: authenticate mode first, then setup mode once
        // the old PIN matches.
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        final PinView pinView = new PinView(this, null);
        pinView.setMessage(getString(R.string.old_pin));
        pinView.setModeAuthenticate(new AuthListener() {
            @Override
            public void onSuccess() {
                // Clears the old_pin message, which the PIN views compare against, so the setup
                // step no longer matches it.
                pinView.setMessage("");
                pinView.setModeSetup(new SetupListener() {
                    @Override
                    public void onPinSet() {
                        Toast.makeText(ActivitySetting.this, "PIN changed", Toast.LENGTH_SHORT).show();
                        // Closes the dialog only if it is still showing.
                        DialogUtils.dismissDialog(dialog);
                    }
                });
            }

            // Does nothing on a wrong PIN, so the dialog stays open for another try.
            @Override
            public void onFailure() {
            }
        });
        dialog.setContentView(pinView);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
