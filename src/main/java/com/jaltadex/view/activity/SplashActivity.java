package com.jaltadex.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jaltadex.R;
import com.jaltadex.view.BaseActivity;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(() -> enterHomeActivity(), 2000);
    }

    private void enterHomeActivity() {
        startActivity(new Intent(this, FindToolerActivity.class));
        finish();
    }
}
