package com.jaltadex.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * 权限检查：是否已授予“查看应用使用情况”
 */
public class PermissionUtils {

    public static boolean isAppInfoEnabled(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
