/*
 * Runs at process start. It stores the application instance and initializes the Fresco image
 * pipeline and the Aria library. It then makes sure a copy of the bundled default wallpaper exists
 * as 3000.jpg in the app's pictures directory.
 */
package com.sylavex.qiwallpaper;

import support.common.utils.PingbackHelper;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.arialyy.aria.core.Aria;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MyApplication extends Application {
    /**
     * This is null until onCreate has run.
     */
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        Aria.init(this);
        Context context = getApplicationContext();
        AssetManager assetManager = context.getAssets();
        File defaultWallpaper = new File(PingbackHelper.AppUtils.getDirPath(context, Environment.DIRECTORY_PICTURES) + "/3000.jpg");
        //如果已经存在，但是文件长度为0，则需要删除并重新创建拷贝
        if (defaultWallpaper.exists() && defaultWallpaper.length() == 0) {
            try {
                defaultWallpaper.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!defaultWallpaper.exists()) {
            try {
                // If opening or copying the asset below throws, the file created here stays at
                // zero length; the length check above deletes it on the next start, so the copy is
                // retried.
                defaultWallpaper.createNewFile();
                //从assets拷贝默认壁纸到SD卡
                InputStream is = assetManager.open("wallpaper/image/3000.jpg");
                PingbackHelper.AppUtils.copyFile(defaultWallpaper, is);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
