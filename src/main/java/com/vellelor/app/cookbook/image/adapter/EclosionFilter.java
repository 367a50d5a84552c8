package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 羽化效果
 */
public class EclosionFilter implements ImageFilterIface {
    /**
     * Part of the ellipse (from the centre, in the range 0 to 1) that stays untouched.
     */
    private static final float INNER = 0.5f;

    /**
     * Fades the picture to white outside an inner ellipse: the weight of white grows smoothly
     * from 0 at INNER to 1 at the corners. Alpha is kept.
     */
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        float centerX = width / 2f;
        float centerY = height / 2f;
        // Distances are measured on the ellipse that touches the corners, so 1 is a corner.
        float maxDist = (float) Math.sqrt(2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Both axes are scaled to -1..1, so the ellipse follows the picture's aspect
                // ratio. A corner gives sqrt(2), which maxDist turns into 1.
                float dx = (x - centerX) / centerX;
                float dy = (y - centerY) / centerY;
                float dist = (float) Math.sqrt(dx * dx + dy * dy) / maxDist;
                // Pixels inside the inner ellipse are skipped, so they stay exactly as read.
                if (dist <= INNER) {
                    continue;
                }
                // For example, dist 0.75 gives t 0.5, and the smoothstep then gives white 0.5.
                float t = Math.min(1f, (dist - INNER) / (1f - INNER));
                // Smoothstep keeps the border soft on both sides.
                float white = t * t * (3 - 2 * t);
                int color = pixels[y * width + x];
                // Because white is at most 1, the blend never passes 255. The cast truncates.
                int r = (int) (Color.red(color) + (255 - Color.red(color)) * white);
                int g = (int) (Color.green(color) + (255 - Color.green(color)) * white);
                int b = (int) (Color.blue(color) + (255 - Color.blue(color)) * white);
                pixels[y * width + x] = Color.argb(Color.alpha(color), r, g, b);
            }
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
