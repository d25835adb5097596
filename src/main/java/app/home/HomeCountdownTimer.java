/*
 * Drives the home countdown text. Each tick writes the formatted remaining time into the
 * activity's view model, and the finish writes a fixed all-zero text. setValue must run on the
 * main thread, so the timer has to be created and started there.
 */
package app.home;

import android.os.CountDownTimer;

import com.sylavex.qiwallpaper.HomeActivity;

public class HomeCountdownTimer extends CountDownTimer {
    public final HomeActivity activity;

    public HomeCountdownTimer(HomeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long l) {
        activity.viewModel.countdownText.setValue(activity.formatRemainingTime(l));
    }

    @Override
    public void onFinish() {
        activity.viewModel.countdownText.setValue("00天00小时00分");
    }
}
