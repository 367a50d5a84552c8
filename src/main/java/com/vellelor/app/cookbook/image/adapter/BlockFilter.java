/*
 * Pixelates a bitmap. It reads every pixel into one array, averages each ARGB channel over each
 * square block, and writes that average back over the block. The result is returned as a new
 * ARGB_8888 bitmap, and the input bitmap is only read.
 */
package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.vellelor.app.cookbook.image.ImageFilterIface;

/**
 * @Description: 马赛克效果
 */
public class BlockFilter implements ImageFilterIface {
    /**
     * Splits the picture into square blocks about 1/40 of the longer side (at least 2 pixels)
     * and fills each block with its average colour. Blocks on the right and bottom edges may be
     * smaller.
     */
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // One int per pixel, so a 1000x600 image takes 600,000 ints, or about 2.4 MB.
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        // For example, 1000x600 gives 1000/40 = 25. A 60x30 image gives 60/40 = 1, which is raised
        // to 2.
        int blockSize = Math.max(2, Math.max(width, height) / 40);
        for (int top = 0; top < height; top += blockSize) {
            // The last row and column of blocks are clipped to the image; width 1010 with block
            // size 25 leaves a final block 10 pixels wide.
            int bottom = Math.min(top + blockSize, height);
            for (int left = 0; left < width; left += blockSize) {
                int right = Math.min(left + blockSize, width);
                // The int sums hold at most 255 times the pixels in a block, so they cannot
                // overflow while the longer side is under about 116,000 pixels.
                int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int color = pixels[y * width + x];
                        sumA += Color.alpha(color);
                        sumR += Color.red(color);
                        sumG += Color.green(color);
                        sumB += Color.blue(color);
                    }
                }
                // count is at least 1, because bottom > top and right > left, so the divisions
                // below are always safe.
                int count = (bottom - top) * (right - left);
                // Integer division truncates each channel's average; for example, sums of 511 over
                // 2 pixels give 255.
                int average = Color.argb(sumA / count, sumR / count, sumG / count, sumB / count);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = average;
                    }
                }
            }
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        returnBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
