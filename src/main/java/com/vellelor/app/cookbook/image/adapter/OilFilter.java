/*
 * Gives a bitmap a smeared look by copying each interior pixel from a randomly chosen neighbour
 * diagonally below and to its right, then writing the result into a new RGB_565 bitmap.
 */
package com.vellelor.app.cookbook.image.adapter;

import android.graphics.Bitmap;

import com.vellelor.app.cookbook.image.ImageFilterIface;

import java.util.Random;

/**
 * @Description: 经典的油画效果
 */
public class OilFilter implements ImageFilterIface {
    @Override
    public Bitmap parseBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        Random random = new Random();
        int iModel = 4;
        // The offset iPos is 0 to 3, so the source is at most width-1 and height-1. Columns and
        // rows 0 and 1 and the last three of each keep their values. Scanning runs from the high
        // end downward, so a source pixel may already have been rewritten.
        for (int i = width - iModel; i > 1; i--) {
            for (int j = height - iModel; j > 1; j--) {
                int iPos = random.nextInt(100000000) % iModel;
                int pos = (j + iPos) * width + i + iPos;
                int color = pixels[pos];
                pos = j * width + i;
                pixels[pos] = color;
            }
        }
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        returnBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return returnBitmap;
    }
}
