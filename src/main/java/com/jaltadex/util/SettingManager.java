package com.jaltadex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 应用设置：定位缓存、公告标记、剪贴板分享码等
 */
public class SettingManager {
    public static final String WEB_URL = "https://www.tracker-app.example";

    public static double latitude;
    public static double longitude;
    public static long locaTime;

    private static SettingManager sInstance;
    private final Context app;
    private final SharedPreferences sp;

    private SettingManager(Context app) {
        this.app = app;
        sp = app.getSharedPreferences("setting_manager", Context.MODE_PRIVATE);
    }

    public static SettingManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.app != app) {
            sInstance = new SettingManager(app);
        }
        return sInstance;
    }

    public String getOAID() {
        return sp.getString("oaid", "");
    }

    public boolean getAppNotifyFlag() {
        return sp.getBoolean("app_notify_flag", false);
    }

    public void setAppNotifyFlag(boolean flag) {
        sp.edit().putBoolean("app_notify_flag", flag).apply();
    }

    public Set<String> getClipboardData() {
        return new HashSet<>(sp.getStringSet("clipboard_data", new HashSet<>()));
    }

    public void setClipboardData(Set<String> data) {
        sp.edit().putStringSet("clipboard_data", new HashSet<>(data)).apply();
    }
}
