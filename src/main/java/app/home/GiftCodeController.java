/*
 * Copies the code of a received gift to the system clipboard when the gift dialog calls back.
 * GiftObserver creates one controller per successful response and hands it the response, so the
 * observer's activity supplies the clipboard service.
 */
package app.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.sylavex.qiwallpaper.bean.GetGiftBean;

import app.dialog.GiftCodeDialog;

public class GiftCodeController implements GiftCodeDialog.GiftCodeListener {

    public final GiftObserver observer;
    public final GetGiftBean gift;

    public GiftCodeController(GiftObserver observer, GetGiftBean gift) {

        this.observer = observer;
        this.gift = gift;
    }

    @Override
    public void copy2Clip() {
        String code = gift.data.getCode();
        // A null or empty code skips the copy, so the clipboard keeps whatever it held before.
        if (!TextUtils.isEmpty(code)) {
            ClipboardManager clipboard = (ClipboardManager) observer.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("gift_code", code));
        }
    }

}
