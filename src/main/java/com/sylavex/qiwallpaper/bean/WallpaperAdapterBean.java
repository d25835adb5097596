/*
 * Per-item state built from a WallPaperBean: the local save path of the picture or video, and a
 * button state telling whether that file is on disk and whether it is the stored default
 * wallpaper. The constructor copies the URLs and name, then computes save_path and buttonState
 * once from disk and preferences. Later setters change fields without recomputing either, so
 * changing isLive or big_wallpaper_url leaves save_path and buttonState stale until they are set
 * again.
 */
package com.sylavex.qiwallpaper.bean;

import support.common.utils.PingbackHelper;

import android.os.Environment;
import android.text.TextUtils;

import app.util.DeviceInfo;
import app.util.PreferenceUtils;

import com.sylavex.qiwallpaper.MyApplication;

public class WallpaperAdapterBean {
    public String big_wallpaper_url;
    public String small_wallpaper_url;
    public String wallpaper_name;
    public int buttonState;
    public boolean isLive;
    public String save_path;
    public int id;

    /**
     * Button states: -1 means no local file, 100 means the file exists but is not the default, 101
     * means the file exists and is the stored default; DOWNLOAD_FAIL is not assigned in this
     * class, and -3 marks an empty save_path.
     */
    public static final int NOT_DOWNLOAD = -1;
    public static final int DOWNLOAD_FAIL = -2;
    public static final int COMPLETE_AND_NOT_SET = 100;
    public static final int COMPLETE_AND_SET = 101;

    public WallpaperAdapterBean(WallPaperBean bean, boolean isLive) {
        this.big_wallpaper_url = bean.big_wallpaper_url;
        this.small_wallpaper_url = bean.small_wallpaper_url;
        this.wallpaper_name = bean.wallpaper_name;
        this.isLive = isLive;
        // Order matters: get_ButtonState reads save_path, so the path must be computed first.
        this.save_path = getSavePath();
        this.buttonState = get_ButtonState();
        this.id = bean.id;
    }

    /**
     * Both branches place the file in the app's pictures directory, named by DeviceInfo.md5 of
     * big_wallpaper_url; only the extension differs, .mp4 when isLive and .jpg otherwise.
     */
    public String getSavePath() {
        String save_path = null;
        if (!isLive) {
            save_path = PingbackHelper.AppUtils.getDirPath(MyApplication.instance, Environment.DIRECTORY_PICTURES)
                    + "/"
                    + DeviceInfo.md5(big_wallpaper_url)
                    + ".jpg";
        } else {
            save_path = PingbackHelper.AppUtils.getDirPath(MyApplication.instance, Environment.DIRECTORY_PICTURES)
                    + "/"
                    + DeviceInfo.md5(big_wallpaper_url)
                    + ".mp4";
        }
        return save_path;
    }

    public int get_ButtonState() {
        // Example: if the file exists and its path equals the stored default path, the result is
        // 101; if the stored path names another file, it is 100; if the file is missing, it is -1
        // whatever the stored path is.
        String default_wallpaper = PreferenceUtils.getString(MyApplication.instance, PreferenceUtils.DEFAULT_WALLPAPER_KEY, "");
        int state;
        if (!TextUtils.isEmpty(save_path) && PingbackHelper.AppUtils.fileExists(save_path) && save_path.equals(default_wallpaper)) {
            state = COMPLETE_AND_SET;
        } else if (!TextUtils.isEmpty(save_path) && PingbackHelper.AppUtils.fileExists(save_path) && !save_path.equals(default_wallpaper)) {
            state = COMPLETE_AND_NOT_SET;
        } else if (!TextUtils.isEmpty(save_path) && !PingbackHelper.AppUtils.fileExists(save_path)) {
            state = NOT_DOWNLOAD;
        } else {
            state = -3;
        }
        return state;
    }

    public String getBig_wallpaper_url() {
        return big_wallpaper_url;
    }

    public int getButtonState() {
        return buttonState;
    }

    public String getSave_path() {
        return save_path;
    }

    public String getSmall_wallpaper_url() {
        return small_wallpaper_url;
    }

    public String getWallpaper_name() {
        return wallpaper_name;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setBig_wallpaper_url(String big_wallpaper_url) {
        this.big_wallpaper_url = big_wallpaper_url;
    }

    public void setButtonState(int buttonState) {
        this.buttonState = buttonState;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public void setSave_path(String save_path) {
        this.save_path = save_path;
    }

    public void setSmall_wallpaper_url(String small_wallpaper_url) {
        this.small_wallpaper_url = small_wallpaper_url;
    }

    public void setWallpaper_name(String wallpaper_name) {
        this.wallpaper_name = wallpaper_name;
    }
}
