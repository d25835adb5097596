/*
 * Pairs the update dialog listener, whose context is used for the download, with the VersionBean
 * that describes the new version. UpdateDownloadClickListener casts its DownloadListener to this
 * type to reach both.
 */
package app.util;

import com.sylavex.qiwallpaper.Utils.VersionUpdateUtil;
import com.sylavex.qiwallpaper.bean.VersionBean;

public class UpdateDownloadInfo implements VersionUpdateUtil.DownloadListener {
    public final VersionUpdateUtil.UpdateDialogListener callback;
    public final VersionBean versionBean;

    public UpdateDownloadInfo(VersionUpdateUtil.UpdateDialogListener callback, VersionBean versionBean) {
        this.callback = callback;
        this.versionBean = versionBean;
    }

}
