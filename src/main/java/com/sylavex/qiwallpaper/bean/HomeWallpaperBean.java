/*
 * Response wrapper whose public data field holds one HomeWallpaper; toString prints it through
 * HomeWallpaper's own toString.
 */
package com.sylavex.qiwallpaper.bean;

import com.sylavex.qiwallpaper.net.ResponseBase;

public class HomeWallpaperBean extends ResponseBase{
    public HomeWallpaper data;

    public HomeWallpaper getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HomeWallpaperBean{" +
                "data=" + data +
                '}';
    }
}
