/*
 * Picture helpers for the camera and photo picker flow. They check the external-storage mount
 * state, turn an image file into Base64 text of its JPEG encoding, turn bitmaps into PNG bytes,
 * and write bytes or bitmaps to a path while creating missing parent folders. Another helper loads
 * a content Uri scaled down relative to a given screen width. Writing and Uri loading both require
 * storage to be mounted; otherwise they return false or null.
 */
package com.vellelor.app.cookbook.utlis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  照相工具类
 *
 */
public class MyTakePhotoUtil {

	/**
	 * 检测当前设备是否有SD卡
	 * 
	 * @return true:有SD卡 false:没有SD卡
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * @return s:Base64编码String
	 */
	public static String getBase64Img(String pathF) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// decodeFile returns null for a missing or undecodable file, and this method then
		// returns null.
		Bitmap bitmap = BitmapFactory.decodeFile(pathF);
		if (bitmap == null) {
			return null;
		}
		// The image is re-encoded as JPEG at quality 100, so the encoded output is JPEG data
		// whatever format the source file had.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();

		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Base64.DEFAULT inserts line breaks into the output, so the text contains newlines rather
		// than forming one unbroken line.
		byte[] encode = Base64.encode(out.toByteArray(), Base64.DEFAULT);
		String s = new String(encode);

		return s;
	}

	/**
	 * 
	 * 把Bitmap转Byte
	 * 
	 * @param bm
	 *            ：Bitmap图片
	 * @return B：PNG格式的byte数组，bm为null时返回null
	 * 
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		byte[] b = null;

		if (bm == null) {
			return b;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect on the bytes produced.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			b = baos.toByteArray();
		}
		return b;

	}

	/**
	 * 保存方法,把文件保存到某目录
	 * 
	 * @param b
	 *            ：要保存的byte
	 * @param filePath
	 *            ：文件保存路径
	 * @return true: 保存成功 false：保存失败
	 */
	public static boolean Bytes2File(byte[] b, String filePath) {
		boolean flag = false;
		// Returns false whenever external storage is not mounted, even if filePath points
		// somewhere else.
		if (!hasSdcard()) {
			return flag;
		} else {
			File fp = new File(filePath);
			File fparent = fp.getParentFile();

			if (!fparent.exists()) {
				fparent.mkdirs();
			}

			FileOutputStream fos;

			try {
				fos = new FileOutputStream(fp);
				fos.write(b);

			} catch (IOException e) {

				e.printStackTrace();
			}
			// Success is judged only by whether the file exists after the write attempt.
			return fp.exists();
		}
	}

	/**
	 * 压缩Uri数据吗对应的图片资源
	 * 
	 * @param picUri
	 *            选取pic的Uri数据
	 * @return 压缩成功返回压缩后的Bitmap 失败返回null
	 */
	public static Bitmap compressPicture(Uri picUri, int phoneWidth, Context con) {
		Bitmap bitmap = null;
		if (hasSdcard()) {
			InputStream mInputStream = null;

			try {
				mInputStream = con.getContentResolver().openInputStream(picUri);
				if (mInputStream == null) {
					return bitmap;
				}
			} catch (FileNotFoundException e) {
				return bitmap;
			}
			// 直接加载图片时显示OOM 即内存溢出 这是因为加载的图片太大，所以要按比例压缩
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass reads only the image dimensions into outWidth and outHeight, so
			// bitmap stays null here.
			opts.inJustDecodeBounds = true;

			bitmap = BitmapFactory.decodeStream(mInputStream, null, opts);

			opts.inJustDecodeBounds = false;

			int rate;
			// The shorter side divided by phoneWidth, truncated, becomes the sample size. For
			// example, a 3000×4000 image with phoneWidth 1080 gives 3000/1080 = 2.77, which
			// becomes 2, so the image is decoded at about half size.
			if (opts.outHeight > opts.outWidth) {
				rate = (int) ((float) opts.outWidth / phoneWidth);
			} else {
				rate = (int) ((float) opts.outHeight / phoneWidth);
			}
			// 校正比例
			if (rate <= 0) {
				// An image whose shorter side is smaller than phoneWidth yields 0 and is decoded
				// at full size.
				rate = 1;
			}
			opts.inSampleSize = rate;
			try {
				// A fresh stream is opened because the bounds pass has already consumed the first
				// one.
				bitmap = BitmapFactory.decodeStream(con.getContentResolver()
						.openInputStream(picUri), null, opts);
			} catch (FileNotFoundException e) {

			}
		}
		return bitmap;
	}

	/**
	 * 保存Bitmap图片到filePath
	 * 
	 * @param filePath
	 *            保存文件路径
	 * @param mBitmap
	 *            要保存的图片
	 * @return true：保存成功 false：保存失败
	 */
	public static boolean saveBitmap(String filePath, Bitmap mBitmap) {
		boolean isSusscess = false;
		if (mBitmap == null || !hasSdcard()) {
			return isSusscess;
		}
		File f = new File(filePath);
		File fparent = f.getParentFile();

		if (!fparent.exists()) {
			fparent.mkdirs();

		}
		// Creates the empty target file ahead of opening the output stream.
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {

			}
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);

		} catch (FileNotFoundException e) {
			return isSusscess;
		}
		// The bitmap is always written as PNG, whatever extension filePath has.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
			// True is reported only once flush completes without an IOException.
			isSusscess = true;
		} catch (IOException e) {

			e.printStackTrace();
			try {
				fOut.close();
			} catch (IOException e1) {

				e1.printStackTrace();
			}
		}

		return isSusscess;
	}

}
