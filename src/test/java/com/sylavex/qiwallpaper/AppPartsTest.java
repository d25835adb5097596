/*
 * Robolectric tests for several app parts: the default wallpaper copy at application start, a
 * pingback reaching the local server, and device id and channel caching. Others cover the
 * ResponseBase parcel round trip, the tab badge layout listener and the storage permission check.
 * Tests that clear the static caches in DeviceInfo and ChannelCache reset them at the end, so
 * other tests compute them again.
 */
package com.sylavex.qiwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.View;

import app.net.api.PingBackSender;
import app.ui.tab.TabLayoutChangeListener;
import app.util.ChannelCache;
import app.util.ChannelInfo;
import app.util.DeviceInfo;
import app.util.PermissionUtils;
import app.util.PreferenceUtils;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.sylavex.qiwallpaper.net.ResponseBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startCopiesTheDefaultWallpaperOnceAndReplacesAnEmptyOne() throws Exception {
        File wallpaper = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "3000.jpg");
        long size = app.getAssets().open("wallpaper/image/3000.jpg").readAllBytes().length;
        // Robolectric has already run the application's onCreate once, so the copy exists before
        // the test calls it.
        assertEquals(size, wallpaper.length());
        Files.write(wallpaper.toPath(), new byte[0]);
        // An empty file counts as missing and is replaced by the full asset.
        app.onCreate();
        assertEquals(size, wallpaper.length());
        Files.write(wallpaper.toPath(), new byte[]{7});
        app.onCreate();
        // A non-empty file, here one byte, is kept rather than overwritten.
        assertEquals(1, wallpaper.length());
    }

    @Test
    public void pingbackReachesTheServerWithDeviceIdAndChannel() throws Exception {
        // Sets wallpaper.server, which buildUrl uses to send the pingback to the local server.
        AppTestSupport.startServer();
        HashMap<String, String> map = new HashMap<>();
        map.put("bk", "parts_test");
        PingBackSender.sendPingBack(map);
        // Waits for a logged line that holds all three parameters; 10001 is the channel read from
        // the bundled asset.
        AppTestSupport.pingback("bk=parts_test", "device_id=" + DeviceInfo.getDeviceId(app), "channel=10001");
    }

    @Test
    public void deviceIdIsKeptAndChannelComesFromTheAssetThenThePrefs() {
        // Clearing the static cache forces the next call to compute the id again.
        DeviceInfo.deviceId = "";
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86000001");
        String id = DeviceInfo.getDeviceId(app);
        // The id is the md5 of a fixed prefix joined to the telephony device id, and it is stored
        // under DEVICEID.
        assertEquals(DeviceInfo.md5("aimei86000001"), id);
        assertEquals(id, PreferenceUtils.getString(app, "DEVICEID", null));
        DeviceInfo.deviceId = "";
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86000002");
        // With the cache cleared and a new telephony id, the stored preference still wins, so the
        // id stays stable.
        assertEquals(id, DeviceInfo.getDeviceId(app));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", DeviceInfo.md5("a"));

        ChannelCache.getInstance().channelId = "";
        // With no cached and no stored channel, the value comes from the asset and is written to
        // the channel preferences.
        assertEquals("10001", ChannelInfo.getChannelId(app));
        assertEquals("10001", app.getSharedPreferences("channel", 0).getString("channel_id", null));
        ChannelCache.getInstance().channelId = "";
        app.getSharedPreferences("channel", 0).edit().putString("channel_id", "20002").commit();
        // A stored channel_id takes priority over the asset.
        assertEquals("20002", ChannelInfo.getChannelId(app));
        ChannelCache.getInstance().channelId = "";
        DeviceInfo.deviceId = "";
    }

    @Test
    public void responseBaseSurvivesAParcel() {
        ResponseBase base = new ResponseBase();
        base.code = 404;
        base.msg = "not found";
        Parcel parcel = Parcel.obtain();
        base.writeToParcel(parcel, 0);
        // Rewinds so reading starts at the first written field.
        parcel.setDataPosition(0);
        ResponseBase copy = ResponseBase.CREATOR.createFromParcel(parcel);
        assertEquals(404, copy.code);
        assertEquals("not found", copy.msg);
    }

    @Test
    public void tabListenerSetsBadgeBoundsOnlyForAVisibleView() {
        // badges need a Material theme
        Context themed = new ContextThemeWrapper(app, com.google.android.material.R.style.Theme_MaterialComponents_Light);
        TabLayout tabs = new TabLayout(themed);
        TabLayout.Tab tab = tabs.newTab();
        tabs.addTab(tab);
        BadgeDrawable badge = tab.getOrCreateBadge();
        View watched = new View(themed);
        watched.layout(0, 0, 100, 50);
        TabLayoutChangeListener listener = new TabLayoutChangeListener(tab.view, watched);
        badge.setBounds(0, 0, 0, 0);
        watched.setVisibility(View.INVISIBLE);
        // While the watched view is invisible, the badge bounds stay empty.
        listener.onLayoutChange(watched, 0, 0, 100, 50, 0, 0, 0, 0);
        assertTrue(badge.getBounds().isEmpty());
        watched.setVisibility(View.VISIBLE);
        // Once the view is visible, the same layout event gives the badge nonzero bounds.
        listener.onLayoutChange(watched, 0, 0, 100, 50, 0, 0, 0, 0);
        assertFalse(badge.getBounds().isEmpty());
    }

    @Test
    public void storagePermissionIsFoundInAnyCase() {
        assertFalse(PermissionUtils.hasStoragePermission(null));
        assertFalse(PermissionUtils.hasStoragePermission(new String[0]));
        assertFalse(PermissionUtils.hasStoragePermission(new String[]{Manifest.permission.CAMERA}));
        // Matching ignores case, so the lowercase permission name still counts.
        assertTrue(PermissionUtils.hasStoragePermission(new String[]{"x", "android.permission.write_external_storage"}));
    }
}
