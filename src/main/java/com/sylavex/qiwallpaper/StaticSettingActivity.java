/*
 * Previews a local image and sets it as the static system wallpaper. The file path arrives in the
 * PATH extra and is shown in a Fresco view if the file exists. The confirm row decodes the file,
 * passes it to WallpaperManager, records the choice in preferences, sends a pingback and returns
 * RESULT_OK before finishing. Both the cancel row and the back key go through onBackPressed, which
 * calls ExitHelper.exit().
 */
package com.sylavex.qiwallpaper;

import support.common.utils.PingbackHelper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.net.api.PingBackSender;
import app.util.PreferenceUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class StaticSettingActivity extends AppCompatActivity {
    public static final String TAG = StaticSettingActivity.class.getSimpleName();
    public static final String PATH = "path";
    public String path;
    public RelativeLayout cancelLayout;
    public RelativeLayout settingLayout;
    public SimpleDraweeView picView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PingbackHelper.AppUtils.setFullScreen(this);
        setContentView(R.layout.activity_static_setting);
        Intent intent = getIntent();
        path = intent.getStringExtra(PATH);
        // The PATH extra must be present, since new File(null) throws NullPointerException before
        // any view is wired.
        File file = new File(path);
        picView = findViewById(R.id.pic_setting);
        // A missing file leaves the preview empty, but the confirm row still tries to decode the
        // same path.
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            picView.setImageURI(uri);
        }
        cancelLayout = findViewById(R.id.rl_cancel);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back pingback is sent only after onBackPressed returns.
                onBackPressed();
                trackBackButton();
            }
        });
        settingLayout = findViewById(R.id.rl_setting);
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty path, the tap does nothing and the screen stays open.
                if (!TextUtils.isEmpty(path)) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        WallpaperManager manager = WallpaperManager.getInstance(StaticSettingActivity.this);
                        try {
                            manager.setBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Rethrowing sends the failure to the outer catch, which skips the
                            // toast, the preference writes, the pingback and RESULT_OK. finish()
                            // still closes the screen, so the caller gets the default canceled
                            // result.
                            throw e;
                        }
                        Toast.makeText(StaticSettingActivity.this, "静态桌面设置成功", Toast.LENGTH_LONG).show();
                        // These writes run only after setBitmap succeeded. They record the path as
                        // the current wallpaper and mark a wallpaper as set and not live.
                        PreferenceUtils.putString(StaticSettingActivity.this, PreferenceUtils.DEFAULT_WALLPAPER_KEY, path);
                        PreferenceUtils.putBoolean(StaticSettingActivity.this, PreferenceUtils.IS_SETTED, true);
                        PreferenceUtils.putBoolean(StaticSettingActivity.this, PreferenceUtils.IS_LIVE, false);
                        trackSetSuccess(StaticSettingActivity.this);
                        setResult(RESULT_OK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Both pingbacks send the same be, sc and rp values and differ only in bk: "set_successfully"
     * here and "back" in trackBackButton.
     */
    public static void trackSetSuccess(StaticSettingActivity staticSettingActivity) {
        HashMap<String, String> map = new HashMap<>();
        PingbackHelper.AppUtils.put(map, "be", "5");
        PingbackHelper.AppUtils.put(map, "sc", "set_desktop");
        PingbackHelper.AppUtils.put(map, "rp", "set_desktop");
        PingbackHelper.AppUtils.put(map, "bk", "set_successfully");
        PingBackSender.sendPingBack(map);
    }

    void trackBackButton() {
        HashMap<String, String> map = new HashMap<>();
        PingbackHelper.AppUtils.put(map, "be", "5");
        PingbackHelper.AppUtils.put(map, "sc", "set_desktop");
        PingbackHelper.AppUtils.put(map, "rp", "set_desktop");
        PingbackHelper.AppUtils.put(map, "bk", "back");
        PingBackSender.sendPingBack(map);
    }

    @Override
    public void onBackPressed() {
        ExitHelper.exit();
    }
}
