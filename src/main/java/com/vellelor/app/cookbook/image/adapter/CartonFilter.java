package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 卡通效果
 */
public class CartonFilter implements ImageFilterIface {
    /**
     * Number of levels each colour channel is reduced to.
     */
    private static final int LEVELS = 4;
    /**
     * Sobel gradient of the luminance above which a pixel is drawn as a black outline.
     */
    private static final int EDGE_THRESHOLD = 96;

    /**
     * Posterizes the colours into flat areas and draws black outlines where the luminance
     * changes sharply (Sobel operator). Edge pixels of the picture use the nearest pixels
     * inside. Alpha is kept.
     */
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        // Each call builds a new ARGB_8888 bitmap and never changes bmp.
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] gray = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // The integer weights add up to 1000, so gray stays within 0 to 255. It is computed
            // once up front because every Sobel sum reads nine neighbours.
            gray[i] = (Color.red(color) * 299 + Color.green(color) * 587
                    + Color.blue(color) * 114) / 1000;
        }

        // With LEVELS 4, step is 85 and channels snap to 0, 85, 170 or 255.
        int step = 255 / (LEVELS - 1);
        int[] result = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Clamping the row and column indexes repeats the border pixels. In a picture one
            // pixel wide x0 equals x1, so gx is always 0.
            int y0 = Math.max(0, y - 1);
            int y1 = Math.min(height - 1, y + 1);
            for (int x = 0; x < width; x++) {
                int x0 = Math.max(0, x - 1);
                int x1 = Math.min(width - 1, x + 1);
                int gx = gray[y0 * width + x1] + 2 * gray[y * width + x1] + gray[y1 * width + x1]
                        - gray[y0 * width + x0] - 2 * gray[y * width + x0] - gray[y1 * width + x0];
                int gy = gray[y1 * width + x0] + 2 * gray[y1 * width + x] + gray[y1 * width + x1]
                        - gray[y0 * width + x0] - 2 * gray[y0 * width + x] - gray[y0 * width + x1];
                int color = pixels[y * width + x];
                // The sum of the absolute values stands in for the gradient magnitude. It can
                // reach 2040, so the threshold sits low on that scale.
                if (Math.abs(gx) + Math.abs(gy) > EDGE_THRESHOLD) {
                    result[y * width + x] = Color.argb(Color.alpha(color), 0, 0, 0);
                } else {
                    // Adding half a step rounds to the nearest level. For 200: (200 + 42) / 85 *
                    // 85 = 170.
                    int r = (Color.red(color) + step / 2) / step * step;
                    int g = (Color.green(color) + step / 2) / step * step;
                    int b = (Color.blue(color) + step / 2) / step * step;
                    // This clamp only matters for some LEVELS values. With LEVELS 20, step is 13
                    // and 255 would round to 260.
                    result[y * width + x] = Color.argb(Color.alpha(color), Math.min(255, r),
                            Math.min(255, g), Math.min(255, b));
                }
            }
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(result, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
