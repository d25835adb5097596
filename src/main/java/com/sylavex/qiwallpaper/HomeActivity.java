/*
 * Home screen that waits for a one-time privacy consent and then checks storage permissions, loads
 * the home data and starts an update check. Observers on HomeViewModel's LiveData store the home
 * data in homeWallpaper, restart the countdown and show its text. The buttons read homeWallpaper
 * when clicked, so before the home data arrives they send defaults. The countdown timer is
 * replaced for each new date and cancelled when the screen is destroyed.
 */
package com.sylavex.qiwallpaper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.dialog.wallpaper.PrivacyDialog;
import app.home.GiftObserver;
import app.home.HomeCountdownTimer;
import app.home.HomeViewModel;
import app.home.HomeWallpaperObserver;
import app.net.api.PingBackSender;
import app.util.DeviceInfo;
import app.util.GotoSettingsClickListener;
import app.util.PermissionCancelClickListener;
import app.util.PermissionRequest;
import app.util.PermissionUtils;
import app.util.PreferenceUtils;

import com.sylavex.qiwallpaper.Utils.VersionUpdateUtil;
import com.sylavex.qiwallpaper.bean.HomeWallpaper;
import com.sylavex.qiwallpaper.bean.HomeWallpaperBean;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * 首页：隐私协议、存储权限、首页数据与倒计时、礼包码、壁纸与设置入口
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Also a key of PingBackSender.BEANS, which parses this url's response into HomeWallpaperBean;
     * GIFT_URL maps to GetGiftBean the same way.
     */
    public static final String HOME_URL = "http://api.wallpaper.example/" + "hcenter/wallpaper/app/home";
    public static final String GIFT_URL = "http://api.wallpaper.example/" + "hcenter/wallpaper/app/gift";
    public static final String PRIVACY_AGREED = "privacy_agreed";
    public HomeViewModel viewModel;
    public HomeWallpaper homeWallpaper;
    public HomeCountdownTimer countdownTimer;
    public TextView countdownView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        countdownView = findViewById(R.id.tv_countdown);
        // Observers are tied to this activity's lifecycle, so updates apply only while it is at
        // least started and stop once it is destroyed.
        viewModel.countdownText.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String text) {
                countdownView.setText(text);
            }
        });
        viewModel.wallpapers.observe(this, new Observer<HomeWallpaperBean>() {
            @Override
            public void onChanged(HomeWallpaperBean bean) {
                // A null bean or null data leaves the previous home data and countdown in place.
                if (bean != null && bean.data != null) {
                    homeWallpaper = bean.data;
                    startCountdown(bean.data.getOnline_date());
                }
            }
        });
        findViewById(R.id.bt_wallpapers).setOnClickListener(this);
        findViewById(R.id.bt_gift).setOnClickListener(this);
        findViewById(R.id.bt_settings).setOnClickListener(this);
        // Both paths reach goOn: directly if consent was stored, or after the dialog's OK persists
        // it.
        if (PreferenceUtils.getBoolean(this, PRIVACY_AGREED, false)) {
            goOn();
        } else {
            new PrivacyDialog(this, R.style.GiftDialog, new PrivacyDialog.PrivacyListener() {
                @Override
                public void onClickOk() {
                    PreferenceUtils.putBoolean(HomeActivity.this, PRIVACY_AGREED, true);
                    goOn();
                }
            }).show();
        }
    }

    public void goOn() {
        // One request covers the whole list as soon as any permission is missing; break keeps it
        // from being asked again for the other missing ones.
        for (String permission : PermissionUtils.requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PermissionUtils.requiredPermissions,
                        PermissionUtils.HOME_PERMISSION_REQUEST);
                break;
            }
        }
        // Runs without waiting for the permission answer, so the home data and the update check
        // load even if storage is denied.
        PingBackSender.getWithQuery(HOME_URL, new HashMap<String, String>(), new HomeWallpaperObserver(this));
        VersionUpdateUtil.checkUpdate(this, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PermissionUtils.HOME_PERMISSION_REQUEST) {
            return;
        }
        for (int result : grantResults) {
            // The first denied permission shows one non-cancelable hint and returns; its settings
            // and cancel buttons act on the whole set of requested permissions.
            if (result != PackageManager.PERMISSION_GRANTED) {
                PermissionRequest request = new PermissionRequest(permissions, this);
                new AlertDialog.Builder(this)
                        .setMessage(PermissionUtils.HINT_BASE_PERMISSION)
                        .setPositiveButton("去设置", new GotoSettingsClickListener(this, request))
                        .setNegativeButton("取消", new PermissionCancelClickListener(request))
                        .setCancelable(false)
                        .show();
                return;
            }
        }
    }

    public void startCountdown(String onlineDate) {
        long millis = 0;
        try {
            // Parsed in the device's default time zone; an online date one day ahead gives about
            // 86,400,000 ms.
            millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(onlineDate).getTime()
                    - System.currentTimeMillis();
        } catch (Exception e) {
            // A null or malformed date leaves millis at 0, so the countdown starts already
            // finished.
            e.printStackTrace();
        }
        // Cancels the previous timer so only one ticks when new home data arrives.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // A date in the past is clamped to zero; a tick comes each minute, matching the
        // minute-level format.
        countdownTimer = new HomeCountdownTimer(this, Math.max(millis, 0), 60 * 1000);
        countdownTimer.start();
    }

    public String formatRemainingTime(long millis) {
        // Seconds are dropped. For example, 2 d 3 h 4 min 59 s is 3064 minutes: 3064/1440 = 2
        // days, 3064/60 % 24 = 3 hours and 3064 % 60 = 4, giving 02天03小时04分. The day field widens
        // past two digits when needed.
        long minutes = millis / (60 * 1000);
        return String.format(Locale.CHINA, "%02d天%02d小时%02d分", minutes / (24 * 60), minutes / 60 % 24, minutes % 60);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_wallpapers:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra(MainActivity.GAME_ID, homeWallpaper == null ? 0 : homeWallpaper.getGame_id());
                startActivity(intent);
                break;
            case R.id.bt_gift:
                HashMap<String, String> query = new HashMap<>();
                // Before the home data loads, gift_bag_id is sent empty; device_id goes with every
                // gift request.
                query.put("gift_bag_id", homeWallpaper == null ? "" : String.valueOf(homeWallpaper.getGift_bag_id()));
                query.put("device_id", DeviceInfo.getDeviceId(this));
                PingBackSender.getWithQuery(GIFT_URL, query, new GiftObserver(this));
                break;
            case R.id.bt_settings:
                intent = new Intent(this, SettingActivity.class);
                intent.putExtra(SettingActivity.QQ_GROUP_KEY, homeWallpaper == null ? null : homeWallpaper.getQq_key());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
