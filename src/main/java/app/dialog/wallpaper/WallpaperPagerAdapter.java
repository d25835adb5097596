/*
 * Supplies one WallpaperListFragment per tab title and passes position + 1 as the section number,
 * so tab 0 loads section 1 and tab 1 loads section 2.
 */
package app.dialog.wallpaper;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylavex.qiwallpaper.R;

/**
 * Fragment pager adapter for the wallpaper tabs.
 */
public class WallpaperPagerAdapter extends FragmentPagerAdapter {

    @StringRes
    public static final int[] TAB_TITLES = new int[]{R.string.tab_text_2, R.string.tab_text_1};
    public final Context context;

    public WallpaperPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return WallpaperListFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(TAB_TITLES[position]);
    }
}
