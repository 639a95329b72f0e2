package android.app.wallpaper;

import android.util.SparseArray;

/**
 * Stand-in for the API 36 class that Robolectric 4.18's ShadowWallpaperManager names in its
 * fields and methods; the SDK 35 android-all jar here lacks it, so WallpaperManager could not
 * load at all. Robolectric only calls it on API 36 paths.
 */
public final class WallpaperDescription {
    public SparseArray<?> getCropHints() {
        return new SparseArray<>();
    }
}
