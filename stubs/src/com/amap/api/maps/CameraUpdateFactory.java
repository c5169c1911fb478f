// Stand-in for AMap's map SDK (com.amap.api:3dmap): the real map needs AMap's native renderer, AMap's servers and a key.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
