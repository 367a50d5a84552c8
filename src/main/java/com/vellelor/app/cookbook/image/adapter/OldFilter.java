/*
 * Gives a bitmap a sepia tone by running each pixel of a copied array through a fixed 3x3 colour
 * matrix, then writing the result into a new ARGB_8888 bitmap.
 */
package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 怀旧（棕褐色）效果
 */
public class OldFilter implements ImageFilterIface {
    /**
     * Applies the sepia matrix to each pixel; sums above 255 are clamped and alpha is kept.
     */
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            // The red and green rows sum above 1 (1.351 and 1.203), so white becomes 344 and 306
            // and both are clamped to 255. The blue row sums to 0.937, so white gives 238. All
            // weights are positive, so no lower clamp is needed.
            int newR = (int) (0.393 * r + 0.769 * g + 0.189 * b);
            int newG = (int) (0.349 * r + 0.686 * g + 0.168 * b);
            int newB = (int) (0.272 * r + 0.534 * g + 0.131 * b);
            pixels[i] = Color.argb(Color.alpha(color), Math.min(255, newR), Math.min(255, newG),
                    Math.min(255, newB));
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
