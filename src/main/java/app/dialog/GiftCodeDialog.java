/*
 * Dialog that shows a gift code and a copy label. Tapping the label calls the optional listener
 * and then closes the dialog. copyText has to be set before the first show, since onCreate reads
 * it only once. The listener is read at each tap, so it can be set at any time before then.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sylavex.qiwallpaper.R;

/**
 * 礼包码弹窗
 */

public class GiftCodeDialog extends Dialog {

    /**
     * Optional label for the copy view; null or empty keeps the layout's own text.
     */
    public String copyText = null;
    public String code;

    public TextView codeView;
    public TextView copyView;

    public GiftCodeListener listener;

    public GiftCodeDialog(@NonNull Context context, int themeResId, String code) {
        super(context, themeResId);

        this.code = code;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_gift);
        codeView = findViewById(R.id.tv_code);
        codeView.setText(code);
        RelativeLayout copy =  findViewById(R.id.copy);
        copyView = findViewById(R.id.tv_copy);
        if (!TextUtils.isEmpty(copyText)) {
            copyView.setText(copyText);
        }
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null){
                    listener.copy2Clip();
                }
                // Dismisses even when no listener is set, so a tap always closes the dialog.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Skips a second show while the dialog is already visible.
        if(isShowing()){
            return;
        }
        super.show();
    }

    public interface GiftCodeListener{
        void copy2Clip();
    }
}
