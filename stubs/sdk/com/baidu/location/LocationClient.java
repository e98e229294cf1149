// Stand-in for the Baidu location SDK (not served by any registry here). There is no location
// device: start() and requestLocation() deliver one fix, on the main looper, to the registered
// listeners. The fix is read from settings, each looked up first in the SharedPreferences file
// "baidu_location_stub", then as a Java system property of the same name:
//   "stub.location"          "lat,lon"  default "31.2990,120.5853" (苏州市)
//   "stub.location.city"     default "苏州市"
//   "stub.location.cityCode" default "224"
//   "stub.location.locType"  default "161" (TypeNetWorkLocation; "167" gives TypeServerError)
// There is no periodic delivery (scanSpan is not used).
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PREFS = "baidu_location_stub";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readFix();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            mainHandler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    /** 0: a fix is on its way; 1: the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        mainHandler.post(deliver);
        return 0;
    }

    private BDLocation readFix() {
        String[] latLon = setting("stub.location", "31.2990,120.5853").split(",");
        return new BDLocation(
                Integer.parseInt(setting("stub.location.locType", String.valueOf(BDLocation.TypeNetWorkLocation)).trim()),
                Double.parseDouble(latLon[0].trim()),
                Double.parseDouble(latLon[1].trim()),
                setting("stub.location.city", "苏州市"),
                setting("stub.location.cityCode", "224"));
    }

    private String setting(String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = System.getProperty(key);
        }
        return value != null ? value : defaultValue;
    }
}
