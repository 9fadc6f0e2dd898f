package android.app.wallpaper;

/** The host's part: Robolectric's WallpaperManager needs this class, which its android-all lacks. */
public class WallpaperDescription {
}
