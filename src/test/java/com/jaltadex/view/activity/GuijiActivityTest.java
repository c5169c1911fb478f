package com.jaltadex.view.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.jaltadex.R;
import com.jaltadex.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuijiActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("13800000001");
    }

    private AMap open(String phone, String name, String lat, String lon) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuijiActivity.class)
                .putExtra("userId", TestSupport.server().userIdOf(phone)).putExtra("name", name)
                .putExtra("lat", lat).putExtra("lon", lon).putExtra("address", "地址").putExtra("avatar", 1);
        GuijiActivity activity = Robolectric.buildActivity(GuijiActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        AMap map = ((TextureMapView) activity.findViewById(R.id.mapView)).getMap();
        TestSupport.idle(() -> map.getCameraPosition() != null);
        return map;
    }

    @Test
    public void showsTodaysTrack() {
        AMap map = open("13800000001", "爸爸", null, null);
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        assertEquals(3, points.size());
        LatLng last = points.get(2);
        assertEquals(last.latitude, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(last.longitude, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void withoutTrackShowsGivenPosition() {
        AMap map = open("13800000002", "妈妈", "31.2304", "121.4737");
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(31.2304, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(121.4737, map.getCameraPosition().target.longitude, 1e-9);
    }
}
