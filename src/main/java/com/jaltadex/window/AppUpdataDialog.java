package com.jaltadex.window;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltadex.R;

/**
 * 版本更新弹窗，强制更新时没有取消按钮
 */
public class AppUpdataDialog extends Dialog {

    public interface OnAppUpdataClickListener {
        void onAppUpdataClick();

        void onCancelClick();
    }

    public AppUpdataDialog(Context context, String description, boolean force, OnAppUpdataClickListener listener) {
        super(context, R.style.UtilDialog);
        setContentView(R.layout.dialog_app_updata);
        ((TextView) findViewById(R.id.tv_update_desc)).setText(description);
        View cancel = findViewById(R.id.btn_update_cancel);
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> listener.onCancelClick());
        findViewById(R.id.btn_update_now).setOnClickListener(v -> {
            if (!force) {
                dismiss();
            }
            listener.onAppUpdataClick();
        });
    }
}
