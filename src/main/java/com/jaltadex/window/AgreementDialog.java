package com.jaltadex.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.jaltadex.R;
import com.jaltadex.view.activity.WebViewActivity;

/**
 * 用户协议与隐私政策弹窗：同意后回调，不同意则退出
 */
public class AgreementDialog extends Dialog {
    private static final String USER_AGREEMENT_URL = "https://www.tracker-app.example/static/user_agreement.html";
    private static final String PRIVACY_URL = "https://www.tracker-app.example/static/privacy_agreement.html";

    public interface OnAgreeClickListener {
        void onAgreeClick();
    }

    public AgreementDialog(Context context, OnAgreeClickListener listener) {
        super(context, R.style.UtilDialog);
        setContentView(R.layout.dialog_agreement);
        findViewById(R.id.tv_user_agreement).setOnClickListener(v ->
                openWeb(USER_AGREEMENT_URL, R.string.miji_agreement_user_title));
        findViewById(R.id.tv_privacy_policy).setOnClickListener(v ->
                openWeb(PRIVACY_URL, R.string.miji_agreement_privacy_title));
        findViewById(R.id.btn_agree).setOnClickListener(v -> listener.onAgreeClick());
        findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            dismiss();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
    }

    private void openWeb(String url, int titleRes) {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.KEY_URL, url);
        intent.putExtra(WebViewActivity.KEY_TITLE, getContext().getString(titleRes));
        getContext().startActivity(intent);
    }
}
