package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 浮雕效果
 */
public class ReliefFilter implements ImageFilterIface {
    /**
     * Each channel becomes the difference to the upper-left neighbour plus 128, so flat areas
     * turn mid gray and edges stand out as light or dark ridges. The first row and column have
     * no upper-left neighbour and compare with themselves (plain gray).
     */
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // A separate output array makes each difference use the original neighbour, not one that
        // is already embossed.
        int[] result = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = pixels[y * width + x];
                // With no upper-left neighbour, prev equals color, and the difference becomes
                // exactly 128.
                int prev = (x > 0 && y > 0) ? pixels[(y - 1) * width + x - 1] : color;
                // The sum ranges from -127 to 383. Example: 200 against 50 gives 278, which is
                // clamped to 255.
                int r = clamp(Color.red(color) - Color.red(prev) + 128);
                int g = clamp(Color.green(color) - Color.green(prev) + 128);
                int b = clamp(Color.blue(color) - Color.blue(prev) + 128);
                result[y * width + x] = Color.argb(Color.alpha(color), r, g, b);
            }
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(result, 0, width, 0, 0, width, height);
        return returnBitmap;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
