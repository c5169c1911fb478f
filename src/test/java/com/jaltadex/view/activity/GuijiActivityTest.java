package com.jaltadex.view.activity;

import static com.jaltadex.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.jaltadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuijiActivityTest {

    @Test
    public void showsTodaysTrack() {
        reset();
        login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuijiActivity.class)
                .putExtra("userId", server().userIdOf("13800000001")).putExtra("name", "爸爸").putExtra("avatar", 1);
        GuijiActivity activity = Robolectric.buildActivity(GuijiActivity.class, intent).setup().get();
        assertEquals("爸爸", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        AMap map = ((TextureMapView) activity.findViewById(R.id.mapView)).getMap();
        idle(() -> map.getCameraPosition() != null);
        var points = map.getPolylines().get(0).getPoints();
        assertEquals(3, points.size());
        assertEquals(39.9042, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(116.4074, map.getCameraPosition().target.longitude, 1e-9);
    }
}
