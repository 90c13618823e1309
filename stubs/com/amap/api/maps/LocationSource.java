// Stand-in for AMap's com.amap.api.maps.LocationSource (map SDK, not served here): the interface the
// app's location screens implement.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
