/*
 * Shows a splash layout on a white status bar, then after 2000 ms opens FindToolerActivity and
 * finishes. The pending jump is cancelled in onDestroy.
 */
package com.jaltadex.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jaltadex.R;
import com.jaltadex.view.BaseActivity;

public class SplashActivity extends BaseActivity {

    /**
     * Created during construction on the main thread, so the delayed runnable runs on the UI
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_splash);
        handler.postDelayed(() -> enterHomeActivity(), 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);// 闪屏期间按返回键离开后不再进入首页
    }

    private void enterHomeActivity() {
        // Finishing removes the splash from the back stack.
        startActivity(new Intent(this, FindToolerActivity.class));
        finish();
    }
}
