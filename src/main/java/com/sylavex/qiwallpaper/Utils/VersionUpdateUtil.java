/*
 * Checks a server for a newer build of the app, shows an upgrade dialog, and installs a downloaded
 * APK once its MD5 matches. checkUpdate sends the package name, channel id and version name as a
 * GET query. It then uses the parsed VersionBean, the manual flag and the last prompt time, kept
 * in the package-named SharedPreferences, to decide whether to show the dialog.
 * DownCompleteReceiver handles DownloadManager completion broadcasts for one enqueued id: it
 * hashes the file, installs or deletes it, and unregisters matching receivers held in the static
 * receivers list. installApk builds the installer intent under both the pre-N and the N-and-later
 * file URI rules.
 */
package com.sylavex.qiwallpaper.Utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.net.api.PingBackSender;
import app.net.api.ResponseCallback;
import app.util.ChannelInfo;
import app.util.PreferenceUtils;
import app.util.UpdateCancelCallback;
import app.util.UpdateCancelClickListener;
import app.util.UpdateDownloadClickListener;
import app.util.UpdateDownloadInfo;

import com.sylavex.qiwallpaper.MyApplication;
import com.sylavex.qiwallpaper.R;
import com.sylavex.qiwallpaper.bean.VersionBean;
import com.sylavex.qiwallpaper.net.ExceptionHandle;

import support.common.utils.PingbackHelper;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VersionUpdateUtil {

    public static final String TAG = VersionUpdateUtil.class.getSimpleName();

    private static final String APP_NAME = "download.apk";
    public static final String Url = "https://api.update-server.example/" + "hcenter/wallpaper/app/upgrade";
    /**
     * Shared by all callers; onReceive walks this list to unregister every entry whose enqueueId
     * equals its own.
     */
    public static List<DownCompleteReceiver> receivers = new ArrayList<>();

    /**
     * manual marks a user-started check: it skips the tipDuration throttle and adds toasts for the
     * up-to-date and failure cases, while automatic checks stay silent unless a dialog is due.
     */
    public static void checkUpdate(Activity activity, boolean manual) {
        HashMap<String, String> query = new HashMap<>();
        query.put("name", "com.sylavex.qiwallpaper");
        query.put("channel", ChannelInfo.getChannelId(activity));
        query.put("version", PingbackHelper.AppUtils.getVersionName(activity));
        PingBackSender.getWithQuery(Url, query, new UpdateDialogListener(activity) {
            @Override
            public void onSuccess(Object result) {
                VersionBean model = (VersionBean) result;
                // Only a non-null model with data whose needUpgrade is true reaches the dialog;
                // every other response falls to the else branch.
                if (model != null && model.getData() != null && model.getData().getNeedUpgrade()) {
                    //强制升级的，或者手动检查更新的时候，不需要判断时间。
                    if (manual || model.getData().getForceUpgrade()) {
                        //弹窗
                    } else {
                        //比较时间
                        long endTime = System.currentTimeMillis();
                        SharedPreferences sp = MyApplication.instance.getSharedPreferences(MyApplication.instance.getPackageName(), Context.MODE_PRIVATE);
                        // A missing timestamp reads as 0, so on the first automatic check the
                        // elapsed time equals the current epoch time and normally exceeds the
                        // interval.
                        long oldTime = sp.getLong(PreferenceUtils.SHOW_TIME, 0);
                        // tipDuration arrives as a string of whole days; a non-numeric value makes
                        // Integer.valueOf throw NumberFormatException.
                        int days = Integer.valueOf(model.getData().getTipDuration());
                        // 24L makes the product a long before it can overflow int. Example:
                        // tipDuration "3" gives 259,200,000 ms, so a dialog last shown 2 days ago
                        // (172,800,000 ms) is not shown again, while one shown 4 days ago is.
                        if ((endTime - oldTime) > (days * 24L * 60 * 60 * 1000)) {
                            //弹窗
                        } else {
                            //不弹窗，直接return
                            return;
                        }
                    }
                    //保存弹窗的时间
                    long now = System.currentTimeMillis();
                    // The timestamp is saved before the dialog is built, in the same package-named
                    // preferences file read above, so the next automatic check measures from this
                    // moment; commit writes synchronously.
                    SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor e = sp.edit();
                    e.putLong(PreferenceUtils.SHOW_TIME, now);
                    e.commit();
                    boolean forceUpgrade = model.getData().getForceUpgrade();
                    String upgradeTitle = model.getData().getUpgradeTitle();
                    String upgradeDesc = model.getData().getUpgradeDesc();
                    // this is the UpdateDialogListener carrying the activity as its context; the
                    // skip and download handlers reach it through these two wrappers.
                    UpdateCancelCallback cancelCallback = new UpdateCancelCallback(this);
                    UpdateDownloadInfo downloadInfo = new UpdateDownloadInfo(this, model);
                    View view = activity.getLayoutInflater().inflate(R.layout.layout_update, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(view);
                    AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawableResource(R.color.color_4D000000);
                    if (upgradeTitle != null && !upgradeTitle.isEmpty()) {
                        ((TextView) view.findViewById(R.id.tv_update_title)).setText(upgradeTitle);
                    }
                    if (upgradeDesc != null && !upgradeDesc.isEmpty()) {
                        ((TextView) view.findViewById(R.id.tv_description)).setText(upgradeDesc.replace("%%", "\n"));
                    }
                    TextView skipView = view.findViewById(R.id.tv_skip);
                    skipView.setOnClickListener(new UpdateCancelClickListener(cancelCallback, dialog));
                    TextView downloadView = view.findViewById(R.id.tv_download);
                    downloadView.setOnClickListener(new UpdateDownloadClickListener(downloadInfo, forceUpgrade, dialog));
                    // A forced upgrade removes the skip button, drops the download button's
                    // margins and, through setCancelable(false), ignores back presses and outside
                    // taps.
                    if (forceUpgrade) {
                        //强制升级时隐藏跳过按钮，且不能取消
                        skipView.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) downloadView.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        downloadView.setLayoutParams(layoutParams);
                        dialog.setCancelable(false);
                    } else {
                        skipView.setVisibility(View.VISIBLE);
                    }
                    dialog.show();
                    // Width is applied after show(). 325 dp becomes pixels with rounding: at
                    // density 3.0, 325 × 3.0 + 0.5 = 975.5, truncated to 975; at 2.75, 894.25
                    // gives 894.
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    //弹窗宽度 325dp
                    attributes.width = (int) (activity.getResources().getDisplayMetrics().density * 325.0F + 0.5F);
                    dialog.onWindowAttributesChanged(attributes);
                    window.setAttributes(attributes);
                } else {
                    // Only an explicit no-upgrade answer on a manual check gets a toast; a null
                    // model or null data shows nothing.
                    if (model != null && model.getData() != null && !model.getData().getNeedUpgrade()){
                        if (manual) {
                            Toast.makeText(activity, "当前为最新版本", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(ExceptionHandle.ResponseThrowable e) {
                // The error is logged on every failure; the toast uses the application context and
                // appears only for manual checks.
                Log.e(TAG, e.message);
                if (manual) {
                    Toast.makeText(MyApplication.instance,e.message,Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 下载完成的广播
     */
    public static class DownCompleteReceiver extends BroadcastReceiver {
        /**
         * DownloadManager id this receiver waits for; completion broadcasts for any other id are
         * ignored.
         */
        public long enqueueId;
        public String directory;
        public String fileName;
        /**
         * Hex MD5 the file must match, compared case-insensitively; a null value or a mismatch
         * leads to deletion.
         */
        public String expectedMd5;

        public DownCompleteReceiver(long id, String directory, String fileName, String expectedMd5) {
            this.enqueueId = id;
            this.directory = directory;
            this.fileName = fileName;
            this.expectedMd5 = expectedMd5;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive, getAction = " + intent.getAction());
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Log.d(TAG, "onReceive, downloadApkId = " + downloadApkId + ", enqueueId = " + enqueueId);
                // Returning here also skips the unregister block below, so the receiver stays
                // registered until its own download completes.
                if (enqueueId != downloadApkId) {
                    return;
                }
                String filePath = directory + File.separator + fileName;
                Log.d(TAG, "onReceive, filePath = " + filePath);
                File newUpdateFile = new File(filePath);

                if (newUpdateFile.exists()) {
                    //计算下载文件的MD5
                    String fileMd5 = null;
                    if (newUpdateFile.isFile()) {
                        // Reads the file in 1024-byte chunks, so the whole APK never sits in
                        // memory; any exception leaves fileMd5 null, which the check below treats
                        // as a failed verification.
                        byte[] buffer = new byte[1024];
                        try {
                            MessageDigest digest = MessageDigest.getInstance("MD5");
                            FileInputStream in = new FileInputStream(newUpdateFile);
                            int len;
                            while ((len = in.read(buffer, 0, 1024)) != -1) {
                                digest.update(buffer, 0, len);
                            }
                            in.close();
                            // Signum 1 keeps the value positive, and %032x restores the leading
                            // zeros that BigInteger drops: a digest starting with byte 0x0a would
                            // otherwise print only 31 hex digits.
                            fileMd5 = String.format("%032x", new BigInteger(1, digest.digest()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only a matching hash installs; an empty hash or a mismatch deletes the file,
                    // so this path never installs an unverified APK.
                    if(!TextUtils.isEmpty(fileMd5)&&fileMd5.equalsIgnoreCase(expectedMd5)){
                        installApk(context, newUpdateFile);
                    }else{
                        Log.e(TAG, "onReceive, download file is not verify!");
                        newUpdateFile.delete();
                    }
                }
            } else {
                // Any action other than ACTION_DOWNLOAD_COMPLETE is logged as a failed download
                // and still falls through to the cleanup below.
                Log.e(TAG, "onReceive, download file failed!");
            }  //移除监听下载的receiver
            // Unregisters every listed receiver with this enqueueId, this one included; the catch
            // absorbs the IllegalArgumentException that unregisterReceiver throws for a receiver
            // not registered with that context.
            if (receivers != null && receivers.size() > 0) {
                for (int i = 0; i < receivers.size(); i++) {
                    if (enqueueId == receivers.get(i).enqueueId) {
                        try {
                            context.unregisterReceiver(receivers.get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据文件自动安装apk
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        // A missing file shows a failure toast and returns before any intent starts.
        if (!apkFile.exists()) {
            Log.e("update", "安装失败，目标文件不存在");
            Toast.makeText(context,"安装失败",Toast.LENGTH_LONG).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(context, "com.sylavex.qiwallpaper.fileprovider", apkFile);
            // FLAG_ACTIVITY_NEW_TASK is set in both branches because the context may be a
            // receiver's or the application's rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            apkUri = Uri.fromFile(apkFile);
        }
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * The update request's callback; it keeps the context that the update dialog's download uses.
     */
    public abstract static class UpdateDialogListener extends ResponseCallback {
        public final Context context;

        public UpdateDialogListener(Context context) {
            this.context = context;
        }
    }

    public interface CancelListener {}

    public interface DownloadListener {}

}
