package com.jaltadex.view.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltadex.R;
import com.jaltadex.util.DialogUtils;
import com.jaltadex.util.PermissionUtils;
import com.jaltadex.view.BaseActivity;

public class SettingActivity extends BaseActivity {

    private ImageView ivBack;
    private RelativeLayout rlUsagePermission;
    private TextView tvUsagePermissionState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initEvent();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        rlUsagePermission = findViewById(R.id.rl_usage_permission);
        tvUsagePermissionState = findViewById(R.id.tv_usage_permission_state);
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> finish());
        rlUsagePermission.setOnClickListener(v -> DialogUtils.createPermissionDialog(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        tvUsagePermissionState.setText(PermissionUtils.isAppInfoEnabled(this)
                ? R.string.miji_setting_permission_on : R.string.miji_setting_permission_off);
    }
}
