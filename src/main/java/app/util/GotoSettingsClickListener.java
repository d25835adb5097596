/*
 * Handles the dialog button that sends the user to this app's system settings page. It opens the
 * page for result with request code 101. When the original request asked for a storage permission,
 * it then finishes the requesting activity.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

public final class GotoSettingsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final PermissionUtils.PermissionCallback callback;

    public GotoSettingsClickListener(Activity activity, PermissionUtils.PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            // The settings screen is started only if some activity can handle the intent.
            // Otherwise the click just closes the dialog.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, PermissionUtils.Permission_GotoSetting);
                // The callback must be a PermissionRequest. A ClassCastException here is caught
                // and logged below, after the settings screen has already been started.
                PermissionRequest request = (PermissionRequest) callback;
                if (PermissionUtils.hasStoragePermission(request.permissions)) {
                    request.activity.finish();
                }
            }
        } catch (Exception e) {
            Log.d(PermissionUtils.TAG, "Permission error : " + e.getMessage());
        }
    }
}
