/*
 * Stores three settings in the package-named preferences file, the same file RandomUtils uses: a
 * URL string, a zipped flag and an allowed flag. Each setter writes with apply, which commits to
 * disk asynchronously, and each getter supplies its own default when the key is absent.
 */
package com.elmevo.NarutoUltimateNinja.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

    private final static String ALLOWED = "allowed";
    private final static String URL = "url";
    private SharedPreferences sharedPreferences;
    private final static String ZIPPED = "zipped";

    public void setUrl(String url) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(URL, url);
        editor.apply();
    }

    public String getUrl() {
        // Null when no URL has been saved.
        return sharedPreferences.getString(URL, null);
    }

    public void setZipped(boolean is) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ZIPPED, is);
        editor.apply();
    }

    public boolean getZipped() {
        // Defaults to true until setZipped stores a value.
        return sharedPreferences.getBoolean(ZIPPED, true);
    }

    public ShareUtils(Context app) {
        this.sharedPreferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    public void setAllowed(boolean is) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(ALLOWED, is);
        editor.apply();
    }

    public boolean isAllowed() {
        // Defaults to false until setAllowed stores a value.
        return sharedPreferences.getBoolean(ALLOWED, false);
    }
}
