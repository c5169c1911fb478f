package com.jaltadex.view.activity.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.bean.response.AppDayStatisticsDetailBean;
import com.jaltadex.datepicker.DateFormatUtils;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;
import com.jaltadex.view.adapter.AppDayStatisticsDetailAdapter;

public class AppDayStatisticsDetailActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvDayDetail;
    private AppDayStatisticsDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_day_statistics_detail);
        initView();
        initEvent();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        rvDayDetail = findViewById(R.id.rv_day_detail);
    }

    private void initEvent() {
        Intent intent = getIntent();
        String date = DateFormatUtils.getDateFormat(intent.getLongExtra("date", System.currentTimeMillis()), "yyyy-MM-dd");
        ivBack.setOnClickListener(v -> finish());
        tvTitle.setText(date);
        rvDayDetail.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AppDayStatisticsDetailAdapter(this);
        rvDayDetail.setAdapter(mAdapter);
        getAppDayStatisticsDetail(intent.getStringExtra("userId"), date);
    }

    private void getAppDayStatisticsDetail(String userId, String date) {
        showLoading();
        HttpHelper.getApiService().getAppDayStatisticsDetail(userId, date).enqueue(new ApiCallBack<AppDayStatisticsDetailBean>() {
            @Override
            public void onSuccess(AppDayStatisticsDetailBean data) {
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
