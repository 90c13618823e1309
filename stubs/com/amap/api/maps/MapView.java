// Stand-in for AMap's com.amap.api.maps.MapView (map SDK and its tile service, not served here): a
// renderer without tiles. It places each child of its map (marker labels, the location dot) at its
// point, with the camera target in the middle and 256 * 2^zoom dp to 360 degrees.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#E8F5E9"));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        double perDegree = 256 * Math.pow(2, map.zoom) / 360 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng point = (LatLng) child.getTag();
            if (point == null) continue;
            child.setTranslationX((float) (getWidth() / 2 + (point.longitude - map.target.longitude) * perDegree - child.getWidth() / 2));
            child.setTranslationY((float) (getHeight() / 2 - (point.latitude - map.target.latitude) * perDegree - child.getHeight() / 2));
        }
    }
}
