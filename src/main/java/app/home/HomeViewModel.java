package app.home;

import a.l.m;
import a.l.q;

import com.sylavex.qiwallpaper.bean.HomeWallpaperBean;

/**
 * Holds the wallpaper and countdown-text holders shared with the home screen.
 */
public class HomeViewModel extends q {
    public m<HomeWallpaperBean> wallpapers = new m<>();
    public m<String> countdownText = new m<>();
}
