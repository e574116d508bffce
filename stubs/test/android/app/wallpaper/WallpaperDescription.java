// Stand-in for a class of Android 16: Robolectric's ShadowWallpaperManager names it in its methods, and
// the SDK 35 framework that the tests run on does not hold it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
