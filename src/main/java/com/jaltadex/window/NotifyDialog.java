package com.jaltadex.window;

import android.app.Dialog;
import android.content.Context;

import com.jaltadex.R;

/**
 * 公告弹窗
 */
public class NotifyDialog extends Dialog {

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public NotifyDialog(Context context, OnConfirmClickListener listener) {
        super(context, R.style.UtilDialog);
        setContentView(R.layout.dialog_notify);
        findViewById(R.id.btn_notify_confirm).setOnClickListener(v -> listener.onConfirmClick());
    }
}
