/*
 * Thin singleton over one private preferences file named by Constants, fetched from the
 * application context on each call.
 */
package com.mobile.webzhuan.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.webzhuan.WebZhuanApplication;
import com.mobile.webzhuan.util.Constants;

/**
 * Reads and writes the app's preferences file. Keys are the stored hashed strings.
 */
public class SharedPreferencesManager {

    private static SharedPreferencesManager mInstance;

    public static SharedPreferencesManager getInstance() {
        if (mInstance == null) {
            synchronized (SharedPreferencesManager.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferencesManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Needs WebZhuanApplication.onCreate to have run, since that is where getApplication's value
     * is set.
     */
    private SharedPreferences getPreferences() {
        return WebZhuanApplication.getApplication().getSharedPreferences(Constants.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // following get already sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Lets callers tell a stored value apart from one that only equals the default.
     */
    public boolean contains(String key) {
        return getPreferences().contains(key);
    }
}
