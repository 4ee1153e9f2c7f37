package com.bradetro.gallery.hd.photoalbum.utils;

import android.app.Dialog;

/**
 * Static helpers only.
 */
public final class DialogUtils {

    /**
     * Closes the dialog if it is still showing; a null or already closed dialog is left alone.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Same as dismissDialog.
     */
    public static void dismiss(Dialog dialog) {
        dismissDialog(dialog);
    }
}
