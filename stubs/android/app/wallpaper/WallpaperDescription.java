/*
 * Stand-in for the host (test class path only): Robolectric 4.18.1's WallpaperManager shadow names
 * this SDK 36 class, which the SDK 35 android-all jar lacks. It is empty on purpose.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
