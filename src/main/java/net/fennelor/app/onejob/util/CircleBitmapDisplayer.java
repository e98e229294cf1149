/*
 * A Universal Image Loader displayer: display swaps the loaded bitmap for the circular copy that
 * toCircle draws, then sets that copy on the target view.
 */
package net.fennelor.app.onejob.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Displays a loaded image cut to a circle (avatars): the largest centred circle of the bitmap, on a
 * transparent square.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(toCircle(bitmap));
    }

    private static Bitmap toCircle(Bitmap source) {
        // The circle's diameter is the shorter side. A 300x200 source gives a 200x200 output.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        // The shader is shifted so the output's origin lands on the centred square. For 300x200
        // the shift is (-50, 0), so source columns 50 to 249 are painted.
        shift.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);
        paint.setShader(shader);
        float r = size / 2f;
        // Only pixels inside the circle are painted. The ARGB_8888 corners are left transparent.
        canvas.drawCircle(r, r, r, paint);
        return out;
    }
}
