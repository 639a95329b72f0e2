package com.solvivex.wallpaper_project.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the system default typefaces with a font from assets.
 */
public class FontsUtils {
    private static final String TAG = "FontsUtils";

    private FontsUtils() {
    }

    /**
     * Loads fontAssetName and puts it into the static Typeface field staticTypefaceFieldName
     * (e.g. "SERIF"), so views using that family draw with the app font.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            replaceFont(staticTypefaceFieldName, regular);
        } catch (Exception e) {
            Log.e(TAG, "setDefaultFont failed: " + e);
        }
    }

    protected static void replaceFont(String staticTypefaceFieldName, Typeface newTypeface) {
        try {
            Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "no typeface field " + staticTypefaceFieldName, e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot replace typeface " + staticTypefaceFieldName, e);
        }
    }
}
