// Stand-in for the Baidu map SDK (not served by any registry here): an image for the map, kept as
// a drawable resource id or as the View it was made from (nothing is rendered to a bitmap).
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class BitmapDescriptor {

    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The View that shows this image inside a MapView. */
    View toView(Context context) {
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        ImageView image = new ImageView(context);
        image.setImageResource(resourceId);
        return image;
    }
}
