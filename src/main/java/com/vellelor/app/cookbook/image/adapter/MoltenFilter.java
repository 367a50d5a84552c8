/*
 * Recolours a bitmap by dividing each channel by the sum of the other two. It works in place on a
 * copied pixel array and returns a new ARGB_8888 bitmap.
 */
package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 熔铸效果
 */
public class MoltenFilter implements ImageFilterIface {
    /**
     * Each channel becomes itself * 128 / (sum of the other two + 1), clamped to 255, which gives
     * hot cast-metal colours; alpha is kept.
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
            // The +1 keeps the divisor above zero when the other two channels are 0. E.g. r=200
            // and g=b=50 give 25600 / 101 = 253 for red and 6400 / 251 = 25 for green and blue. No
            // term is negative, so only the upper clamp is needed.
            int newR = Math.min(255, r * 128 / (g + b + 1));
            int newG = Math.min(255, g * 128 / (r + b + 1));
            int newB = Math.min(255, b * 128 / (r + g + 1));
            pixels[i] = Color.argb(Color.alpha(color), newR, newG, newB);
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
