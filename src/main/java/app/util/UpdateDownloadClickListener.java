/*
 * Starts an APK download when the update dialog's download button is clicked. It reads the URL,
 * title, description and checksum from UpdateDownloadInfo's VersionBean. It then queues a
 * DownloadManager request that saves to the app's external Downloads folder as "download.apk", and
 * registers a DownCompleteReceiver for the returned id. The receiver is kept in
 * VersionUpdateUtil.receivers. The dialog closes afterwards unless the update is forced.
 */
package app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sylavex.qiwallpaper.Utils.VersionUpdateUtil;

import java.io.File;

public final class UpdateDownloadClickListener implements View.OnClickListener {
    public final VersionUpdateUtil.DownloadListener callback;
    public final boolean forceUpdate;
    public final AlertDialog dialog;

    public UpdateDownloadClickListener(VersionUpdateUtil.DownloadListener callback, boolean forceUpdate, AlertDialog dialog) {
        this.callback = callback;
        this.forceUpdate = forceUpdate;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The callback must be an UpdateDownloadInfo. Its dialog listener supplies the context.
        UpdateDownloadInfo updateDownloadInfo = (UpdateDownloadInfo) callback;
        Context context = updateDownloadInfo.callback.context;
        String fileUrl = updateDownloadInfo.versionBean.getData().getFileUrl();
        String upgradeTitle = updateDownloadInfo.versionBean.getData().getUpgradeTitle();
        String upgradeDesc = updateDownloadInfo.versionBean.getData().getUpgradeDesc();
        String fileMd5 = updateDownloadInfo.versionBean.getData().getFileMd5();
        Log.d("VersionUpdateUtil", "downloadApk: downLoadUrl = " + fileUrl);
        // A null or empty URL skips the download entirely. The dialog is still dismissed for a
        // non-forced update.
        if (fileUrl != null && !fileUrl.isEmpty()) {
            String downloadUrl = fileUrl.trim();
            Log.d("VersionUpdateUtil", "downloadApk: downLoadUrl = " + downloadUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Replaces the process-wide VM policy with an empty one, so no StrictMode VM
                // checks apply from this point on.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            DownloadManager.Request request = null;
            try {
                request = new DownloadManager.Request(Uri.parse(downloadUrl));
            } catch (Exception e) {
                Log.e("VersionUpdateUtil", "downloadApk: e = " + e);
                e.printStackTrace();
            }
            if (request != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // These setters exist only from Android N, hence the version check.
                    request.setRequiresDeviceIdle(false);
                    request.setRequiresCharging(false);
                }
                request.setTitle(upgradeTitle);
                request.setDescription(upgradeDesc);
                request.setMimeType("application/vnd.android.package-archive");
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath()
                        + File.separator + "download.apk");
                // Remove the apk left over from a previous download
                if (file.exists()) {
                    // file.delete() runs inside the log call. Its boolean result is only logged.
                    Log.d("VersionUpdateUtil", "downloadApk: delete last download file : " + file.delete());
                }
                // VISIBILITY_VISIBLE shows the notification only while the download runs.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                // The destination is the same fixed folder and name that the completion receiver
                // is given below.
                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "download.apk");
                long downloadId = ((DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE))
                        .enqueue(request);
                Log.d("VersionUpdateUtil", "downloadApk: downloadId = " + downloadId);
                // The receiver gets the download id, the folder, the file name and the expected
                // MD5, so it can match the completed download and check the file.
                VersionUpdateUtil.DownCompleteReceiver receiver = new VersionUpdateUtil.DownCompleteReceiver(downloadId,
                        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(), "download.apk", fileMd5);
                VersionUpdateUtil.receivers.add(receiver);
                // Registered on the dialog listener's context, not the application context used
                // for enqueueing.
                context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        }
        // A forced update keeps the dialog open after the click.
        if (!forceUpdate) {
            dialog.dismiss();
        }
    }
}
