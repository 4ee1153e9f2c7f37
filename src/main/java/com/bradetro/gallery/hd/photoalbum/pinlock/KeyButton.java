/*
 * Keys of the PIN keypad; digit constants occupy ordinals zero to nine, matching their digit.
 */
package com.bradetro.gallery.hd.photoalbum.pinlock;

public enum KeyButton {
    BUTTON_0,
    BUTTON_1,
    BUTTON_2,
    BUTTON_3,
    BUTTON_4,
    BUTTON_5,
    BUTTON_6,
    BUTTON_7,
    BUTTON_8,
    BUTTON_9,
    BUTTON_DOT,
    BUTTON_DELETE
}
