// Stand-in for AMap's com.amap.api.maps.model.Marker (map SDK, not served here): a marker on the
// map, carrying the object the app attaches to it.
package com.amap.api.maps.model;

public class Marker {
    private Object object;

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
