package com.jaltadex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jaltadex.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static MyApplication instance;

    private int startedActivities;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 应用回到前台
        if (startedActivities++ == 0) {
            EventBus.getDefault().post(new EventBusBean("appStartFlag"));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 应用退到后台
        if (--startedActivities == 0) {
            EventBus.getDefault().post(new EventBusBean("appStopFlag"));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
