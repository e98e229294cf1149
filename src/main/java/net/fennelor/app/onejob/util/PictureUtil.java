package net.fennelor.app.onejob.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares a picture for upload: scaled down and compressed as JPEG into a temporary file.
 */
public class PictureUtil {

    private static final Loger loger = Loger.getLoger(PictureUtil.class);

    /** Longest side, in px, of an uploaded picture. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 70;

    /**
     * Compresses the image at srcPath and returns the path of the compressed copy. When the image
     * can't be read or written, srcPath itself is returned, so the original is uploaded.
     */
    public static String GetFile(String srcPath) {
        Bitmap bitmap = PicUtil.getPathBitmap(srcPath, MAX_SIDE / 2, MAX_SIDE / 2);
        if (bitmap == null) {
            loger.w("Can't decode " + srcPath + ", uploading it as it is.");
            return srcPath;
        }
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("onejob-", ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            loger.w("Can't compress " + srcPath + ": " + e.getMessage());
            return srcPath;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
