/*
 * Runs as an Android background service that, when created, starts Baidu location updates and then
 * initializes JPush. The listener keeps the latest usable fix in myLocation, and bound clients
 * read it through ServiceBinder's IBackaloneService methods. locationService is static, so other
 * code can reach it through getLocationService once onCreate has run, and onDestroy stops it. The
 * static start method launches the service with startService.
 */
package net.fennelor.app.onejob.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.text.DecimalFormat;

import net.fennelor.app.onejob.service.location.LocationService;
import net.fennelor.app.onejob.util.Loger;

/**
 * app后台服务
 */
public class BackaloneService extends Service implements IBackaloneService{

    private static final Loger loger = Loger.getLoger(BackaloneService.class);
    private ServiceBinder serviceBinder = new ServiceBinder();
    /**
     * Latest fix accepted by the listener; it stays null until the first callback that is not a
     * server error.
     */
    private BDLocation myLocation;
    /**
     * Static, so getLocationService can return it without a service instance; it is null until
     * initLocationService runs in onCreate.
     */
    private static LocationService locationService;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder, which reads this service's current myLocation.
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loger.i("Backalone service created.");

        initLocationService();
        initPushService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having assigned locationService; stopping it ends the updates started
        // in initLocationService.
        locationService.stop();

        loger.i("Backalone service destroyed.");
    }

    @Override
    public BDLocation getMyLocation() {
        return myLocation;
    }

    @Override
    public String getJWD() {
        // Gives latitude, then longitude, joined by a comma, and reads myLocation directly, so a
        // fix must already have arrived.
        return myLocation.getLatitude() + "," + myLocation.getLongitude();
    }

    /**
     * 启动此后台服务
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BackaloneService.class);
        context.startService(intent);
    }

    public static LocationService getLocationService(){
        return locationService;
    }

    /**
     * 初始化极光推送service
     */
    private void initPushService() {
        loger.i("Initing push service.");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    /**
     * 初始化百度定位service
     */
    private void initLocationService() {
        loger.i("Initing Location service.");

        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null callback is logged and ignored, so the previous fix is kept.
                if (location == null) {
                    loger.w("Baidu location faild.");
                    return;
                }

                loger.d("Received baidu location, locType is " + location.getLocType() + "(167 is TypeServerError).");
                // Server-error results are dropped and myLocation keeps its last accepted value;
                // every other location type overwrites it.
                if (location.getLocType() != BDLocation.TypeServerError) {  // 与定位服务器连接失败时只能丢弃
                    myLocation = location;
                    loger.d("Location result: cityCode=" + location.getCityCode()
                            + ", city=" + location.getCity()
                            + ", lat=" + location.getLatitude()
                            + ", lon=" + location.getLongitude());
                }
            }
        });
        // Started only after the listener is registered, so the first results reach it.
        locationService.start();
    }
    /**
     * Rounds to at most three decimals with trailing zeros dropped, e.g. 116.40739 gives "116.407"
     * and 2.5 gives "2.5".
     */
    protected String double2String(double value) {
        DecimalFormat df = new DecimalFormat("#.###");
        df.format(value);
        return df.format(value);
    }
    /**
     * As an inner class, it reads the enclosing service's myLocation at the moment of each call.
     */
    class ServiceBinder extends Binder implements IBackaloneService {

        @Override
        public BDLocation getMyLocation() {
            return myLocation;
        }

        @Override
        public String getJWD() {
            // Gives "0,0" before any fix; otherwise longitude comes first, e.g. lon 116.4 and lat
            // 39.9 give "116.4,39.9".
            return (myLocation == null ? "0,0" : myLocation.getLongitude() + "," + myLocation.getLatitude());
        }
    }
}
