package net.fennelor.app.onejob;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the job list's current kind and catalog id, and initialises the image
 * loader and the Baidu map SDK before any screen uses them.
 */
public class OnejobApplication extends Application {

    /**
     * Kind of the job list that JobSelectActivity shows (its TYPE_* values).
     */
    public static int type;
    /**
     * Catalog id of that list, when it is a normal catalog.
     */
    public static String id;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SDKInitializer.initialize(this);
    }
}
