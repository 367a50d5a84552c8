/*
 * One-method contract: each filter maps an input bitmap to a result bitmap.
 */
package com.vellelor.app.cookbook.image;

import android.graphics.Bitmap;

/**
 * @Description: 图片处理通用接口
 */
public interface ImageFilterIface {
    Bitmap parseBitmap(Bitmap bmp);
}
