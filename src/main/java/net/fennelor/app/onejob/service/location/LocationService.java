/*
 * Builds one Baidu LocationClient with high-accuracy mode, bd09ll coordinates, address lookup and
 * GPS on. Callers then register listeners and start or stop the client through this wrapper.
 */
package net.fennelor.app.onejob.service.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps Baidu's LocationClient with the app's options.
 */
public class LocationService {

    private final LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Asks for a repeated fix every 60000 ms, which is once a minute.
        option.setScanSpan(60000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void start() {
        // The isStarted check makes repeated start calls harmless.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        client.stop();
    }
}
