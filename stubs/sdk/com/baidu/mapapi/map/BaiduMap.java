// Stand-in for the Baidu map SDK (not served by any registry here). Map rendering is not rebuilt:
// overlays and the info window become child Views of the MapView, centred (the map is taken to be
// centred on them), so their Views can be found in the MapView.
package com.baidu.mapapi.map;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class BaiduMap {

    private final MapView mapView;
    private View infoWindowView;
    private MapStatus mapStatus;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void addOverlay(OverlayOptions options) {
        mapView.addView(options.toView(mapView.getContext()), centred());
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
        Log.d("BaiduMapStub", "map status: " + mapStatus);
    }

    /** Shows the window's View as a child of the MapView, replacing the window shown before. */
    public void showInfoWindow(final InfoWindow infoWindow) {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowView = infoWindow.content.toView(mapView.getContext());
        infoWindowView.setTranslationY(infoWindow.yOffset);
        if (infoWindow.listener != null) {
            infoWindowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoWindow.listener.onInfoWindowClick();
                }
            });
        }
        mapView.addView(infoWindowView, centred());
    }

    private static FrameLayout.LayoutParams centred() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
