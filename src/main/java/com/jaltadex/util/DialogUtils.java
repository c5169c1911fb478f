package com.jaltadex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.jaltadex.R;

/**
 * 通用弹窗：说明并引导开启“查看应用使用情况”权限，返回已显示的弹窗
 */
public class DialogUtils {

    public static Dialog createPermissionDialog(Activity activity) {
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.miji_usage_permission_title)
                .setMessage(R.string.miji_usage_permission_content)
                .setPositiveButton(R.string.miji_usage_permission_open, (d, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)))
                .setNegativeButton(R.string.miji_dialog_cancel, null)
                .create();
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
