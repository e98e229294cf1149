/*
 * Declares the image loading operations the app reaches through ImageHelper's provider: loading
 * into an ImageView from a path, file, Uri or resource id, with variants that take a holder
 * resource id, a display type, a target size or a radius.
 */
package net.fennelor.app.onejob.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

import net.fennelor.app.onejob.helper.ImageHelper;

public interface BaseImageLoaderProvider {

    void loadImage(Context context, String imagePath, ImageView imageView, int holderId);

    /**
     * DisplayType comes from ImageHelper and offers CENTERCROP or FITCENTER.
     */
    void loadImage(Context context, String imagePath, ImageView imageView, ImageHelper.DisplayType displayType);

    void loadImage(Context context, String imagePath, ImageView imageView);

    void loadImage(Context context, File file, ImageView imageView);

    void loadImage(Context context, Uri uri, ImageView imageView);

    void loadImage(Context context, int resId, ImageView imageView);

    void loadImage(Context context, String imagePath, ImageView imageView, int holderRes, ImageHelper.DisplayType displayType);

    void loadResizeImage(Context context, String imagePath, ImageView imageView, int width, int height);

    void loadResizeImage(Context context, String imagePath, ImageView imageView, int width, int height, int radius);

    void loadRoundImage(Context context, String imagePath, ImageView imageView);
}
