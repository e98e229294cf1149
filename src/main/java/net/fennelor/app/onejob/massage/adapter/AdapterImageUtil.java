/*
 * Supplies Universal Image Loader display options for the message adapters, one set for content
 * pictures and one for round avatars. Each call builds a new options object.
 */
package net.fennelor.app.onejob.massage.adapter;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.util.CircleBitmapDisplayer;

public class AdapterImageUtil {

    /**
     * Shows bg_img while loading and for an empty URI. RoundedBitmapDisplayer with radius 0 keeps
     * the corners square.
     */
    public static DisplayImageOptions getDisplayImageoptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bg_img)
                .showImageForEmptyUri(R.drawable.bg_img)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
        return options;
    }

     /**
      * Avatar options: the default head image serves as stub and as the empty-URI fallback.
      * RGB_565 uses two bytes per pixel instead of four, images are cached on disk and in memory,
      * and each is drawn as a circle.
      */
     public  static DisplayImageOptions getRoubdDisplayImageoptions(){
         DisplayImageOptions roundOptions=new DisplayImageOptions
                     .Builder().showStubImage(R.mipmap.icon_mine_default_headimg)
                     .showImageForEmptyUri(R.mipmap.icon_mine_default_headimg)
                     .bitmapConfig(Bitmap.Config.RGB_565)
                     .cacheOnDisc(true)
                     .cacheInMemory(true)
                     .displayer(new CircleBitmapDisplayer())
                     .build();
         return roundOptions;
     }


}
