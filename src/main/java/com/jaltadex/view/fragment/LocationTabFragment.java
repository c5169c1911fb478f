/*
 * Shows the signed-in user and their friends as avatar markers on an AMap map, with a horizontal
 * friend list under it. loadFriendList fetches friends and passes them to updateData. updateData
 * rebuilds mDatas with the user's own entry always at index 0, refreshes the adapter and redraws
 * every marker. Tapping a list item moves the camera to that friend. Tapping a marker opens a
 * reused info window: the friend is found by matching coordinates, and a reverse-geocode request
 * later fills in the address. Event-bus messages start a reload or reset the list to the user's
 * own entry, and the map view's lifecycle calls are passed on from the fragment's.
 */
package com.jaltadex.view.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jaltadex.R;
import com.jaltadex.bean.EventBusBean;
import com.jaltadex.bean.response.FriendRes;
import com.jaltadex.bean.response.FriendsRes;
import com.jaltadex.http.HttpHelper;
import com.jaltadex.util.SettingManager;
import com.jaltadex.util.UserManager;
import com.jaltadex.util.ViewUtil;
import com.jaltadex.util.blankj.ToastUtils;
import com.jaltadex.view.BaseFragment;
import com.jaltadex.view.activity.AddFriendActivity;
import com.jaltadex.view.activity.FindToolerActivity;
import com.jaltadex.view.activity.GuijiActivity;
import com.jaltadex.view.activity.LoginActivity;
import com.jaltadex.view.activity.MoneyActivity;
import com.jaltadex.view.adapter.LocationFriendListAdapter;
import com.jaltadex.view.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationTabFragment extends BaseFragment implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {

    /**
     * Single info-window view built once and reused for every marker, so its text views always
     * show the last marker asked for.
     */
    private View view;
    private TextureMapView mapView;
    private AMap aMap;
    private Context mContext;
    private FindToolerActivity activity;
    /**
     * Marker whose info window was built last; hidden when the camera moves or a list item is
     * tapped.
     */
    private Marker windowMarker;
    private ImageView ivAddFriend;
    private LatLng latLng;
    private LinearLayout llFriendListBox;
    private TextView tvNickName;
    private TextView tvAddress;
    private GeocodeSearch geocoderSearch;
    private FriendRes mySelfItem;
    /**
     * Shared by the adapter, the marker drawing and the marker lookup; index 0 is always the
     * user's own entry.
     */
    private List<FriendRes> mDatas = new ArrayList<>();
    private LocationFriendListAdapter adapter;
    private ObjectAnimator objectAnimator;

    /**
     * mContext is used only for the friend list's layout manager.
     */
    public void setActivity(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_tab, null);
        mapView = view.findViewById(R.id.mapView);
        ivAddFriend = view.findViewById(R.id.iv_add_friend);
        llFriendListBox = view.findViewById(R.id.ll_friend_list_box);
        ImageView ivRefresh=view.findViewById(R.id.iv_refresh);
        // Spins the refresh icon once per second with no end and no easing; the request callbacks
        // pause it when a reload finishes.
        objectAnimator = ObjectAnimator.ofFloat(ivRefresh, "rotation", 0f, 359f);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        ivRefresh.setOnClickListener(v -> {
            objectAnimator.start();//动画开始
            loadFriendList();
        });
        // Seeds the list with the user's own entry before any request returns, so index 0 exists
        // for onHiddenChanged and updateMarker.
        mDatas.clear();
        mDatas.add(initMyInfo());
        RecyclerView rlvRecyclerView = view.findViewById(R.id.rlv_recycler_view);
        rlvRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        adapter = new LocationFriendListAdapter(getActivity(), (position, userId, nickname, latitude, longitude, address, type) -> {
            if(windowMarker!=null) {
                windowMarker.hideInfoWindow();
            }
            // The empty check reads the stored entry, while the camera target uses the coordinates
            // passed to the callback. If a VIP config with non-zero status is loaded, this shows a
            // toast to refresh. In every other case, including when no config is loaded, it opens
            // MoneyActivity.
            if(TextUtils.isEmpty(mDatas.get(position).getLatitude())||TextUtils.isEmpty(mDatas.get(position).getLongitude())){
                if(UserManager.getInstance().getVipConfigInfo()!=null&&UserManager.getInstance().getVipConfigInfo().getData()!=null&&UserManager.getInstance().getVipConfigInfo().getData().getStatus()!=0){
                    ToastUtils.showShort("好友位置获取失败，请点击左下角刷新按钮");
                }else{
                    getActivity().startActivity(new Intent(getActivity(), MoneyActivity.class));
                }
            }else {
                latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                // Zoom 17 with no tilt or bearing, animated over 500 ms; the callbacks do nothing.
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0));
                aMap.animateCamera(update, 500, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        adapter.setData(mDatas);
        rlvRecyclerView.setAdapter(adapter);
        // The map view must receive onCreate before its map is fetched and configured.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initMap();
        initEvent();
        return view;
    }


    private void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(this);
        // Reverse-geocode results from this searcher arrive in onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(getActivity());
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    private void initEvent() {
        // The cast throws if the host activity is not a FindToolerActivity.
        activity = (FindToolerActivity) getActivity();
        loadFriendList();
        // The listener does nothing, so the box takes taps without acting on them.
        llFriendListBox.setOnClickListener(view -> {
        });
        ivAddFriend.setOnClickListener(view -> showAddFriendActivity());
    }

    /**
     * Because it is sticky, the last posted event is also delivered when this subscriber
     * registers. It is handled on the main thread, and any other message is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusBean bean) {
        switch (bean.getMessage()) {
            case "concernedList":
                loadFriendList();
                break;
            case "logoutFlag":
                updateData(null);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Copies the current avatar into the user's own entry when the tab is shown again;
            // markers are not redrawn, so the map icon keeps the old avatar until the next
            // updateData.
            mDatas.get(0).setAvatar(UserManager.getInstance().getAvatar());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // TextureMapView needs each fragment lifecycle call passed on to it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    //获取好友列表
    private void loadFriendList() {
        // When logged out, only the user's own entry is shown and no request is sent.
        if (!UserManager.getInstance().isLogin()) {
            updateData(null);
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Requests only the first page of at most 20 friends.
        map.put("pageNo", "1");
        map.put("pageSize", "20");
        HttpHelper.getApiService().getFriendList(map).enqueue(new Callback<FriendsRes>() {
            @Override
            public void onResponse(Call<FriendsRes> call, Response<FriendsRes> response) {
                if(objectAnimator!=null) {
                    // Pausing in both callbacks stops the refresh spin however the request ends.
                    objectAnimator.pause();
                }
                // Any status other than 200, an empty body or a failure leaves the list with only
                // the user's own entry.
                if (response.code() == 200) {
                    FriendsRes res = response.body();
                    if (res != null) {
                        updateData(res.getData().getRecords());
                    }else{
                        updateData(null);
                    }
                } else {
                    updateData(null);
                }
            }

            @Override
            public void onFailure(Call<FriendsRes> call, Throwable t) {
                if(objectAnimator!=null) {
                    objectAnimator.pause();
                }
                updateData(null);
            }
        });
    }

    private void updateData(List<FriendRes> data) {
        if (!isAdded()) {// 页面已离开，不再更新已销毁的地图
            return;
        }
        // Rebuilds the list from scratch; null or empty data gives a one-item list holding only
        // the user's own entry.
        mDatas.clear();
        mDatas.add(initMyInfo());
        if (data != null && data.size() > 0) {
            mDatas.addAll(data);
        }
        adapter.setData(mDatas);
        adapter.notifyDataSetChanged();
        updateMarker(mDatas);
    }

    /**
     * The parameter shadows the field of the same name.
     */
    private void updateMarker(List<FriendRes> mDatas) {
        // Removes the previous markers before redrawing the full set.
        this.aMap.clear(true);
        for (int i = 0; i < mDatas.size(); i++) {
            // Entries with no latitude are skipped. For example, the user plus three friends, one
            // of them without a location, gives three markers.
            if(!TextUtils.isEmpty(mDatas.get(i).getLatitude())) {
                LatLng latLng = new LatLng(Double.valueOf(mDatas.get(i).getLatitude()), Double.valueOf(mDatas.get(i).getLongitude()));
                //初始化自定义Marker图标
                View markerView = LayoutInflater.from(getContext()).inflate(R.layout.marker_bg, null);
                RoundImageView markerIcon = markerView.findViewById(R.id.marker_item_icon);
                markerIcon.setImageBitmap(ViewUtil.getHeaderImg(getActivity(), mDatas.get(i).getAvatar()));
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
                this.aMap.addMarker(markerOptions);
            }
        }
        // Centres the camera on the user's own entry at zoom 17 without animation, after every
        // redraw.
        LatLng latLng = new LatLng(Double.valueOf(mDatas.get(0).getLatitude()), Double.valueOf(mDatas.get(0).getLongitude()));
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 17, 0, 0));
        this.aMap.moveCamera(update);
    }

    private FriendRes initMyInfo() {
        // Reuses one instance, so each call refreshes the same object that sits at index 0 after
        // every rebuild.
        if (mySelfItem == null) {
            mySelfItem = new FriendRes();
        }
        mySelfItem.setNickname("我自己");
        mySelfItem.setAddress(UserManager.getInstance().getAddress());
        mySelfItem.setUserId(UserManager.getInstance().getUserId());
        mySelfItem.setLatitude(String.valueOf(SettingManager.latitude));
        mySelfItem.setLongitude(String.valueOf(SettingManager.longitude));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stores the last location time as yyyy-MM-dd HH:mm:ss.
        mySelfItem.setLocationAt(simpleDateFormat.format(SettingManager.locaTime));
        mySelfItem.setAvatar(UserManager.getInstance().getAvatar());
        return mySelfItem;
    }

    /*
     * 显示添加好友界面
     **/
    private void showAddFriendActivity() {
        // Logged-out users go to login. A loaded VIP config with status 0 goes to MoneyActivity;
        // when no config is loaded, the user goes straight to AddFriendActivity.
        if (!UserManager.getInstance().isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        if (UserManager.getInstance().getVipConfigInfo() != null && UserManager.getInstance().getVipConfigInfo().getData().getStatus() == 0) {
            startActivity(new Intent(getActivity(), MoneyActivity.class));
            return;
        }
        startActivity(new Intent(getActivity(), AddFriendActivity.class));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning true consumes the click so the map skips its default handling; the window is
        // shown explicitly instead.
        return true;
    }


    @Override
    public View getInfoWindow(Marker marker) {
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.marker_info_window, null);
        }
        // The views are looked up again on every call because the cached view holds whichever
        // marker was shown last.
        tvAddress = view.findViewById(R.id.tv_address);
        LinearLayout llMarkerWindowBox = view.findViewById(R.id.ll_marker_window_box);
        llMarkerWindowBox.setOnClickListener(view -> {

        });
        tvNickName = view.findViewById(R.id.tv_nick_name);
        FriendRes markerInfo = getMarkerInfo(marker);
        // Returns before starting a geocode when no entry matches the marker's position.
        if (markerInfo == null) {
            return null;
        }
        tvNickName.setText(markerInfo.getNickname());
        Button btnGuijiLookBack = view.findViewById(R.id.btn_guiji_look_back);
        btnGuijiLookBack.setOnClickListener(view -> {
            if (!UserManager.getInstance().isLogin()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            Intent intent = new Intent(getActivity(), GuijiActivity.class);
            try {
                // Friend entries are identified by friendUserId. The user's own entry sets only
                // userId, so that is the fallback.
                intent.putExtra("userId", (TextUtils.isEmpty(markerInfo.getFriendUserId()) ? (markerInfo.getUserId()) : markerInfo.getFriendUserId()));
                intent.putExtra("name", markerInfo.getNickname());
                intent.putExtra("lat", markerInfo.getLatitude());
                intent.putExtra("lon", markerInfo.getLongitude());
                intent.putExtra("address", markerInfo.getAddress());
                intent.putExtra("avatar", markerInfo.getAvatar());
            } catch (Exception e) {
            }
            startActivity(intent);
        });
        LatLonPoint latLonPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
        // Searches within a radius of 1 using AMap coordinates. The address is filled in only when
        // the async result arrives.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1f, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 发起异步逆地理编码请求
        windowMarker = marker;
        return view;
    }

    private FriendRes getMarkerInfo(Marker markerInfo) {
        for (int i = 0; i < mDatas.size(); i++) {
            // 没有位置的好友没有标记，跳过
            if (TextUtils.isEmpty(mDatas.get(i).getLatitude())) {
                continue;
            }
            // Matches by exact double equality with the parsed strings, and the first match wins.
            // If the user and a friend share identical coordinates, the user's own entry at index
            // 0 is returned.
            if (markerInfo.getPosition().latitude == Double.valueOf(mDatas.get(i).getLatitude()) && markerInfo.getPosition().longitude == Double.valueOf(mDatas.get(i).getLongitude())) {
                return mDatas.get(i);
            }
        }
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is the AMap success code.
        if (rCode != 1000 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            tvAddress.setText(null);// 逆地理编码失败，不显示上一个标记的地址
            return;
        }
        // Writes into the shared window view, so the address lands in whichever window was built
        // last.
        tvAddress.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera move closes the open window, including the animated move after a list tap.
        if (windowMarker != null) {
            windowMarker.hideInfoWindow();
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }
}
