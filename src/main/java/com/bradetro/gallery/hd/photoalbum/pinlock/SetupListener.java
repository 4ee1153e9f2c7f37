/*
 * Callback notified once a new PIN has been set in setup mode.
 */
package com.bradetro.gallery.hd.photoalbum.pinlock;

public interface SetupListener {
    void onPinSet();
}
