package com.bradetro.gallery.hd.photoalbum.pinlock;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradetro.gallery.hd.photoalbum.R;
import com.bradetro.gallery.hd.photoalbum.utils.PreferenceUtil;

/**
 * Twelve-key PIN keypad that writes presses straight into the state of a linked PinEntryView. The
 * constructor inflates the keypad layout, binds each key cell, and gives every cell a click
 * listener that vibrates and then routes its KeyButton to onKeyPressed. onKeyPressed reads the
 * entry view's mode, step and position fields, moves position, toggles the dot views and stores
 * digits, and calls onPinComplete once the fourth digit lands. Until setPinEntryView supplies an
 * entry view, presses only vibrate and change nothing.
 */
public class PinKeyboardView extends LinearLayout {
    /**
     * Entry view whose public fields this keypad reads and writes; it is null until
     * setPinEntryView runs, and while it is null onKeyPressed does nothing.
     */
    private PinEntryView entryView;
    /**
     * Key cells filled by setupButtons from the inflated layout and given click handlers by
     * setupListeners.
     */
    RelativeLayout key1;
    RelativeLayout key2;
    RelativeLayout key3;
    RelativeLayout key4;
    RelativeLayout key5;
    RelativeLayout key6;
    RelativeLayout key7;
    RelativeLayout key8;
    RelativeLayout key9;
    RelativeLayout key0;
    RelativeLayout dotKey;
    RelativeLayout deleteKey;

    /**
     * setupButtons must run before setupListeners, because the listeners are attached to the
     * fields it fills; the inflated tree is added afterwards at full width.
     */
    public PinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        View view = inflate(getContext(), R.layout.pin_keyboard, null);
        setupButtons(view);
        setupListeners(getContext());
        addView(view, layoutParams);
    }

    /**
     * Binds each key field to its cell by id; setupListeners dereferences all twelve fields, so
     * every one of these ids must resolve to a RelativeLayout in pin_keyboard.
     */
    private void setupButtons(View view) {
        this.key0 = (RelativeLayout) view.findViewById(R.id.rel0);
        this.key1 = (RelativeLayout) view.findViewById(R.id.rel1);
        this.key2 = (RelativeLayout) view.findViewById(R.id.rel2);
        this.key3 = (RelativeLayout) view.findViewById(R.id.rel3);
        this.key4 = (RelativeLayout) view.findViewById(R.id.rel4);
        this.key5 = (RelativeLayout) view.findViewById(R.id.rel5);
        this.key6 = (RelativeLayout) view.findViewById(R.id.rel6);
        this.key7 = (RelativeLayout) view.findViewById(R.id.rel7);
        this.key8 = (RelativeLayout) view.findViewById(R.id.rel8);
        this.key9 = (RelativeLayout) view.findViewById(R.id.rel9);
        this.deleteKey = (RelativeLayout) view.findViewById(R.id.relDelete);
        this.dotKey = (RelativeLayout) view.findViewById(R.id.relDot);
    }

    /**
     * Every key runs the same two steps in order, vibration feedback first and then onKeyPressed
     * with its own KeyButton, so the keys differ only in the constant they pass.
     */
    private void setupListeners(Context context) {
        this.key0.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_0);
            }
        });
        this.key1.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_1);
            }
        });
        this.key2.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_2);
            }
        });
        this.key3.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_3);
            }
        });
        this.key4.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_4);
            }
        });
        this.key5.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_5);
            }
        });
        this.key6.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_6);
            }
        });
        this.key7.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_7);
            }
        });
        this.key8.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_8);
            }
        });
        this.key9.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_9);
            }
        });
        this.dotKey.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_DOT);
            }
        });
        this.deleteKey.setOnClickListener(new OnClickListener() {
            public final void onClick(View view) {
                vibrate();
                onKeyPressed(KeyButton.BUTTON_DELETE);
            }
        });
    }

    /**
     * position is the index of the last entered digit and is -1 when nothing is entered; digits
     * raise it up to 3 and delete lowers it back to -1. Mode 2 handles setup, mode 1 handles
     * authentication, any other mode except -1 returns silently, and -1 throws into the catch
     * below, which only prints the stack trace.
     */
    private void onKeyPressed(KeyButton keyButton) {
        try {
            if (this.entryView != null) {
                if (this.entryView.mode != -1) {
                    // mode 2: setting up a new PIN
                    if (this.entryView.mode == 2) {
                        switch (keyButton) {
                            case BUTTON_0:
                            case BUTTON_1:
                            case BUTTON_2:
                            case BUTTON_3:
                            case BUTTON_4:
                            case BUTTON_5:
                            case BUTTON_6:
                            case BUTTON_7:
                            case BUTTON_8:
                            case BUTTON_9:
                                // The title is set only when the first digit of step 1 arrives on
                                // an empty entry.
                                if (this.entryView.position == -1 && this.entryView.step == 1) {
                                    this.entryView.titleView.setText(R.string.enter_pin);
                                }
                                // This guard keeps position within 0..3: from position 2 a digit
                                // moves it to 3, lights the fourth dot and stores the digit at
                                // index 3; at position 3 nothing is stored, though the check below
                                // still calls onPinComplete.
                                if (this.entryView.position >= -1 && this.entryView.position <= 2) {
                                    this.entryView.position = this.entryView.position + 1;
                                    this.entryView.pinDots[this.entryView.position].setSelected(true);
                                    // the ordinal of BUTTON_0..BUTTON_9 is the digit itself
                                    if (this.entryView.step == 1) {
                                        // Step 1 fills firstPin and step 2 fills confirmPin, so
                                        // the two setup entries are kept apart; any other step
                                        // stores no digit even though the dot lights.
                                        this.entryView.firstPin[this.entryView.position] = keyButton.ordinal();
                                    } else if (this.entryView.step == 2) {
                                        this.entryView.confirmPin[this.entryView.position] = keyButton.ordinal();
                                    }
                                }
                                // Position 3 means four digits are in, so completion is handed to
                                // the entry view.
                                if (this.entryView.position == 3) {
                                    this.entryView.onPinComplete();
                                    return;
                                }
                                return;
                            case BUTTON_DOT:
                                // The dot key clears the whole entry.
                                this.entryView.reset();
                                return;
                            case BUTTON_DELETE:
                                // Delete unlights the dot at the current position before
                                // decrementing it; for example, position 0 clears the first dot
                                // and returns to -1, and an empty entry is left unchanged.
                                if (this.entryView.position >= 0) {
                                    this.entryView.pinDots[this.entryView.position].setSelected(false);
                                    this.entryView.position = this.entryView.position - 1;
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    } else if (this.entryView.mode == 1) {
                        // mode 1: authenticating with the saved PIN
                        switch (keyButton) {
                            case BUTTON_0:
                            case BUTTON_1:
                            case BUTTON_2:
                            case BUTTON_3:
                            case BUTTON_4:
                            case BUTTON_5:
                            case BUTTON_6:
                            case BUTTON_7:
                            case BUTTON_8:
                            case BUTTON_9:
                                // Shows the old-PIN prompt if that is the current message and the
                                // unlock prompt otherwise, so a change-PIN flow keeps its wording.
                                if (this.entryView.position == -1 && this.entryView.step == 1) {
                                    if (!this.entryView.message.equals(this.entryView.getContext().getResources().getString(R.string.old_pin))) {
                                        this.entryView.titleView.setText(R.string.enter_pin_to_unlock);
                                    } else {
                                        this.entryView.titleView.setText(R.string.old_pin);
                                    }
                                }
                                if (this.entryView.position >= -1 && this.entryView.position <= 2) {
                                    this.entryView.position = this.entryView.position + 1;
                                    this.entryView.pinDots[this.entryView.position].setSelected(true);
                                    // Authentication stores every digit in firstPin, whatever the
                                    // step.
                                    this.entryView.firstPin[this.entryView.position] = keyButton.ordinal();
                                }
                                if (this.entryView.position == 3) {
                                    this.entryView.onPinComplete();
                                    return;
                                }
                                return;
                            case BUTTON_DOT:
                                // Unlike setup mode, the dot key here defers to the entry view's
                                // own handler instead of resetting the entry.
                                this.entryView.onDotKey();
                                return;
                            case BUTTON_DELETE:
                                if (this.entryView.position >= 0) {
                                    this.entryView.pinDots[this.entryView.position].setSelected(false);
                                    this.entryView.position = this.entryView.position - 1;
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    } else {
                        return;
                    }
                }
                // Reached only when mode is -1, since modes 1, 2 and every other value return
                // inside the branches above.
                throw new Exception("Mode is not set");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void vibrate() {
        // Vibrates for 100 ms only when the stored "vibrate" preference is exactly "1" and the
        // device reports a vibrator; any other value counts as off.
        boolean vibrateOn = PreferenceUtil.getPreference(getContext(), "vibrate").equals("1");
        if (vibrateOn) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(100);
            }
        }
    }

    /**
     * PinView calls this right after inflation to link this keypad to its sibling entry view.
     */
    public void setPinEntryView(PinEntryView pinEntryView) {
        this.entryView = pinEntryView;
    }
}
