/*
 * Settings screen whose rows all route to onClick, which switches on the clicked view id. The
 * help, about, service-terms and privacy rows only pick a page address, and the shared step at the
 * end of onClick opens it in AppWebActivity. The other rows act directly: they show
 * CloseWallpaperDialog, run VersionUpdateUtil.checkUpdate or open a group invitation. The group id
 * comes from the launching intent or, failing that, from preferences, and its row is hidden when
 * neither has one.
 */
package com.sylavex.qiwallpaper;

import support.common.utils.PingbackHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.CloseWallpaperDialog;
import app.util.PreferenceUtils;

import com.sylavex.qiwallpaper.Utils.VersionUpdateUtil;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = SettingActivity.class.getSimpleName();
    public TextView versionText;
    public RelativeLayout backLayout;                   // 返回
    public RelativeLayout closeWallpaperLayout;         // 关闭当前动态壁纸
    public RelativeLayout questionLayout;               // 常见问题
    public RelativeLayout updateLayout;                 // 检查新版本
    public RelativeLayout aboutLayout;                  // 关于我们
    public RelativeLayout qqGroupLayout;                // QQ群
    public RelativeLayout userAgreementLayout;          // 用户协议
    public RelativeLayout privacyPolicyLayout;          // 隐私政策
    public String qqGroup;
    /**
     * The same string is used as the intent extra key and as the preference key, so an id passed
     * once is remembered for later launches.
     */
    public static final String QQ_GROUP_KEY = "qq_group_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        backLayout = findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        closeWallpaperLayout = findViewById(R.id.rl_close_wallpaper);
        closeWallpaperLayout.setOnClickListener(this);
        questionLayout = findViewById(R.id.rl_question);
        questionLayout.setOnClickListener(this);
        updateLayout = findViewById(R.id.rl_update);
        updateLayout.setOnClickListener(this);
        aboutLayout = findViewById(R.id.rl_about);
        aboutLayout.setOnClickListener(this);
        qqGroupLayout = findViewById(R.id.rl_qq_group);
        Intent intent = getIntent();
        qqGroup = intent.getStringExtra(QQ_GROUP_KEY);
        // Example: a launch with the extra set to "123" stores it, and a later launch without the
        // extra reads "123" back from preferences.
        if (TextUtils.isEmpty(qqGroup)) {
            qqGroup = PreferenceUtils.getString(this, QQ_GROUP_KEY, "");
        } else {
            PreferenceUtils.putString(this, QQ_GROUP_KEY, qqGroup);
        }
        // With no id, the row is hidden and never gets a listener, so onClick never receives
        // rl_qq_group.
        if (TextUtils.isEmpty(qqGroup)) {
            qqGroupLayout.setVisibility(View.GONE);
        } else {
            qqGroupLayout.setOnClickListener(this);
        }
        versionText = findViewById(R.id.tv_version);
        // The version text is read from the package info.
        versionText.setText("当前版本：V" + PingbackHelper.AppUtils.getVersionName(this));
        userAgreementLayout = findViewById(R.id.user_agreement);
        userAgreementLayout.setOnClickListener(this);
        privacyPolicyLayout = findViewById(R.id.privacy_policy);
        privacyPolicyLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // url stays null for rows that act directly, so only the four page rows reach the
        // AppWebActivity call after the switch.
        String url = null;
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.rl_close_wallpaper:
                // R.style.GiftDialog is passed as the dialog's theme.
                CloseWallpaperDialog closeWallpaperDialog = new CloseWallpaperDialog(this, R.style.GiftDialog);
                closeWallpaperDialog.show();
                break;
            case R.id.rl_question:
                url = "http://game.iqiyi.com/web/page/wallpaper/qs.html";
                break;
            case R.id.rl_update:
                VersionUpdateUtil.checkUpdate(this, true);
                break;
            case R.id.rl_about:
                url = "http://game.iqiyi.com/web/page/wallpaper/about.html";
                break;
            case R.id.user_agreement:
                url = "http://game.iqiyi.com/web/page/agreement/service.html";
                break;
            case R.id.privacy_policy:
                url = "http://game.iqiyi.com/web/page/agreement/private-i.html";
                break;
            case R.id.rl_qq_group:
                // When the app is installed, a successful start returns at once. If startActivity
                // throws, for example because no activity accepts the link, the code opens the
                // same browser page as the not-installed branch.
                if (isAvailable(this, "com.tencent.mobileqq")) {
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + qqGroup));
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        // 无法打开QQ时跳转到QQ首页
                        PingbackHelper.AppUtils.openBrowser(this, "https://im.qq.com/mobileqq/");
                    }
                } else   // 跳转到QQ首页
                {
                    // 未安装QQ时跳转到QQ首页
                    PingbackHelper.AppUtils.openBrowser(this, "https://im.qq.com/mobileqq/");
                }

                break;
            default:
                break;
        }
        // Example: tapping the about row sets url inside the switch, and this call opens that page
        // in AppWebActivity without a title bar.
        if (!TextUtils.isEmpty(url)) {
            AppWebActivity.start(this, url);
        }
    }

    // 判断指定包名的应用是否已安装
    private static boolean isAvailable(Context context, String packageName) {
        // An empty package name returns false without a lookup. Otherwise getPackageInfo throws
        // when the package is not installed, and the catch turns that into false.
        boolean isAppInstalled = false;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager(); //获取packagemanager
            PackageInfo packageInfo = packageManager == null ? null : packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                isAppInstalled = true; // 本手机已安装该应用
            } else {
                isAppInstalled = false;
            }
        } catch (Exception e) {
            isAppInstalled = false;
        }

        return isAppInstalled;
    }
}
