/*
 * Groups static helpers in AppUtils, none of which keeps state between calls. They read the
 * installed version name; check, copy and delete files; build paths under the external files
 * folder; make an activity full screen; open a url in a browser; and clear the system wallpaper.
 */
package support.common.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class PingbackHelper {

    /**
     * 通用工具方法
     */
    public static class AppUtils {
        public static final String TAG = "AppUtils";

        public static void put(Map<String, String> map, String key, String value) {
            map.put(key, value);
        }

        /**
         * The installed app's version name.
         */
        public static String getVersionName(Context context) {
            try {
                // Flag 0 asks for no extra package details; a missing package returns an empty
                // string instead of throwing.
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        public static boolean fileExists(String path) {
            return new File(path).exists();
        }

        /**
         * Path of the app's external files folder of the given type, such as Pictures.
         */
        public static String getDirPath(Context context, String type) {
            return context.getExternalFilesDir(type).getPath();
        }

        /**
         * Copies the stream into the file, then closes both.
         */
        public static void copyFile(File file, InputStream in) throws IOException {
            // The caller's stream is taken into the try so it is closed too, even when the copy
            // fails; an existing file is overwritten.
            try (InputStream is = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }

        public static void deleteFile(File file) {
            if (file.exists()) {
                // Only attempted when the file exists; the log shows whether the delete succeeded,
                // and a failure is not reported to the caller.
                Log.d(TAG, "deleteFile " + file + " : " + file.delete());
            }
        }

        /**
         * 无标题全屏，须在 setContentView 之前调用
         */
        public static void setFullScreen(Activity activity) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // FLAG_FULLSCREEN serves as both value and mask, so only that bit changes.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        public static void openBrowser(Activity activity, String url) {
            // Throws if no activity can handle a view intent for the url.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        public static void clearWallpaper(Context context) {
            try {
                // An IOException is printed and swallowed, so callers go on as if the wallpaper
                // had been cleared.
                WallpaperManager.getInstance(context).clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the current wallpaper, so that the chooser starts VideoWallpaper afresh with the
         * new path.
         */
        public static void prepareWallpaper(Context context) {
            clearWallpaper(context);
        }
    }
}
