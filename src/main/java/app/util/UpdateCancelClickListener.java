/*
 * Closes the update dialog when its cancel button is clicked. The callback must be an
 * UpdateCancelCallback.
 */
package app.util;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sylavex.qiwallpaper.Utils.VersionUpdateUtil;

import java.util.Objects;

public final class UpdateCancelClickListener implements View.OnClickListener {
    public final VersionUpdateUtil.CancelListener callback;
    public final AlertDialog dialog;

    public UpdateCancelClickListener(VersionUpdateUtil.CancelListener callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // If the callback is another type, the cast throws ClassCastException. If it is null,
        // requireNonNull throws. In both cases the dialog stays open.
        Objects.requireNonNull((UpdateCancelCallback) callback);
        Log.d("VersionUpdateUtil", "取消更新！");
        dialog.dismiss();
    }
}
