package com.jaltadex.view.activity.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltadex.R;
import com.jaltadex.bean.response.AppControlBean;
import com.jaltadex.datepicker.DateFormatUtils;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;
import com.jaltadex.view.adapter.CurrentRecyclerAdapter;

public class AppControlActivity extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView rvAppControl;
    private TextView tvNoData;
    private CurrentRecyclerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_control);
        initView();
        initEvent();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        rvAppControl = findViewById(R.id.rv_app_control);
        tvNoData = findViewById(R.id.tv_no_data);
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> finish());
        rvAppControl.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CurrentRecyclerAdapter(this);
        rvAppControl.setAdapter(mAdapter);
        getAppControl(getIntent().getStringExtra("userId"));
    }

    private void getAppControl(String userId) {
        showLoading();
        String date = DateFormatUtils.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd");
        HttpHelper.getApiService().getAppControl(userId, date).enqueue(new ApiCallBack<AppControlBean>() {
            @Override
            public void onSuccess(AppControlBean data) {
                hideLoading();
                if (data != null && data.getData() != null && data.getData().getAppActivities() != null
                        && data.getData().getAppActivities().size() > 0) {
                    rvAppControl.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    mAdapter.setData(data.getData().getAppActivities());
                    mAdapter.notifyDataSetChanged();
                } else {
                    rvAppControl.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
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
