// Stand-in for SharedPreferencesUtils of the com.li.base library: typed get/put over one
// SharedPreferences file, the type picked from the value (or default) passed in.
package com.li.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static final String FILE_NAME = "share_data";

    private SharedPreferencesUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Saves a Boolean value under key, the only type the app puts. */
    public static void put(Context context, String key, Object value) {
        prefs(context).edit().putBoolean(key, (Boolean) value).apply();
    }

    /** Reads key as an Integer or a Boolean, after defaultObject's type; defaultObject is returned when the key is missing. */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        return sp.getBoolean(key, (Boolean) defaultObject);
    }
}
