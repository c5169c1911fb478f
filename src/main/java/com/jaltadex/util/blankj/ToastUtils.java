package com.jaltadex.util.blankj;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.jaltadex.MyApplication;

/**
 * 吐司工具（blankj 同名类的精简版）
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(@StringRes int resId) {
        show(MyApplication.getInstance().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(@StringRes int resId) {
        show(MyApplication.getInstance().getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(CharSequence text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(MyApplication.getInstance(), text, duration).show();
    }
}
