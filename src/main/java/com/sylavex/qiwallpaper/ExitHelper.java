package com.sylavex.qiwallpaper;

import android.os.Process;

/**
 * Ends the app's whole process.
 */
public class ExitHelper {
    public static void exit() {
        Process.killProcess(Process.myPid());
    }
}
