package app.dialog.wallpaper;

import a.j.a.q;
import a.j.a.v;

import android.content.Context;

import androidx.annotation.StringRes;

import com.sylavex.qiwallpaper.R;

/**
 * Fragment pager adapter for the wallpaper tabs.
 */
public class WallpaperPagerAdapter extends v {

    /**
     * The order of titles sets the tab order, with tab_text_2 as the first tab.
     */
    @StringRes
    public static final int[] TAB_TITLES = new int[]{R.string.tab_text_2, R.string.tab_text_1};
    /**
     * Kept so that tab titles can be resolved from TAB_TITLES.
     */
    public final Context context;

    public WallpaperPagerAdapter(Context context, q fm) {
        super(fm);
        this.context = context;
    }
}
