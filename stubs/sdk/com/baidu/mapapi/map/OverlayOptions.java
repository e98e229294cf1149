// Stand-in for the Baidu map SDK (not served by any registry here): what BaiduMap.addOverlay adds.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public abstract class OverlayOptions {

    /** The View that stands for this overlay inside the MapView. */
    abstract View toView(Context context);
}
