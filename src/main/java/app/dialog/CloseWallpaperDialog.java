/*
 * Shows a two-button confirmation dialog about the live wallpaper and acts on the user's choice.
 * onCreate inflates the layout and routes both buttons to the single onClick handler. Cancel only
 * sends a pingback. Confirm first rewrites the wallpaper flags in shared preferences, clears the
 * wallpaper through PingbackHelper.AppUtils, then sends a pingback that differs only in its bk
 * value. Either button then dismisses the dialog.
 */
package app.dialog;

import support.common.utils.PingbackHelper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.net.api.PingBackSender;

import app.util.PreferenceUtils;

import com.sylavex.qiwallpaper.MyApplication;
import com.sylavex.qiwallpaper.R;

import java.util.HashMap;

/**
 * 动态壁纸关闭提示弹窗
 */

public class CloseWallpaperDialog extends Dialog implements View.OnClickListener {

    /**
     * Assigned in onCreate; null until the dialog is first created.
     */
    public TextView okButton, cancelButton;

    public CloseWallpaperDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_wallpaper);

        okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id returns early and the dialog stays open; only the two buttons reach
        // the dismiss call at the end.
        switch (v.getId()) {
            case R.id.tv_cancel:
                HashMap<String, String> pageSpec = new HashMap<>();
                PingbackHelper.AppUtils.put(pageSpec, "be", "5");
                PingbackHelper.AppUtils.put(pageSpec, "sc", "close_window");
                PingbackHelper.AppUtils.put(pageSpec, "rp", "close_window");
                PingbackHelper.AppUtils.put(pageSpec, "bk", "cancel");
                PingBackSender.sendPingBack(pageSpec);
                break;
            case R.id.tv_ok:
                //点击确定关闭壁纸
                PreferenceUtils.putBoolean(MyApplication.instance, PreferenceUtils.IS_LIVE, true);
                // An empty default path makes WallpaperListFragment.onResume skip its button-state
                // sync until a new default is stored.
                PreferenceUtils.putBoolean(MyApplication.instance, PreferenceUtils.IS_SETTED, false);
                PreferenceUtils.putString(MyApplication.instance, PreferenceUtils.DEFAULT_WALLPAPER_KEY, "");
                PingbackHelper.AppUtils.clearWallpaper(MyApplication.instance);
                // The variable declared in the cancel case is in scope here, because switch cases
                // share one block, but it is not assigned on this path, so a new map must be
                // built.
                pageSpec = new HashMap<>();
                PingbackHelper.AppUtils.put(pageSpec, "be", "5");
                PingbackHelper.AppUtils.put(pageSpec, "sc", "close_window");
                PingbackHelper.AppUtils.put(pageSpec, "rp", "close_window");
                PingbackHelper.AppUtils.put(pageSpec, "bk", "confirm");
                PingBackSender.sendPingBack(pageSpec);
                break;
            default:
                return;
        }

        dismiss();
    }
}
