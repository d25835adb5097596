/*
 * Reads and writes single values in the preferences file named after the app's package, in private
 * mode. The same file holds the keys used elsewhere, such as "DEVICEID" and "UUID" from
 * DeviceInfo. ChannelInfo uses a separate "channel" file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static final String IS_SETTED = "is_setted";
    public static final String SETTING_WALLPAPER_KEY = "SETTING_wallpaper";
    public static final String DEFAULT_WALLPAPER_KEY = "default_wallpaper";
    public static final String VERSION_NAME = "version_name";
    public static final String SHOW_TIME = "show_time";
    public static final String IS_LIVE = "is_live";
    public static final String SWITCH = "switch";
    /**
     * Returns defaultStr when the key is absent. A key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getString(Context context, String spStr, String defaultStr) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString(spStr, defaultStr);
    }

    public static boolean getBoolean(Context context, String spStr, boolean defaultStr) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getBoolean(spStr, defaultStr);
    }

    /**
     * commit writes synchronously on the calling thread. Its success flag is ignored.
     */
    public static void putString(Context context, String spStr, String ss) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(spStr, ss);
        edit.commit();
    }

    public static void putBoolean(Context context, String spStr, boolean ss) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(spStr, ss);
        edit.commit();
    }
}
