/*
 * Wraps the private preference file share_prefs in a lazily created singleton. put and get choose
 * the matching SharedPreferences method by the value's runtime type or the requested class, which
 * covers String, Boolean, Float, Integer and Long. Missing keys return empty or zero defaults.
 */
package com.fenrano.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrano.MyApplication;

public class SharedPrefs {

    private static final String PREFS_NAME = "share_prefs";
    private static SharedPrefs mInstance = null;


    private SharedPreferences mSharedPreferences;

    /**
     * The file is opened through the application object from MyApplication.self(), so the first
     * getInstance must come once that object exists.
     */
    private SharedPrefs() {
        mSharedPreferences = MyApplication.self().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPrefs();
        }
        return mInstance;
    }

    /**
     * Missing keys give "", false or 0; for example, get("user_name", String.class) returns ""
     * before anything is saved, and any other class returns null.
     */
    public <T> T get(String key, Class<T> clazz) {
        if (clazz == String.class)
            return (T) mSharedPreferences.getString(key, "");
        else if (clazz == Boolean.class)
            return (T) ((Boolean) mSharedPreferences.getBoolean(key, false));
        else if (clazz == Float.class)
            return (T) ((Float) mSharedPreferences.getFloat(key, 0));
        else if (clazz == Integer.class)
            return (T) ((Integer) mSharedPreferences.getInt(key, 0));
        else if (clazz == Long.class)
            return (T) ((Long) mSharedPreferences.getLong(key, 0));
        else return null;
    }

    /**
     * A value of another type, or null, matches no branch, so nothing is written for it.
     */
    public <T> void put(String key, T data) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (data instanceof String)
            editor.putString(key, (String) data);
        else if (data instanceof Boolean)
            editor.putBoolean(key, (Boolean) data);
        else if (data instanceof Float)
            editor.putFloat(key, (Float) data);
        else if (data instanceof Integer)
            editor.putInt(key, (Integer) data);
        else if (data instanceof Long)
            editor.putLong(key, (Long) data);

        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right afterwards already sees the new value.
        editor.apply();

    }
    public void clear(String key) {
        // After removal, get returns the default for that key's type.
        mSharedPreferences.edit().remove(key).apply();
    }

}
