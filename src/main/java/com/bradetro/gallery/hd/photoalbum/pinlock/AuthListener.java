/*
 * Callback pair for PIN authentication, reporting whether an entered PIN failed or succeeded.
 */
package com.bradetro.gallery.hd.photoalbum.pinlock;

public interface AuthListener {
    void onFailure();

    void onSuccess();
}
