package com.jaltadex.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.jaltadex.R;
import com.jaltadex.bean.response.TrackRes;
import com.jaltadex.datepicker.DateFormatUtils;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.ViewUtil;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuijiActivity extends BaseActivity {

    private TextureMapView mapView;
    private AMap aMap;
    private ImageView ivBack;
    private ImageView ivHeaderImg;
    private TextView tvName;
    private TextView tvAddress;
    private String userId;
    private String lat;
    private String lon;
    private int avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guiji);
        initView(savedInstanceState);
        initEvent();
    }

    private void initView(Bundle savedInstanceState) {
        ivBack = findViewById(R.id.iv_back);
        ivHeaderImg = findViewById(R.id.iv_header_img);
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    private void initEvent() {
        ivBack.setOnClickListener(v -> finish());
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        lat = intent.getStringExtra("lat");
        lon = intent.getStringExtra("lon");
        avatar = intent.getIntExtra("avatar", 0);
        tvName.setText(intent.getStringExtra("name"));
        tvAddress.setText(intent.getStringExtra("address"));
        ivHeaderImg.setImageBitmap(ViewUtil.getHeaderImg(this, avatar));
        if (TextUtils.isEmpty(userId)) {
            showTrack(new ArrayList<>());
        } else {
            getTrack();
        }
    }

    private void getTrack() {
        showLoading();
        String date = DateFormatUtils.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd");
        HttpHelper.getApiService().getTrack(userId, date).enqueue(new ApiCallBack<TrackRes>() {
            @Override
            public void onSuccess(TrackRes data) {
                hideLoading();
                List<LatLng> points = new ArrayList<>();
                if (data != null && data.getData() != null) {
                    for (TrackRes.DataBean bean : data.getData()) {
                        points.add(new LatLng(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude())));
                    }
                }
                showTrack(points);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                ToastUtils.showShort(errMsg);
                showTrack(new ArrayList<>());
            }
        });
    }

    private void showTrack(List<LatLng> points) {
        aMap.clear();
        LatLng latLng;
        if (points.size() > 0) {
            aMap.addPolyline(new PolylineOptions().addAll(points)
                    .color(getResources().getColor(R.color.miji_theme_color)).width(10f));
            latLng = points.get(points.size() - 1);
        } else if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
        } else {
            return;
        }
        View markerView = LayoutInflater.from(this).inflate(R.layout.marker_bg, null);
        ImageView markerIcon = markerView.findViewById(R.id.marker_item_icon);
        markerIcon.setImageBitmap(ViewUtil.getHeaderImg(this, avatar));
        aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(markerView)));
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
