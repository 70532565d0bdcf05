package android.app.wallpaper;

/**
 * Robolectric's WallpaperManager shadow at SDK 35 refers to this class, which android-all 15
 * lacks; it is never used beyond being found.
 */
public class WallpaperDescription {
}
