package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: LOMO效果
 */
public class LomoFilter implements ImageFilterIface {
    /**
     * Contrast factor around mid gray 128.
     */
    private static final float CONTRAST = 1.3f;
    /**
     * How much the corners are darkened (0 none, 1 black).
     */
    private static final float VIGNETTE = 0.7f;

    /**
     * Raises the contrast and darkens towards the corners like a toy-camera lens: the darkening
     * grows with the square of the distance from the centre, reaching VIGNETTE at the corners.
     * Alpha is kept.
     */
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        float centerX = width / 2f;
        float centerY = height / 2f;
        // This is the squared distance from the centre to a corner, so keep falls to 1 - VIGNETTE
        // = 0.3 there.
        float maxDistSquare = centerX * centerX + centerY * centerY;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - centerX;
                float dy = y - centerY;
                // Halfway to a corner, the squared ratio is 0.25, so keep is 1 - 0.7 * 0.25 =
                // 0.825.
                float keep = 1 - VIGNETTE * (dx * dx + dy * dy) / maxDistSquare;
                int color = pixels[y * width + x];
                // Contrast is applied before darkening. A channel of 0 becomes 128 - 166.4 =
                // -38.4, which is why a lower clamp is needed too.
                int r = clamp(((Color.red(color) - 128) * CONTRAST + 128) * keep);
                int g = clamp(((Color.green(color) - 128) * CONTRAST + 128) * keep);
                int b = clamp(((Color.blue(color) - 128) * CONTRAST + 128) * keep);
                pixels[y * width + x] = Color.argb(Color.alpha(color), r, g, b);
            }
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return returnBitmap;
    }

    private static int clamp(float value) {
        // The value is clamped first and then truncated to int.
        return (int) Math.max(0, Math.min(255, value));
    }
}
