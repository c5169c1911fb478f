// Stand-in for AMap's map SDK (com.amap.api:3dmap): the real map needs AMap's native renderer, AMap's servers and a key.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
