/*
 * Produces the negative of a bitmap by inverting the RGB channels of a copied pixel array in place
 * and writing it into a new ARGB_8888 bitmap.
 */
package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 反色（底片）效果
 */
public class InvertFilter implements ImageFilterIface {
    /**
     * Each colour channel becomes 255 minus itself; alpha is kept.
     */
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // No clamping is needed, since 255 minus a value in 0..255 stays in range, and
            // inverting twice gives back the original, e.g. 30 → 225 → 30.
            pixels[i] = Color.argb(Color.alpha(color), 255 - Color.red(color),
                    255 - Color.green(color), 255 - Color.blue(color));
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
