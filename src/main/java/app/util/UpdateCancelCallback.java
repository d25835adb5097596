/*
 * Cancel listener for the update dialog. Its constructor ignores the dialog listener it receives.
 */
package app.util;

import com.sylavex.qiwallpaper.Utils.VersionUpdateUtil;

public class UpdateCancelCallback implements VersionUpdateUtil.CancelListener {
    public UpdateCancelCallback(VersionUpdateUtil.UpdateDialogListener callback) {
    }
}
