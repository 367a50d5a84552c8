/*
 * Loads an image file scaled down to fit a bounding box, and writes bitmaps out as JPEG files.
 * resizeBitmap reads only the dimensions first, picks a power-of-two sample size, decodes, then
 * scales exactly to fit; saveBitmap creates missing parent directories and overwrites the target.
 */
package com.vellelor.app.cookbook.utlis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存工具类
 */
public class BitmapUtils {

    /**
     * saveBitmap 的 JPEG 质量
     */
    private static final int JPEG_QUALITY = 90;

    /**
     * 读取图片文件并等比缩小到不超过 maxWidth x maxHeight；小于该尺寸的图片按原尺寸返回
     *
     * @return 缩放后的图片，文件不存在或无法解码时返回null
     */
    public static Bitmap resizeBitmap(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode returns no bitmap and only fills
        // outWidth/outHeight; a missing or undecodable file leaves them non-positive, which is
        // caught just below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        // 先按2的幂采样解码，避免把大图整张读入内存
        int sampleSize = 1;
        // Doubling stops once halving again would drop either side below its limit, e.g. 4000x3000
        // into 1000x1000 stops at 2, since 4 would give a height of 750.
        while (options.outWidth / (sampleSize * 2) >= maxWidth
                && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }

        // 再精确缩放到限制尺寸以内，保持宽高比
        float scale = Math.min((float) maxWidth / bitmap.getWidth(),
                (float) maxHeight / bitmap.getHeight());
        // Continuing the example, scale = min(1000/2000, 1000/1500) = 0.5 gives 1000x750; a scale
        // of 1 or more means the decoded image already fits and is returned unscaled.
        if (scale >= 1) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap may hand back the same object, which must not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 把图片以 JPEG 格式保存到 filePath，目录不存在时先创建，已有文件被覆盖
     */
    public static void saveBitmap(String filePath, Bitmap bitmap) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally also runs after a failed write.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
