/*
 * Handles the result of the gift request. On success it either opens a GiftCodeDialog, with a
 * GiftCodeController as its listener, or shows a long toast. On failure it logs and toasts the
 * error message.
 */
package app.home;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sylavex.qiwallpaper.HomeActivity;
import com.sylavex.qiwallpaper.MyApplication;
import com.sylavex.qiwallpaper.R;
import com.sylavex.qiwallpaper.bean.GetGiftBean;
import com.sylavex.qiwallpaper.net.ExceptionHandle;

import app.dialog.GiftCodeDialog;
import app.net.api.ResponseCallback;

public class GiftObserver extends ResponseCallback {
    public final HomeActivity activity;

    public GiftObserver(HomeActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFailure(ExceptionHandle.ResponseThrowable throwable) {
        Log.e("HomeActivity", throwable.message);
        Toast.makeText(MyApplication.instance, throwable.message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Object response) {
        // The cast accepts null, so a null response reaches the later branches instead of failing
        // here.
        GetGiftBean gift = (GetGiftBean) response;
        Toast toast = null;
        // A dialog needs a 200 status, data and a non-null code. An empty code still gets a
        // dialog, but its copy button text is replaced, because copy2Clip ignores empty codes.
        if (gift != null && gift.code == 200 && gift.data != null && gift.data.getCode() != null) {
            GiftCodeDialog giftCodeDialog = new GiftCodeDialog(activity, R.style.GiftDialog, gift.data.getMsg());
            if (TextUtils.isEmpty(gift.data.getCode())) {
                giftCodeDialog.copyText = "确定";
            }
            giftCodeDialog.listener = new GiftCodeController(this, gift);
            giftCodeDialog.show();
        } else if (gift != null && gift.code != 200) {
            toast = Toast.makeText(MyApplication.instance, gift.msg, Toast.LENGTH_LONG);
        } else if (gift == null || gift.data == null || TextUtils.isEmpty(gift.data.getMsg())) {
            toast = Toast.makeText(MyApplication.instance, "接口异常", Toast.LENGTH_LONG);
        } else {
            // Example: a status of 200, a data message "m" and a null code end here, and the toast
            // shows "m" followed by the appended text.
            toast = Toast.makeText(MyApplication.instance, gift.data.getMsg() + ",加入官方QQ群咨询", Toast.LENGTH_LONG);
        }
        if (toast != null) {
            toast.show();
        }
    }
}
