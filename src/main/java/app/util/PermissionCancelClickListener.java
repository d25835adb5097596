/*
 * Handles the cancel button of the permission dialog. It closes the dialog and finishes the
 * requesting activity when a storage permission was among those requested.
 */
package app.util;

import android.content.DialogInterface;

public final class PermissionCancelClickListener implements DialogInterface.OnClickListener {
    public final PermissionUtils.PermissionCallback callback;

    public PermissionCancelClickListener(PermissionUtils.PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // The callback must be a PermissionRequest. Any other type throws a ClassCastException
        // here.
        PermissionRequest request = (PermissionRequest) callback;
        if (PermissionUtils.hasStoragePermission(request.permissions)) {
            request.activity.finish();
        }
    }

}
