package com.jaltadex.view.activity.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.bean.response.AppStatisticsDayMoreBean;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;
import com.jaltadex.view.adapter.AppStatisticsDayMoreAdapter;

public class AppStatisticsDetailActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvDayMore;
    private AppStatisticsDayMoreAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_statistics_detail);
        initView();
        initEvent();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        rvDayMore = findViewById(R.id.rv_day_more);
    }

    private void initEvent() {
        Intent intent = getIntent();
        ivBack.setOnClickListener(v -> finish());
        tvTitle.setText(intent.getStringExtra("appName"));
        rvDayMore.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AppStatisticsDayMoreAdapter(this);
        rvDayMore.setAdapter(mAdapter);
        getAppStatisticsDayMore(intent.getStringExtra("userId"), intent.getStringExtra("packageName"));
    }

    private void getAppStatisticsDayMore(String userId, String packageName) {
        showLoading();
        HttpHelper.getApiService().getAppStatisticsDayMore(userId, packageName).enqueue(new ApiCallBack<AppStatisticsDayMoreBean>() {
            @Override
            public void onSuccess(AppStatisticsDayMoreBean data) {
                hideLoading();
                if (data != null && data.getData() != null) {
                    mAdapter.setData(data.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                ToastUtils.showShort(errMsg);
            }
        });
    }
}
