/*
 * Converts a bitmap to grayscale: it copies the pixels into an array, replaces each colour with
 * its luminance in place, and writes the array into a new ARGB_8888 bitmap, so the source bitmap
 * is left unchanged.
 */
package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 黑白（灰度）效果
 */
public class GrayFilter implements ImageFilterIface {
    /**
     * Replaces each pixel by its luminance 0.299R + 0.587G + 0.114B; alpha is kept.
     */
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // The weights sum to 1, so gray stays within 0 to 255, and the cast truncates; e.g.
            // pure red gives 255 × 0.299 = 76.245, stored as 76.
            int gray = (int) (Color.red(color) * 0.299f + Color.green(color) * 0.587f
                    + Color.blue(color) * 0.114f);
            pixels[i] = Color.argb(Color.alpha(color), gray, gray, gray);
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
