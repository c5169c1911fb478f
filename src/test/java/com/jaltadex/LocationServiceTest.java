package com.jaltadex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.locationservicedemo.LocationService;
import com.jaltadex.server.ApiServer;
import com.jaltadex.util.SettingManager;
import com.jaltadex.util.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void fixSetsSettingsAddressAndIsReported() {
        TestSupport.reset();
        TestSupport.login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5728);
        fix.setLongitude(104.0668);
        fix.setTime(1700000000000L);
        shadowOf(lm).simulateLocation(fix);
        TestSupport.idle(() -> SettingManager.locaTime == 1700000000000L);
        assertEquals(30.5728, SettingManager.latitude, 1e-9);
        assertEquals(104.0668, SettingManager.longitude, 1e-9);
        TestSupport.idle(() -> "北纬30.5728 东经104.0668".equals(UserManager.getInstance().getAddress()));

        ApiServer.User me = TestSupport.server().user(UserManager.getInstance().getUserId());
        TestSupport.idle(() -> "30.5728".equals(me.latitude));
        assertEquals("104.0668", me.longitude);
        assertEquals("北纬30.5728 东经104.0668", me.address);
        service.get().onRegeocodeSearched(null, 1804);// 无网络时高德回调失败码与空结果
        assertEquals("北纬30.5728 东经104.0668", UserManager.getInstance().getAddress());

        service.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
