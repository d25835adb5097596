package app.dialog.wallpaper;

import a.l.m;
import a.l.q;

import com.sylavex.qiwallpaper.bean.WallpaperAdapterBean;

import java.util.ArrayList;

/**
 * Holds the wallpaper list so that the fragment's observer gets each new list.
 */
public class WallpaperViewModel extends q {
    public m<ArrayList<WallpaperAdapterBean>> wallpapers = new m<>();
}
