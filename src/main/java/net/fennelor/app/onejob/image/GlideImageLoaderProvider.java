/*
 * Loads images into ImageViews through Glide 3, with one overload per source (path, File, Uri,
 * resource id) or option set. Overloads that take a DisplayType pass their request through
 * display, which picks centre-crop or fit-centre scaling, and the others keep Glide's defaults.
 * Rounded corners and circles come from the nested RoundTransformation, which redraws the decoded
 * bitmap through a shader.
 */
package net.fennelor.app.onejob.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.File;

import net.fennelor.app.onejob.helper.ImageHelper;

/**
 * BaseImageLoaderProvider on Glide 3.
 */
public class GlideImageLoaderProvider implements BaseImageLoaderProvider {

    @Override
    public void loadImage(Context context, String imagePath, ImageView imageView, int holderId) {
        // The same holderId is shown while loading and again when loading fails.
        Glide.with(context).load(imagePath).placeholder(holderId).error(holderId).into(imageView);
    }

    @Override
    public void loadImage(Context context, String imagePath, ImageView imageView, ImageHelper.DisplayType displayType) {
        display(Glide.with(context).load(imagePath), displayType).into(imageView);
    }

    @Override
    public void loadImage(Context context, String imagePath, ImageView imageView) {
        Glide.with(context).load(imagePath).into(imageView);
    }

    @Override
    public void loadImage(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    @Override
    public void loadImage(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    @Override
    public void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    @Override
    public void loadImage(Context context, String imagePath, ImageView imageView, int holderRes, ImageHelper.DisplayType displayType) {
        display(Glide.with(context).load(imagePath).placeholder(holderRes).error(holderRes), displayType).into(imageView);
    }

    @Override
    public void loadResizeImage(Context context, String imagePath, ImageView imageView, int width, int height) {
        Glide.with(context).load(imagePath).override(width, height).into(imageView);
    }

    @Override
    public void loadResizeImage(Context context, String imagePath, ImageView imageView, int width, int height, int radius) {
        // CenterCrop runs first and fills the override size, so RoundTransformation then rounds
        // the corners of the already cropped bitmap.
        Glide.with(context).load(imagePath).override(width, height)
                .bitmapTransform(new CenterCrop(context), new RoundTransformation(context, radius)).into(imageView);
    }

    @Override
    public void loadRoundImage(Context context, String imagePath, ImageView imageView) {
        // A radius of -1 selects the circle crop in RoundTransformation.
        Glide.with(context).load(imagePath).bitmapTransform(new RoundTransformation(context, -1)).into(imageView);
    }

    /**
     * Only CENTERCROP crops; every other DisplayType value, null included, falls back to
     * fitCenter.
     */
    private static <T> DrawableRequestBuilder<T> display(DrawableRequestBuilder<T> builder, ImageHelper.DisplayType displayType) {
        if (displayType == ImageHelper.DisplayType.CENTERCROP) {
            return builder.centerCrop();
        }
        return builder.fitCenter();
    }

    /**
     * Rounds the corners by radius pixels; a negative radius crops to a circle.
     */
    private static class RoundTransformation extends BitmapTransformation {
        private final int radius;

        RoundTransformation(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        /**
         * For a negative radius, this first cuts the largest centred square: a 300x200 bitmap
         * gives a 200x200 square taken from x=50, y=0, and half its side, 100, becomes the corner
         * radius, which draws a circle. Otherwise the bitmap keeps its size and its corners get
         * radius pixels. outWidth and outHeight are not used.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap source = toTransform;
            if (radius < 0) {
                int size = Math.min(width, height);
                source = Bitmap.createBitmap(toTransform, (width - size) / 2, (height - size) / 2, size, size);
                width = size;
                height = size;
            }
            // A bitmap from Glide's pool is reused when one of this size and config is free;
            // otherwise a new one is allocated.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints the source at its own position, so the rounded rectangle drawn
            // over the full size shows the bitmap only inside the rounded shape.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = radius < 0 ? width / 2f : radius;
            canvas.drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide keys its caches on this id, so each radius gets its own cached result.
            return "RoundTransformation(" + radius + ")";
        }
    }
}
