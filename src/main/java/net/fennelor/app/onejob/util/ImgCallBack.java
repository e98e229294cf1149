/*
 * Callback that receives an image view and the bitmap loaded for it.
 */
package net.fennelor.app.onejob.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载回调方法
 */
public interface ImgCallBack {

	void resultImgCall(ImageView iv, Bitmap bitmap);
}
