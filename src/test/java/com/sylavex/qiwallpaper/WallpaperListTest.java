package com.sylavex.qiwallpaper;

import static com.sylavex.qiwallpaper.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.wallpaper.WallpaperListFragment;
import app.util.PreferenceUtils;

import com.sylavex.qiwallpaper.bean.WallPaperBean;
import com.sylavex.qiwallpaper.bean.WallpaperAdapterBean;
import com.sylavex.qiwallpaper.ui.main.WallPaperListAdapter;
import com.sylavex.qiwallpaper.wallpaper.VideoWallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    MainActivity open(int gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.GAME_ID, gameId);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    WallpaperListFragment loadedPage(MainActivity activity, int section, int items) throws Exception {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            WallpaperListFragment page = (WallpaperListFragment) fragment;
            if (page.sectionNumber == section) {
                waitFor(() -> page.adapter.getItemCount() == items);
                return page;
            }
        }
        throw new AssertionError("no page " + section);
    }

    /** Lays the grid out, so that each row is bound, and returns the row's button. */
    View rowButton(WallpaperListFragment page, int position) {
        RecyclerView list = page.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bt_setting);
    }

    @Test
    public void tabsShowLiveThenStaticLists() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals(activity.getString(R.string.tab_text_2), activity.tabLayout.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.tab_text_1), activity.tabLayout.getTabAt(1).getText());
        WallpaperListFragment first = (WallpaperListFragment) activity.adapter.instantiateItem(activity.viewPager, 0);
        assertEquals(1, first.sectionNumber);
    }

    @Test
    public void staticTabLoadsOnlyStaticItemsAndRefreshReloads() throws Exception {
        WallpaperListFragment page = loadedPage(open(1001), 2, 2);
        for (WallpaperAdapterBean bean : page.adapter.getData()) {
            assertFalse(bean.isLive);
        }
        page.viewModel.wallpapers.setValue(new ArrayList<>());
        assertEquals(0, page.adapter.getItemCount());
        SwipeRefreshLayout refresh = page.refreshLayout;
        refresh.setRefreshing(true);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> page.adapter.getItemCount() == 2 && !refresh.isRefreshing());
    }

    @Test
    public void unknownGameShowsTheServerMessage() throws Exception {
        open(5);
        waitFor(() -> "游戏不存在：5".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadFollowsAriaAndAFailedOneStartsOver() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperListFragment page = loadedPage(open(1001), 2, 2);
        WallPaperListAdapter adapter = page.adapter;
        WallpaperAdapterBean done = adapter.getData().get(0), failed = adapter.getData().get(1);
        ShadowStatFs.registerStats(new File(done.save_path).getParentFile(), 1000, 1000, 1000);
        assertEquals(-1, done.buttonState);
        rowButton(page, 0).performClick();
        waitFor(() -> done.buttonState == 100);
        assertTrue(new File(done.save_path).length() > 0);

        // a failed download is marked -2; its next bind deletes the partial file and starts over at -1
        failed.big_wallpaper_url = failed.big_wallpaper_url.replace("sunset", "missing");
        rowButton(page, 1).performClick();
        File partial = new File(failed.save_path);
        Files.write(partial.toPath(), new byte[]{1, 2, 3});
        waitFor(() -> rowButton(page, 1) != null && !partial.exists());
        assertEquals(-1, failed.buttonState);
    }

    @Test
    public void liveRowOpensTheChooserAndTheEnginePlaysTheVideo() throws Exception {
        MainActivity activity = open(1001);
        WallpaperListFragment page = loadedPage(activity, 1, 1);
        WallpaperAdapterBean bean = page.adapter.getData().get(0);
        bean.setButtonState(100);
        rowButton(page, 0).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.intent.getAction());
        assertEquals(VideoWallpaper.class.getName(), ((android.content.ComponentName) chooser.intent
                .getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT")).getClassName());
        assertEquals(0x10, chooser.requestCode & 0xffff);
        assertEquals(bean.save_path, VideoWallpaper.videoPath);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.save_path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoWallpaper service = Robolectric.setupService(VideoWallpaper.class);
        VideoWallpaper.VideoEngine engine = (VideoWallpaper.VideoEngine) service.onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        MediaPlayer player = engine.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertNull(engine.mediaPlayer);

        page.onActivityResult(0x10, Activity.RESULT_OK, null);
        assertEquals(bean.save_path, PreferenceUtils.getString(activity, "default_wallpaper", null));
        assertTrue(PreferenceUtils.getBoolean(activity, "is_live", false));
        assertEquals(activity.getString(R.string.live_set_ok), ShadowToast.getTextOfLatestToast());
        page.onActivityResult(0x10, Activity.RESULT_CANCELED, null);
        assertEquals("", PreferenceUtils.getString(activity, "SETTING_wallpaper", null));
        assertEquals(activity.getString(R.string.live_set_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonStatesFollowTheFilesAndTheCurrentWallpaper() throws Exception {
        WallpaperListFragment page = loadedPage(open(1001), 2, 2);
        WallPaperBean first = new WallPaperBean(), second = new WallPaperBean(), third = new WallPaperBean();
        first.big_wallpaper_url = "http://x/1.jpg";
        second.big_wallpaper_url = "http://x/2.jpg";
        third.big_wallpaper_url = "http://x/3.jpg";
        WallpaperAdapterBean set = new WallpaperAdapterBean(first, false);
        Files.write(new File(set.save_path).toPath(), new byte[]{1});
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "default_wallpaper", set.save_path);
        set = new WallpaperAdapterBean(first, false);
        WallpaperAdapterBean downloaded = new WallpaperAdapterBean(second, false);
        Files.write(new File(downloaded.save_path).toPath(), new byte[]{1});
        downloaded = new WallpaperAdapterBean(second, false);
        WallpaperAdapterBean missing = new WallpaperAdapterBean(third, true);
        assertEquals(101, set.buttonState);
        assertEquals(100, downloaded.buttonState);
        assertEquals(-1, missing.buttonState);
        assertTrue(missing.save_path.endsWith(".mp4"));

        // on resume the marks follow the current wallpaper
        page.adapter.setData(new ArrayList<>(Arrays.asList(set, downloaded)));
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "default_wallpaper", downloaded.save_path);
        page.onResume();
        assertEquals(100, set.buttonState);
        assertEquals(101, downloaded.buttonState);
    }
}
