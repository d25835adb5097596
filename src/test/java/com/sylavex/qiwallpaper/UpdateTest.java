package com.sylavex.qiwallpaper;

import static com.sylavex.qiwallpaper.AppTestSupport.dialog;
import static com.sylavex.qiwallpaper.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.DeviceInfo;

import com.sylavex.qiwallpaper.Utils.VersionUpdateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.WallpaperServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Runs the check against a server whose upgrade data has the given lines, then the usual one again. */
    void checkAgainst(String upgradeLines, boolean manual) throws Exception {
        String usual = System.getProperty("wallpaper.server");
        WallpaperServer server = upgradeLines == null ? null : AppTestSupport.serverWithUpgrade(upgradeLines);
        System.setProperty("wallpaper.server", server == null ? "http://127.0.0.1:1" : "http://127.0.0.1:" + server.port());
        try {
            VersionUpdateUtil.checkUpdate(activity, manual);
            AppTestSupport.settle();
        } finally {
            System.setProperty("wallpaper.server", usual);
        }
    }

    @Test
    public void newerVersionShowsTheDialogOnceInTheTipIntervalAndSkipCloses() throws Exception {
        VersionUpdateUtil.checkUpdate(activity, false);
        AlertDialog update = dialog(AlertDialog.class);
        assertEquals("发现新版本 1.1.0", ((TextView) update.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("修复已知问题\n优化壁纸加载速度", ((TextView) update.findViewById(R.id.tv_description)).getText().toString());
        VersionUpdateUtil.checkUpdate(activity, false);
        AppTestSupport.settle();
        assertSame(update, AppTestSupport.shown(AlertDialog.class));
        update.findViewById(R.id.tv_skip).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void manualCheckSaysLatestWhenNotNewerAndShowsAFailure() throws Exception {
        checkAgainst("version=1.0.0", true);
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(AppTestSupport.shown(AlertDialog.class));
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.1.0";
        ShadowToast.reset();
        VersionUpdateUtil.checkUpdate(activity, true);
        AppTestSupport.settle();
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(AppTestSupport.shown(AlertDialog.class));
        checkAgainst(null, true);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadQueuesTheApkAndAForcedUpdateKeepsTheDialog() throws Exception {
        VersionUpdateUtil.checkUpdate(activity, true);
        AlertDialog update = dialog(AlertDialog.class);
        update.findViewById(R.id.tv_download).performClick();
        assertFalse(update.isShowing());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertTrue(shadowOf(downloads.getRequest(VersionUpdateUtil.receivers.get(0).enqueueId)).getUri().toString()
                .endsWith("/files/qiwallpaper-1.1.0.apk"));

        checkAgainst("force=true", false);
        AlertDialog forced = AppTestSupport.shown(AlertDialog.class);
        assertTrue(forced != update && forced.isShowing());
        assertEquals(View.GONE, forced.findViewById(R.id.tv_skip).getVisibility());
        forced.findViewById(R.id.tv_download).performClick();
        assertTrue(forced.isShowing());
        assertEquals(2, downloads.getRequestCount());
    }

    @Test
    public void completedDownloadInstallsOnlyAVerifiedApk() throws Exception {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File apk = new File(dir, "download.apk");
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L);
        Files.write(apk.toPath(), "apk-bytes".getBytes());
        new VersionUpdateUtil.DownCompleteReceiver(7, dir.getPath(), "download.apk", "0123").onReceive(activity, done);
        assertFalse(apk.exists());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        Files.write(apk.toPath(), "apk-bytes".getBytes());
        new VersionUpdateUtil.DownCompleteReceiver(7, dir.getPath(), "download.apk", DeviceInfo.md5("apk-bytes")).onReceive(activity, done);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.sylavex.qiwallpaper.fileprovider/download/download.apk", install.getDataString());
    }
}
