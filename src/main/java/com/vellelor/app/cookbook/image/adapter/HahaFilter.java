package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 哈哈镜效果
 */
public class HahaFilter implements ImageFilterIface {
    /**
     * Bulges the centre like a convex funhouse mirror: inside a circle of half the shorter side,
     * a pixel at distance d from the centre takes the source pixel at distance d * d / radius,
     * so the middle is magnified and the circle's rim joins the untouched outside.
     */
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // A separate output array is needed. Writing in place would make later pixels sample
        // values that were already moved.
        int[] result = new int[width * height];

        float centerX = width / 2f;
        float centerY = height / 2f;
        // Using the shorter side keeps the circle inside the picture.
        float radius = Math.min(width, height) / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - centerX;
                float dy = y - centerY;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                int srcX = x;
                int srcY = y;
                if (dist < radius) {
                    // Example with radius 100: a pixel at distance 50 samples distance 25, a 2x
                    // magnification. At distance 100 the ratio is 1, so the rim is seamless.
                    float ratio = dist / radius;
                    srcX = (int) (centerX + dx * ratio);
                    srcY = (int) (centerY + dy * ratio);
                    // This guard keeps the truncated source index inside the array.
                    srcX = Math.max(0, Math.min(width - 1, srcX));
                    srcY = Math.max(0, Math.min(height - 1, srcY));
                }
                result[y * width + x] = pixels[srcY * width + srcX];
            }
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(result, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
