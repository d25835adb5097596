package app.util;

import android.util.Log;
import android.view.View;

import com.sylavex.qiwallpaper.Utils.VersionUpdateUtil;

import java.util.Objects;

import a.b.a.f_2;

public final class UpdateCancelClickListener implements View.OnClickListener {
    public final VersionUpdateUtil.UpdateObserver callback;
    public final f_2 dialog;

    public UpdateCancelClickListener(VersionUpdateUtil.UpdateObserver callback, f_2 dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The cast makes a callback of any other type fail with ClassCastException before the
        // dialog closes.
        Objects.requireNonNull((UpdateCancelCallback) callback);
        Log.d("VersionUpdateUtil", "取消更新！");
        // Cancelling only closes the dialog; no download starts.
        dialog.dismiss();
    }
}
