/*
 * Privacy consent dialog with four tappable texts, all handled by one onClick. Accepting notifies
 * the listener and closes the dialog. Declining ends the app process. The two link texts open web
 * pages in AppWebActivity while the dialog stays up. The activity is kept separately so those
 * pages can be launched from it.
 */
package app.dialog.wallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylavex.qiwallpaper.AppWebActivity;
import com.sylavex.qiwallpaper.R;

/**
 * 隐私协议
 */

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    public TextView okButton, cancelButton, protocolButton, privacyButton;
    public PrivacyListener listener;
    public Activity activity;

    public PrivacyDialog(Activity activity, int themeResId, PrivacyListener listener) {
        super(activity, themeResId);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy);

        okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        protocolButton = findViewById(R.id.tv_protocol);
        protocolButton.setOnClickListener(this);
        privacyButton = findViewById(R.id.tv_privacy);
        privacyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // System.exit ends the whole process, so the app cannot be used without agreeing,
                // and nothing after this line runs.
                System.exit(0);
                break;
            case R.id.tv_ok:
                // A null listener still lets the dialog close.
                if (listener != null)
                    listener.onClickOk();

                dismiss();
                break;
            // The link cases do not dismiss, so the dialog is still showing when the user comes
            // back from the page.
            case R.id.tv_protocol:
                AppWebActivity.start(activity, "http://www.wallpaper.example/web/page/agreement/service.html");
                break;
            case R.id.tv_privacy:
                AppWebActivity.start(activity, "http://www.wallpaper.example/web/page/agreement/private-i.html");
                break;
        }
    }

    public interface PrivacyListener {
        void onClickOk();
    }
}
