// Stand-in for the Baidu map SDK (not served by any registry here): a marker at a point, shown in
// the MapView as its icon.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    View toView(Context context) {
        return icon != null ? icon.toView(context) : new View(context);
    }
}
