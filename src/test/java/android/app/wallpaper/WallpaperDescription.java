package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its method
 * signatures; Android 15 has none, so the tests supply an empty one for the shadow to load.
 */
public final class WallpaperDescription {
}
