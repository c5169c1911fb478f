package com.amap.locationservicedemo;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jaltadex.http.ApiCallBack;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.SettingManager;
import com.jaltadex.util.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位服务：取系统定位，更新 SettingManager 中的位置与地址，登录时上报服务器
 */
public class LocationService extends Service implements LocationListener, GeocodeSearch.OnGeocodeSearchListener {

    private LocationManager locationManager;
    private GeocodeSearch geocodeSearch;

    @Override
    public void onCreate() {
        super.onCreate();
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 10000, 10, this);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        SettingManager.latitude = location.getLatitude();
        SettingManager.longitude = location.getLongitude();
        SettingManager.locaTime = location.getTime();
        LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(point, 200, GeocodeSearch.AMAP));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) {
            return;// 逆地理编码失败，下次定位再试
        }
        String address = result.getRegeocodeAddress().getFormatAddress();
        UserManager.getInstance().setAddress(address);
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        LatLonPoint point = result.getRegeocodeQuery().getPoint();
        Map<String, String> map = new HashMap<>();
        map.put("latitude", String.valueOf(point.getLatitude()));
        map.put("longitude", String.valueOf(point.getLongitude()));
        map.put("address", address);
        HttpHelper.getApiService().reportLocation(map).enqueue(new ApiCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onFail(int code, String msg) {
                // 后台上报失败不打扰用户，下次定位再报
            }
        });
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
