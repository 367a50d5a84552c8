package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 光照效果
 */
public class LightFilter implements ImageFilterIface {
    /**
     * Brightness added at the centre of the light spot.
     */
    private static final int STRENGTH = 150;

    /**
     * Lights a round spot in the centre with a radius of half the shorter side: each channel gains
     * STRENGTH at the centre, falling linearly to 0 at the rim, clamped to 255. Alpha is kept.
     */
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        float centerX = width / 2f;
        float centerY = height / 2f;
        float radius = Math.min(width, height) / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - centerX;
                float dy = y - centerY;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                // Pixels on or beyond the rim are left exactly as read.
                if (dist >= radius) {
                    continue;
                }
                // Example with radius 100: at distance 25, light is (int)(150 * 0.75) = 112.
                int light = (int) (STRENGTH * (1 - dist / radius));
                int color = pixels[y * width + x];
                // Without the clamp, a channel of 200 at the centre would reach 350.
                int r = Math.min(255, Color.red(color) + light);
                int g = Math.min(255, Color.green(color) + light);
                int b = Math.min(255, Color.blue(color) + light);
                pixels[y * width + x] = Color.argb(Color.alpha(color), r, g, b);
            }
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
