/*
 * Recolours a bitmap pixel by pixel by comparing each channel with the other two. It works in
 * place on a copied pixel array and returns a new ARGB_8888 bitmap.
 */
package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 冰冻效果
 */
public class IceFilter implements ImageFilterIface {
    /**
     * Each channel becomes |(itself - the other two) * 3 / 2|, clamped to 255, which turns the
     * picture into cold blue-white tones; alpha is kept.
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
            // Integer division truncates before abs. E.g. r=200, g=100, b=50 gives newR = 50 × 3 /
            // 2 = 75, newG = |-150 × 3 / 2| = 225, and newB = |-375|, clamped to 255.
            int newR = Math.min(255, Math.abs((r - g - b) * 3 / 2));
            int newG = Math.min(255, Math.abs((g - b - r) * 3 / 2));
            int newB = Math.min(255, Math.abs((b - r - g) * 3 / 2));
            pixels[i] = Color.argb(Color.alpha(color), newR, newG, newB);
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
