/*
 * Stores int settings in a private preferences file named after the package. apply writes to disk
 * in the background, but a get right after a save already sees the new value.
 */
package com.tormerel.controller;

import android.content.Context;
import android.content.SharedPreferences;

public class DataController {
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getData(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }
}
