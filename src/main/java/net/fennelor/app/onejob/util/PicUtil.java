package net.fennelor.app.onejob.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fennelor.app.onejob.find.item.FileTraversal;

/**
 * Local pictures: the device's images (MediaStore) grouped into albums by folder, and small
 * thumbnails of them loaded off the main thread.
 */
public class PicUtil {

    private static final Loger loger = Loger.getLoger(PicUtil.class);

    private Context context;

    public PicUtil(Context context) {
        this.context = context;
    }

    /**
     * The albums, newest image first: one FileTraversal per folder, its name and the absolute
     * paths of its images. Never null; empty when there are no images.
     */
    public List<FileTraversal> LocalImgFileList() {
        Map<String, FileTraversal> albums = new LinkedHashMap<String, FileTraversal>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                File dir = file.getParentFile();
                String key = dir == null ? "" : dir.getAbsolutePath();
                FileTraversal album = albums.get(key);
                if (album == null) {
                    album = new FileTraversal();
                    album.filename = dir == null ? "" : dir.getName();
                    albums.put(key, album);
                }
                album.filecontent.add(path);
            }
        } catch (Exception e) {
            loger.e("Reading local images failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<FileTraversal>(albums.values());
    }

    /**
     * Decodes a thumbnail of the image at path in the background and hands it to callBack with
     * imageView.
     */
    public void imgExcute(final ImageView imageView, final ImgCallBack callBack, final String path) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                return getPathBitmap(params[0], 200, 200);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    callBack.resultImgCall(imageView, bitmap);
                }
            }
        }.execute(path);
    }

    /**
     * The image at path, scaled down by a power of two to about width x height; null when it can't
     * be read.
     */
    public static Bitmap getPathBitmap(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, opts);
    }
}
