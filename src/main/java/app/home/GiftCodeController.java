package app.home;

import com.sylavex.qiwallpaper.bean.GetGiftBean;

import app.dialog.GiftCodeDialog;

/**
 * Keeps the observer and the gift bean together for the gift code dialog listener.
 */
public class GiftCodeController implements GiftCodeDialog.GiftCodeListener {

    public final GiftObserver observer;
    public final GetGiftBean gift;

    public GiftCodeController(GiftObserver observer, GetGiftBean gift) {

        this.observer = observer;
        this.gift = gift;
    }


}
