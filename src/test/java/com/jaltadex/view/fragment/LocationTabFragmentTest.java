package com.jaltadex.view.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.jaltadex.R;
import com.jaltadex.TestSupport;
import com.jaltadex.util.SettingManager;
import com.jaltadex.view.activity.FindToolerActivity;
import com.jaltadex.view.activity.MoneyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationTabFragmentTest {

    private FindToolerActivity activity;
    private AMap map;
    private RecyclerView row;

    @Before
    public void setUp() {
        TestSupport.reset();
        SettingManager.latitude = 39.9042;
        SettingManager.longitude = 116.4074;
        SettingManager.locaTime = System.currentTimeMillis();
    }

    // 以 u1 登录打开定位页，等好友行（我自己、妈妈、小明）出来
    private void openMapTab(boolean vip) {
        if (vip) {
            TestSupport.server().markPaid(TestSupport.server().userIdOf("13800000001"));
        }
        TestSupport.login("13800000001");
        activity = Robolectric.buildActivity(FindToolerActivity.class).setup().get();
        activity.select(1);
        TestSupport.idle(() -> tab() != null && tab().getView() != null);
        map = ((TextureMapView) tab().getView().findViewById(R.id.mapView)).getMap();
        row = tab().getView().findViewById(R.id.rlv_recycler_view);
        TestSupport.idle(() -> row.getAdapter().getItemCount() == 3 && row.findViewHolderForAdapterPosition(2) != null);
    }

    private LocationTabFragment tab() {
        return (LocationTabFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocationTabFragment).findFirst().orElse(null);
    }

    private void clickAvatar(int position) {
        row.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_friend_header).performClick();
    }

    @Test
    public void markersForMeAndFriendAndAvatarMovesCamera() {
        openMapTab(true);
        TestSupport.idle(() -> map.getMapScreenMarkers().size() == 2);
        assertEquals(39.9042, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(31.2304, map.getMapScreenMarkers().get(1).getPosition().latitude, 1e-9);
        assertEquals(116.4074, map.getCameraPosition().target.longitude, 1e-9);
        clickAvatar(1);
        assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(121.4737, map.getCameraPosition().target.longitude, 1e-9);
        clickAvatar(2);
        assertEquals("好友位置获取失败，请点击左下角刷新按钮", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markerClickShowsAddressInInfoWindow() {
        openMapTab(true);
        TestSupport.idle(() -> map.getMapScreenMarkers().size() == 2);
        Marker mom = map.getMapScreenMarkers().get(1);
        map.performMarkerClick(mom);
        assertTrue(mom.isInfoWindowShown());
        View window = mom.getShownInfoWindow();
        assertEquals("妈妈", ((TextView) window.findViewById(R.id.tv_nick_name)).getText().toString());
        TextView address = window.findViewById(R.id.tv_address);
        TestSupport.idle(() -> "北纬31.2304 东经121.4737".equals(address.getText().toString()));
        tab().onRegeocodeSearched(null, 1804);// 逆地理编码失败
        assertEquals("", address.getText().toString());
    }

    @Test
    public void friendWithoutPositionOpensVipPage() {
        openMapTab(false);
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        clickAvatar(2);
        assertEquals(MoneyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
