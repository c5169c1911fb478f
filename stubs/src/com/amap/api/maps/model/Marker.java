// Stand-in for AMap's map SDK (com.amap.api:3dmap): the real map needs AMap's native renderer, AMap's servers and a key.
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

import java.util.function.Supplier;

public class Marker {

    private final LatLng position;
    private final Supplier<AMap.InfoWindowAdapter> adapter;
    private View infoWindow;

    public Marker(MarkerOptions options, Supplier<AMap.InfoWindowAdapter> adapter) {
        this.position = options.getPosition();
        this.adapter = adapter;
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        infoWindow = adapter.get() == null ? null : adapter.get().getInfoWindow(this);
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindow != null;
    }

    // The view the map's InfoWindowAdapter gave for the shown info window (null when hidden).
    public View getShownInfoWindow() {
        return infoWindow;
    }
}
