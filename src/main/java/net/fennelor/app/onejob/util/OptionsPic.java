package net.fennelor.app.onejob.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a picture file scaled down for upload and preview.
 */
public class OptionsPic {

    /** The longest side a loaded picture keeps, about. */
    private static final int MAX_SIDE = 800;

    /**
     * Decodes the file with a power-of-two sample size so its longer side stays near MAX_SIDE.
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int sample = 1;
        while (Math.max(w, h) / sample > MAX_SIDE) {
            sample *= 2;
        }
        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = sample;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }
}
