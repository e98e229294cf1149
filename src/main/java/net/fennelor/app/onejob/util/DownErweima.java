package net.fennelor.app.onejob.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures to files: the app's share QR code (二维码) to the gallery folder, and a scaled
 * picture back over the file it came from before upload.
 */
public class DownErweima {

    private static Loger loger = Loger.getLoger(DownErweima.class);

    /**
     * Saves the QR code as a JPEG under the external storage's OneJob folder, tells the media
     * scanner, and shows where it went.
     */
    public static void saveQr(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(context, "二维码生成失败", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "OneJob");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "onejob_qr_" + System.currentTimeMillis() + ".jpg");
        if (write(file, bitmap, 100)) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(context, "二维码已保存到" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "二维码保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the (scaled) bitmap over the picture's file as a JPEG, so the upload sends the smaller
     * picture. A null bitmap leaves the file as it is.
     */
    public static void optionPic(Context context, String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return;
        }
        write(new File(path), bitmap, 80);
    }

    private static boolean write(File file, Bitmap bitmap, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return true;
        } catch (IOException e) {
            loger.e("write " + file, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    loger.e("close " + file, e);
                }
            }
        }
    }
}
