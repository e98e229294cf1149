/*
 * Lazily creates one shared helper that owns a Glide-backed image loader provider, made once in
 * the private constructor; callers reach image loading through instance().getProvider().
 */
package net.fennelor.app.onejob.helper;

import net.fennelor.app.onejob.image.BaseImageLoaderProvider;
import net.fennelor.app.onejob.image.GlideImageLoaderProvider;

public class ImageHelper {
    private String tag = this.getClass().getSimpleName();

    private static ImageHelper instance;
    private static final Object lockObj = new Object();

    private BaseImageLoaderProvider mProvider = null;

    private ImageHelper() {
        mProvider = new GlideImageLoaderProvider();
    }

    public static ImageHelper instance() {
        // Checked again inside the lock so that two threads racing past the first test still
        // create only one helper.
        if (instance == null) {
            synchronized (lockObj) {
                if (instance == null)
                    instance = new ImageHelper();
            }
        }
        return instance;
    }

    public BaseImageLoaderProvider getProvider() {
        return mProvider;
    }


    public enum DisplayType {CENTERCROP, FITCENTER }

}
