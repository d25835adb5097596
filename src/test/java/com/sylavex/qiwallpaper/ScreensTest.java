package com.sylavex.qiwallpaper;

import static com.sylavex.qiwallpaper.AppTestSupport.dialog;
import static com.sylavex.qiwallpaper.AppTestSupport.pingback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;

import androidx.appcompat.app.AlertDialog;

import app.dialog.CloseWallpaperDialog;
import app.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    String pageOpenedBy(Activity activity, int row) {
        activity.findViewById(row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(AppWebActivity.WEB_PAGE_URL);
    }

    @Test
    public void settingRowsOpenPagesTheUpdateCheckAndTheCloseDialog() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, activity.qqGroupLayout.getVisibility());
        assertTrue(pageOpenedBy(activity, R.id.rl_question).endsWith("/wallpaper/qs.html"));
        assertTrue(pageOpenedBy(activity, R.id.rl_about).endsWith("/wallpaper/about.html"));
        assertTrue(pageOpenedBy(activity, R.id.user_agreement).endsWith("/agreement/service.html"));
        assertTrue(pageOpenedBy(activity, R.id.privacy_policy).endsWith("/agreement/private-i.html"));
        activity.findViewById(R.id.rl_close_wallpaper).performClick();
        assertTrue(dialog(CloseWallpaperDialog.class).isShowing());
        activity.findViewById(R.id.rl_update).performClick();
        assertTrue(dialog(AlertDialog.class).isShowing());
    }

    @Test
    public void qqRowWithAKeyOpensTheQqHomePageWhenQqIsMissing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra(SettingActivity.QQ_GROUP_KEY, "k1");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.qqGroupLayout.getVisibility());
        activity.qqGroupLayout.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://im.qq.com/mobileqq/", browser.getDataString());
    }

    @Test
    public void closeWallpaperConfirmResetsAndClearsWhileCancelOnlyReports() throws Exception {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceUtils.putString(activity, "default_wallpaper", "/some/path.mp4");
        CloseWallpaperDialog dialog = new CloseWallpaperDialog(activity, R.style.GiftDialog);
        dialog.show();
        dialog.cancelButton.performClick();
        pingback("sc=close_window", "bk=cancel");
        assertEquals("/some/path.mp4", PreferenceUtils.getString(activity, "default_wallpaper", null));

        dialog = new CloseWallpaperDialog(activity, R.style.GiftDialog);
        dialog.show();
        dialog.okButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", PreferenceUtils.getString(activity, "default_wallpaper", null));
        assertFalse(PreferenceUtils.getBoolean(activity, "is_setted", true));
        pingback("sc=close_window", "bk=confirm");
    }

    @Test
    public void staticWallpaperIsSetAndCancelEndsTheApp() throws Exception {
        String path = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/3000.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaticSettingActivity.class)
                .putExtra(StaticSettingActivity.PATH, path);
        StaticSettingActivity activity = Robolectric.buildActivity(StaticSettingActivity.class, intent).setup().get();
        activity.settingLayout.performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(path, PreferenceUtils.getString(activity, "default_wallpaper", null));
        assertTrue(PreferenceUtils.getBoolean(activity, "is_setted", false));
        assertFalse(PreferenceUtils.getBoolean(activity, "is_live", true));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        pingback("sc=set_desktop", "bk=set_successfully");

        activity = Robolectric.buildActivity(StaticSettingActivity.class, intent).setup().get();
        activity.cancelLayout.performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        pingback("sc=set_desktop", "bk=back");
    }

    /** A device that refuses the wallpaper bitmap. */
    @Implements(WallpaperManager.class)
    public static class RefusingWallpaperManager {
        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            throw new IOException("refused");
        }
    }

    @Test
    @Config(shadows = RefusingWallpaperManager.class)
    public void refusedStaticWallpaperIsNeitherReportedNorRecordedAsSet() {
        String path = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/3000.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaticSettingActivity.class)
                .putExtra(StaticSettingActivity.PATH, path);
        StaticSettingActivity activity = Robolectric.buildActivity(StaticSettingActivity.class, intent).setup().get();
        activity.settingLayout.performClick();
        assertNull(ShadowToast.getLatestToast());
        assertNull(PreferenceUtils.getString(activity, "default_wallpaper", null));
        assertFalse(PreferenceUtils.getBoolean(activity, "is_setted", false));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPageLoadsWebUrlsShowsProgressAndTitleAndGoesBackInHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppWebActivity.class)
                .putExtra(AppWebActivity.WEB_PAGE_URL, "https://pages.example/a.html");
        AppWebActivity activity = Robolectric.buildActivity(AppWebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("https://pages.example/a.html", web.getLastLoadedUrl());
        activity.webChromeClient.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        activity.webChromeClient.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        activity.webChromeClient.onReceivedTitle(activity.webView, "Page A");
        assertEquals("Page A", activity.titleView.getText().toString());
        boolean[] answered = new boolean[1];
        assertTrue(activity.webChromeClient.onJsAlert(activity.webView, "https://pages.example/a.html", "hi",
                new JsResult(result -> answered[0] = true)));
        assertTrue(answered[0]);
        web.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());

        intent.putExtra(AppWebActivity.WEB_PAGE_URL, "file:///data/a.html");
        activity = Robolectric.buildActivity(AppWebActivity.class, intent).setup().get();
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
    }
}
