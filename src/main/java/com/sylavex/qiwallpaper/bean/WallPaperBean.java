/*
 * One wallpaper entry with an id, a name and large and small image URLs, exposed both as public
 * fields and through accessors; WallpaperAdapterBean reads the fields directly.
 */
package com.sylavex.qiwallpaper.bean;

public class WallPaperBean {
    public int id;
    /**
     * Also names the local copy: WallpaperAdapterBean passes it to DeviceInfo.md5 to build the
     * saved file name.
     */
    public String big_wallpaper_url;
    public String small_wallpaper_url;
    public String wallpaper_name;

    public String getBig_wallpaper_url() {
        return big_wallpaper_url;
    }

    public int getId() {
        return id;
    }

    public String getSmall_wallpaper_url() {
        return small_wallpaper_url;
    }

    public String getWallpaper_name() {
        return wallpaper_name;
    }

    public void setBig_wallpaper_url(String big_wallpaper_url) {
        this.big_wallpaper_url = big_wallpaper_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSmall_wallpaper_url(String small_wallpaper_url) {
        this.small_wallpaper_url = small_wallpaper_url;
    }

    public void setWallpaper_name(String wallpaper_name) {
        this.wallpaper_name = wallpaper_name;
    }
}
