/*
 * Holds the wallpaper list LiveData that WallpaperListFragment writes after loading and observes
 * to refresh its adapter.
 */
package app.dialog.wallpaper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sylavex.qiwallpaper.bean.WallpaperAdapterBean;

import java.util.ArrayList;

public class WallpaperViewModel extends ViewModel {
    public MutableLiveData<ArrayList<WallpaperAdapterBean>> wallpapers = new MutableLiveData<>();
}
