/*
 * Softens a bitmap with a 3x3 weighted blur. For every pixel it sums the neighbourhood with the
 * GAUSS weights and divides by DELTA. The sums go into a separate result array, so each one reads
 * only unblurred source pixels.
 */
package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 柔化效果
 */
public class SoftnessFilter implements ImageFilterIface {
    /**
     * 3x3 Gaussian kernel, weights sum to 16.
     */
    private static final int[] GAUSS = { 1, 2, 1, 2, 4, 2, 1, 2, 1 };
    /**
     * Divisor for the weighted sums. It must equal the sum of GAUSS so that a uniform area keeps
     * its colour: 100 × 16 / 16 = 100, and the maximum, 255 × 16 / 16, stays 255.
     */
    private static final int DELTA = 16;

    /**
     * Blurs each pixel with the 3x3 Gaussian kernel over its neighbours; neighbours outside the
     * picture are taken from the nearest edge pixel. Alpha is kept.
     */
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] result = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sumR = 0, sumG = 0, sumB = 0;
                int index = 0;
                // index walks GAUSS in row-major order, with m as the row offset and n as the
                // column offset. It starts at 0 for each pixel and ends at 9.
                for (int m = -1; m <= 1; m++) {
                    int sy = Math.max(0, Math.min(height - 1, y + m));
                    for (int n = -1; n <= 1; n++) {
                        int sx = Math.max(0, Math.min(width - 1, x + n));
                        int color = pixels[sy * width + sx];
                        sumR += Color.red(color) * GAUSS[index];
                        sumG += Color.green(color) * GAUSS[index];
                        sumB += Color.blue(color) * GAUSS[index];
                        index++;
                    }
                }
                result[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]),
                        sumR / DELTA, sumG / DELTA, sumB / DELTA);
            }
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(result, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
