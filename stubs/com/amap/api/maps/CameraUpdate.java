// Stand-in for AMap's com.amap.api.maps.CameraUpdate (map SDK, not served here): where the camera
// looks and how close.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
