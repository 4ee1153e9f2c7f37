/*
 * Static helpers that read and write the private "MyPref" SharedPreferences file; writes use
 * commit, which saves synchronously before returning.
 */
package com.bradetro.gallery.hd.photoalbum.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtil {

    public static String getPreference(Context context, String keyName) {
        // Returns the string "0" when the key is absent; a key stored by setPreferenceInt holds an
        // int, and reading it here throws ClassCastException.
        return context.getSharedPreferences("MyPref",Context.MODE_PRIVATE).getString(keyName,"0");
    }

    public static void setPreferenceInt(Context context, String keyName, int keyValue) {
        SharedPreferences.Editor edit = context.getSharedPreferences("MyPref",Context.MODE_PRIVATE).edit();
        edit.putInt(keyName,keyValue);
        edit.commit();
    }

    public static void setPreferenceString(Context context,String keyName,String keyValue) {
        SharedPreferences.Editor edit = context.getSharedPreferences("MyPref",Context.MODE_PRIVATE).edit();
        edit.putString(keyName,keyValue);
        edit.commit();
    }
}
