package com.bradetro.gallery.hd.photoalbum.pinlock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;

/**
 * Composite PIN screen that inflates an entry view and a keypad from one layout and links them in
 * the constructor, so key presses update the entry. Callers then choose a mode:
 * setModeAuthenticate sets mode 1 and loads the saved PIN from the "pinLock" preference, while
 * setModeSetup sets mode 2. Both modes restart at step 1 with a reset entry and register the
 * listener they are given.
 */
public class PinView extends LinearLayout {
    private PinKeyboardView keyboardView;
    public PinEntryView entryView;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View view = inflate(getContext(), R.layout.pin_view, null);
        this.entryView = (PinEntryView) view.findViewById(R.id.pinEntryView);
        this.keyboardView = (PinKeyboardView) view.findViewById(R.id.pinKeyboardView);
        this.keyboardView.setPinEntryView(this.entryView);
        addView(view, layoutParams);
    }

    public void setMessage(String message) {
        this.entryView.setMsg(message);
    }

    /**
     * Mode is set before reset here, and the unlock title is skipped when the current message is
     * the old-PIN prompt.
     */
    public void setModeAuthenticate(AuthListener authListener) {
        this.entryView.mode = 1;
        this.entryView.reset();
        this.entryView.step = 1;
        if (!this.entryView.message.equals(this.entryView.getContext().getResources().getString(R.string.old_pin))) {
            this.entryView.titleView.setText(R.string.enter_pin_to_unlock);
        }
        // The saved PIN is re-read on every call, so a PIN stored since construction is used.
        this.entryView.savedPin = PreferenceUtil.getPreference(this.entryView.getContext(), "pinLock");
        this.entryView.setupAuthenticationListener(authListener);
    }

    /**
     * Here reset runs before the mode changes to 2, and the enter-PIN title is applied
     * unconditionally.
     */
    public void setModeSetup(SetupListener setupListener) {
        this.entryView.reset();
        this.entryView.titleView.setText(R.string.enter_pin);
        this.entryView.mode = 2;
        this.entryView.step = 1;
        this.entryView.setSetupListener(setupListener);
    }
}
