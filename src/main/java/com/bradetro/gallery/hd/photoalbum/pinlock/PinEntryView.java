package com.bradetro.gallery.hd.photoalbum.pinlock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;

import java.util.Arrays;

/**
 * PIN display: a title and four dots. PinKeyboardView edits position, dots and digits; PinView
 * sets the mode. Mode 1 checks the entry against savedPin; mode 2 takes a new PIN at step 1,
 * the same PIN again at step 2, then saves it under "pinLock".
 */
public class PinEntryView extends LinearLayout {
    /**
     * Stays -1 until PinView sets it. Any mode but 1 takes the setup branch of onPinComplete.
     */
    public int mode = -1;
    public int step = 1;
    /**
     * Index of the last entered digit, -1 while the entry is empty.
     */
    public int position = -1;
    public PinImageView[] pinDots = new PinImageView[4];
    /**
     * A mode 1 entry and setup step 1 are compared from firstPin, setup step 2 from confirmPin.
     */
    public int[] firstPin = new int[4];
    public int[] confirmPin = new int[4];
    public TextView titleView;
    /**
     * The message set through setMsg; PinView and PinKeyboardView compare it with old_pin.
     */
    public String message = "";
    public String savedPin;
    private AuthListener authListener;
    private SetupListener setupListener;

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pin_entry_view, this);
        this.titleView = (TextView) findViewById(R.id.txtPinTitle);
        this.pinDots[0] = (PinImageView) findViewById(R.id.pinDot1);
        this.pinDots[1] = (PinImageView) findViewById(R.id.pinDot2);
        this.pinDots[2] = (PinImageView) findViewById(R.id.pinDot3);
        this.pinDots[3] = (PinImageView) findViewById(R.id.pinDot4);
    }

    public void setMsg(String msg) {
        this.message = msg;
        this.titleView.setText(msg);
    }

    /**
     * Empties the entry: no digit entered and every dot cleared.
     */
    public void reset() {
        this.position = -1;
        for (PinImageView pinDot : this.pinDots) {
            pinDot.setSelected(false);
        }
    }

    public void onDotKey() {
        reset();
    }

    /**
     * Called by the keypad once the fourth digit is in.
     */
    public void onPinComplete() {
        // The dots are cleared whatever the outcome, but the digit arrays are kept, so step 2 can
        // compare against step 1.
        reset();
        if (this.mode == 1) {
            // Example: {1, 2, 0, 4} becomes "1204". A null savedPin never matches.
            if (digits(this.firstPin).equals(this.savedPin)) {
                // setupAuthenticationListener must have been called before a mode 1 entry
                // completes.
                this.authListener.onSuccess();
            } else {
                this.titleView.setText(R.string.wrong_pin);
                this.authListener.onFailure();
            }
        } else if (this.step == 1) {
            this.step = 2;
            this.titleView.setText(R.string.confirm_pin);
        } else if (Arrays.equals(this.firstPin, this.confirmPin)) {
            this.step = 1;
            // The PIN is stored as the same four-digit string that mode 1 later compares with
            // savedPin.
            PreferenceUtil.setPreferenceString(getContext(), "pinLock", digits(this.firstPin));
            this.setupListener.onPinSet();
        } else {
            // On a mismatch both entries are needed again.
            this.step = 1;
            this.titleView.setText(R.string.pin_mismatch);
        }
    }

    private static String digits(int[] pin) {
        StringBuilder builder = new StringBuilder();
        for (int digit : pin) {
            builder.append(digit);
        }
        return builder.toString();
    }

    public void setupAuthenticationListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    public void setSetupListener(SetupListener setupListener) {
        this.setupListener = setupListener;
    }
}
