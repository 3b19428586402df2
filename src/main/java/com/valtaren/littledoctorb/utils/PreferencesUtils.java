/*
 * Thin wrapper over one private SharedPreferences file. Each getter returns the given default when
 * the key is absent, and each put saves through apply.
 */
package com.valtaren.littledoctorb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp保存类，数据存在 "littledoctorb" 文件中
 */
public class PreferencesUtils {
    public static final String FILE_NAME = "littledoctorb";
    private SharedPreferences sp;

    public PreferencesUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value, but a crash before the write can lose it.
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
