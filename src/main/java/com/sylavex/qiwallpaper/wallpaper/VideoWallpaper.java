/*
 * Live wallpaper service that loops one video per engine on the wallpaper's surface. Each engine
 * reads the static videoPath and videoFlag when its surface is created, so both must be set
 * beforehand, and later changes affect only new surfaces. Playback pauses while the wallpaper is
 * hidden, and the player is released with the surface.
 */
package com.sylavex.qiwallpaper.wallpaper;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * 视频动态壁纸：循环播放 videoPath
 */
public class VideoWallpaper extends WallpaperService {
    public static final String TAG = "VideoWallpaper";
    /**
     * Set before the system chooser starts this service.
     */
    public static String videoPath;
    /**
     * true plays the video's sound, false keeps it muted.
     */
    public static boolean videoFlag;

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    public class VideoEngine extends Engine {
        public MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(holder.getSurface());
            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setLooping(true);
                float volume = videoFlag ? 1.0F : 0F;
                mediaPlayer.setVolume(volume, volume);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                // A failure at any step is only logged, and there is no retry.
                Log.e(TAG, "play " + videoPath + " : " + e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Null before a surface exists and after it is destroyed.
            if (mediaPlayer == null) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Cleared so that visibility changes after destruction are ignored.
                mediaPlayer = null;
            }
        }
    }
}
