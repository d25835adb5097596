/*
 * Receives the home wallpaper response and publishes it through the activity's view model, so
 * observers of wallpapers update. Failures are logged and shown as a long toast, and nothing is
 * published.
 */
package app.home;

import android.util.Log;
import android.widget.Toast;

import com.sylavex.qiwallpaper.HomeActivity;
import com.sylavex.qiwallpaper.MyApplication;
import com.sylavex.qiwallpaper.bean.HomeWallpaperBean;
import com.sylavex.qiwallpaper.net.ExceptionHandle;

import app.net.api.ResponseCallback;

public class HomeWallpaperObserver extends ResponseCallback {
    public final HomeActivity activity;

    public HomeWallpaperObserver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(ExceptionHandle.ResponseThrowable throwable) {
        Log.e("HomeActivity", throwable.message);
        Toast.makeText(MyApplication.instance, throwable.message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Object response) {
        HomeWallpaperBean wallpaperBean = (HomeWallpaperBean) response;
        // responseString is a field inherited from ResponseCallback. It is only logged here.
        Log.d("HomeActivity", "resString = " + responseString);
        // A null response is published as null, because the cast does not check the value.
        activity.viewModel.wallpapers.setValue(wallpaperBean);
    }
}
