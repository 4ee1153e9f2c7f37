/*
 * Wraps one Context in a public mutable field for passing around.
 */
package com.bradetro.gallery.hd.photoalbum.utils;

import android.content.Context;

public final class ContextHolder {

    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
