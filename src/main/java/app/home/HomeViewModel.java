package app.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sylavex.qiwallpaper.bean.HomeWallpaperBean;

public class HomeViewModel extends ViewModel {
    /**
     * HomeWallpaperObserver publishes each parsed wallpaper response here.
     */
    public MutableLiveData<HomeWallpaperBean> wallpapers = new MutableLiveData<>();
    /**
     * Filled only by HomeCountdownTimer.
     */
    public MutableLiveData<String> countdownText = new MutableLiveData<>();
}
