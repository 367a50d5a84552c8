/*
 * Uploads a local image to the configured API host's /bbsuploadimg endpoint as a single
 * multipart/form-data part and wraps the server's JSON reply in a ClientHttpResult. Each public
 * uploadPic first checks connectivity, then shrinks images larger than 800 pixels on either side,
 * signs the request with an MD5 token over the file name and a millisecond timestamp, and hands
 * the data to one of two private post methods. One path decodes to a Bitmap and posts
 * PNG-compressed bytes from memory; the other writes a resized JPEG to the app cache and streams
 * the file in 4096-byte chunks, reporting percent progress to an optional ProgressListener. Both
 * treat a blank reply, unparsable JSON or a missing "data" object as FAIL.
 */
package com.belvanex.app.linjin.bus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.log.Logger;
import com.vellelor.app.cookbook.utlis.BitmapUtils;
import com.vellelor.app.cookbook.utlis.FileUtils;
import com.vellelor.app.cookbook.utlis.MD5Util;
import com.vellelor.app.cookbook.utlis.NetworkUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileBusBak {
	/**
	 * Bounds for each side of an image; one side over its bound is enough to trigger resizing, and
	 * BitmapUtils.resizeBitmap receives both.
	 */
	private static final int MAX_WIDTH = 800;
	private static final int MAX_HEIGHT = 800;
	/**
	 * Milliseconds for HttpURLConnection: 8 seconds to connect and 60 seconds to read the reply.
	 */
	private static final int ConnectTimeout = 8 * 1000;
	private static final int ReaddataTimeout = 60 * 1000;

	/**
	 * Chunk size for streaming the file body; it is also the step by which upload progress
	 * advances.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Uploads by decoding the file to a Bitmap first, so the body sent is re-encoded PNG data
	 * rather than the original bytes. Returns NONETWORK without reading the file when offline.
	 */
	public static ClientHttpResult uploadPic(final Context mContext,
			final File file) {

		ClientHttpResult result = null;
		if (!NetworkUtils.isConnecting(mContext)) {
			result = ClientHttpResult.NONETWORK;
		} else {
			Bitmap bmp = getUploadBitmap(mContext, file);
			// 上传图片
			Long stime = System.currentTimeMillis();
			String mHost = LinjinConfigurationFactory.getSetting(mContext)
					.getApiHost();
			long time = System.currentTimeMillis();
			// The token hashes the file name, the same time value placed in the query string, and
			// a fixed suffix, so both must come from this one timestamp; e.g. name a.jpg at time
			// 1000 hashes "a.jpg1000" followed by the suffix.
			String token = MD5Util.MD5(file.getName() + time
					+ "YOUR_UPLOAD_SECRET");

			StringBuffer sb = new StringBuffer(mHost);

			sb.append("/bbsuploadimg?");
			sb.append("timestamp=");
			sb.append(time);
			sb.append("&token=");
			sb.append(token);
			String resultdata = null;
			try {
				// Exceptions are only printed; resultdata stays null and is then handled as a
				// blank reply.
				resultdata = post(sb.toString(), bmp, file.getName());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			Long etime = System.currentTimeMillis();
			Logger.log(new StringBuffer("上传图片上传耗时：").append(etime - stime)
					.toString());
			if (StringUtils.isBlank(resultdata)) {
				result = new ClientHttpResult(ResultEnum.FAIL);
			} else {
				try {
					JSONObject m = new JSONObject(resultdata);
					// A reply that parses but lacks a "data" object falls through to FAIL, as does
					// a JSONException.
					JSONObject dataJson = JSONUtils.getJSONObject(m, "data",
							null);
					if (dataJson != null)
						return new ClientHttpResult(ResultEnum.SUCCESS,
								dataJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result = new ClientHttpResult(ResultEnum.FAIL);
			}
		}
		return result;
	}

	/**
	 * Same contract as the other uploadPic, but sends the file's bytes from disk, resized first if
	 * large, and reports progress through the optional listener. The file parameter is reassigned
	 * to the cached copy when resizing happens.
	 */
	public static ClientHttpResult uploadPic(final Context mContext,
			File file, ProgressListener listener) {
		ClientHttpResult result = null;
		if (!NetworkUtils.isConnecting(mContext)) {
			result = ClientHttpResult.NONETWORK;
		} else {

			// 上传图片
			Long stime = System.currentTimeMillis();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only reads the header into outWidth and outHeight without allocating pixels, so a
			// large image is measured cheaply. For example 1600*900 exceeds the width bound and is
			// resized; 800*800 is sent unchanged.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			if (opts.outWidth > MAX_WIDTH || opts.outHeight > MAX_HEIGHT) {
				long mStartTime = System.currentTimeMillis();
				Logger.log(new StringBuffer("上传图片压缩前：").append(opts.outWidth)
						.append("*").append(opts.outHeight).append("---")
						.append(FileUtils.formetFileSize(file.length()))
						.toString());

				Bitmap bm = BitmapUtils.resizeBitmap(file.getPath(), MAX_WIDTH,
						MAX_HEIGHT);

				long mEndTime = System.currentTimeMillis();
				Logger.log(new StringBuffer("压缩耗时：")
						.append((mEndTime - mStartTime)).toString());
				mStartTime = System.currentTimeMillis();

				// The cache name is the current millisecond time plus .jpg, so each resized upload
				// gets a new file in the app cache.
				String mFile = FileUtils.getAppCachePath(mContext) + "/"
						+ System.currentTimeMillis() + ".jpg";
				BitmapUtils.saveBitmap(mFile, bm);
				mEndTime = System.currentTimeMillis();
				Logger.log(new StringBuffer("保存耗时：").append(
						(mEndTime - mStartTime)).toString());

				// From here on the token, the form filename and the streamed body all refer to the
				// cached copy.
				file = new File(mFile);
				Logger.log(new StringBuffer("上传图片压缩后：").append(bm.getWidth())
						.append("*").append(bm.getHeight()).append("---")
						.append(FileUtils.formetFileSize(file.length()))
						.toString());
				// Recycled after its size is logged, since the pixels are no longer needed once
				// the file is saved.
				bm.recycle();
			}

			Long etime = System.currentTimeMillis();
			Logger.log(new StringBuffer("上传图片压缩耗时：").append(
					(etime - stime)).toString());

			stime = System.currentTimeMillis();
			String mHost = LinjinConfigurationFactory.getSetting(mContext)
					.getApiHost();
			long time = System.currentTimeMillis();
			// Computed after any resize, so the hashed name is the cached file's name when one was
			// written.
			String token = MD5Util.MD5(file.getName() + time
					+ "YOUR_UPLOAD_SECRET");

			StringBuffer sb = new StringBuffer(mHost);

			sb.append("/bbsuploadimg?");
			sb.append("timestamp=");
			sb.append(time);
			sb.append("&token=");
			sb.append(token);

			// The constructor opens the input stream immediately; the streaming post closes it
			// after writing.
			FormFile fromFile = new FormFile(file, file.getName(), "photo");
			String resultdata = null;
			try {
				resultdata = post(sb.toString(), fromFile, null, listener);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			etime = System.currentTimeMillis();
			Logger.log(new StringBuffer("上传图片上传耗时：").append(etime - stime)
					.toString());
			if (StringUtils.isBlank(resultdata)) {
				result = new ClientHttpResult(ResultEnum.FAIL);
			} else {
				try {
					JSONObject m = new JSONObject(resultdata);
					JSONObject dataJson = JSONUtils.getJSONObject(m, "data",
							null);
					if (dataJson != null)
						return new ClientHttpResult(ResultEnum.SUCCESS,
								dataJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result = new ClientHttpResult(ResultEnum.FAIL);
			}
		}
		return result;
	}

	/**
	 * Returns the bitmap to upload: a resized one when either side exceeds the bounds, else the
	 * full decode of the original file. Nothing is written to disk here; the reassigned file only
	 * feeds the log line.
	 */
	private static Bitmap getUploadBitmap(final Context mContext, File file) {

		Long stime = System.currentTimeMillis();
		Bitmap bmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		if (opts.outWidth > MAX_WIDTH || opts.outHeight > MAX_HEIGHT) {
			Logger.log("上传图片压缩前：" + opts.outWidth + "*" + opts.outHeight + "---"
					+ FileUtils.formetFileSize(file.length()));

			bmp = BitmapUtils.resizeBitmap(file.getPath(), MAX_WIDTH,
					MAX_HEIGHT);
			String mFile = FileUtils.getAppCachePath(mContext) + "/"
					+ System.currentTimeMillis() + ".jpg";
			file = new File(mFile);
			Logger.log("上传图片压缩后：" + bmp.getWidth() + "*" + bmp.getHeight()
					+ "---" + FileUtils.formetFileSize(file.length()));
		}
		// Reached with bmp null only when no resize happened.
		if (bmp == null) {
			bmp = BitmapFactory.decodeFile(file.getPath());
		}
		Long etime = System.currentTimeMillis();
		Logger.log("上传图片压缩耗时：" + (etime - stime));
		return bmp;
	}

	/**
	 * Posts an in-memory bitmap as one multipart part named "file", sizing the body up front so
	 * Content-Length matches the exact bytes written. Returns the reply body with line breaks
	 * removed, or null on any failure inside the connection block.
	 */
	private static String post(String path, Bitmap bitmap, String name)
			throws Exception { // 直接通过HTTP协议提交数据到服务器,实现表单提交功能
		String BOUNDARY = "---------------------------7da2137580612";
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		/*
		 * PREFIX 前缀 -- ; LINEND 换行结束 \r\n
		 */
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compression happens before the connection opens so the byte count is known for
		// Content-Length.
		bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
		byte[] fileBuff = baos.toByteArray();

		StringBuilder fileExplain = new StringBuilder();
		fileExplain.append(PREFIX);
		fileExplain.append(BOUNDARY);
		fileExplain.append(LINE_END);

		fileExplain.append("Content-Disposition: form-data;name=\"" + "file"
				+ "\";filename=\"" + name + "\"");
		fileExplain.append(LINE_END);
		fileExplain.append("Content-Type: application/octet-stream");
		fileExplain.append(LINE_END);
		fileExplain.append(LINE_END);

		// Body length is part header bytes plus image bytes plus closing delimiter; each piece is
		// measured with the same getBytes() call later used to write it, keeping the header and
		// the stream in agreement.
		int dataLength = fileExplain.toString().getBytes().length;
		dataLength += fileBuff.length;
		// Closing delimiter: CRLF ends the data, then -- boundary -- marks the last part.
		String end = LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END
				+ LINE_END;
		dataLength = dataLength + end.getBytes().length;
		/*
		 * 请求头和请求正文必须用换行分开,否则请求无效 注:正文不换行,服务器收不到参数.
		 */

		HttpURLConnection con = null;
		try {
			URL url = new URL(path);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "close");
			con.setRequestProperty("Charset", "UTF-8");
			// The header's boundary lacks the leading --, which PREFIX adds only inside the body.
			con.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
					+ BOUNDARY);
			con.setRequestProperty("Content-Length",
					String.valueOf(dataLength));
			// 提交表单数据:
			con.setConnectTimeout(ConnectTimeout);
			con.setReadTimeout(ReaddataTimeout);

			Long stime = System.currentTimeMillis();
			DataOutputStream dos = new DataOutputStream(con.getOutputStream());
			dos.write(fileExplain.toString().getBytes());
			dos.write(fileBuff);
			dos.write(end.getBytes());

			dos.flush();
			dos.close();

			Long etime = System.currentTimeMillis();
			Logger.log(new StringBuffer("上传完成：").append((etime - stime))
					.toString());

			stime = System.currentTimeMillis();
			StringBuilder outString = new StringBuilder();
			String line;
			String result = "";
			// Reading the input stream completes the request and waits for the response, bounded
			// by the read timeout.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					con.getInputStream(), "utf-8"));
			while ((line = reader.readLine()) != null) {
				outString.append(line);
			}
			result = outString.toString();
			if (reader != null)
				reader.close();
			etime = System.currentTimeMillis();
			Logger.log(new StringBuffer("获取结果：").append((etime - stime))
					.toString());
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while connecting, writing or reading yields null, which callers report
			// as FAIL; the finally block disconnects on both paths.
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Streams a FormFile in BUFFER_SIZE chunks. The cookie, when non-null, is sent as a Cookie
	 * header; uploadPic passes null.
	 */
	private static String post(String path, FormFile uploadFile, String cookie,
			ProgressListener listener) throws Exception { // 直接通过HTTP协议提交数据到服务器,实现表单提交功能
		String BOUNDARY = "---------------------------7da2137580612";
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		/*
		 * PREFIX 前缀 -- ; LINEND 换行结束 \r\n
		 */

		StringBuilder fileExplain = new StringBuilder();
		fileExplain.append(PREFIX);
		fileExplain.append(BOUNDARY);
		fileExplain.append(LINE_END);
		fileExplain.append("Content-Disposition: form-data;name=\"" + "file"
				+ "\";filename=\"" + uploadFile.filname + "\"");
		fileExplain.append(LINE_END);
		// Uses the FormFile's content type, which defaults to application/octet-stream.
		fileExplain.append("Content-Type: " + uploadFile.contentType);
		fileExplain.append(LINE_END);
		fileExplain.append(LINE_END);

		int dataLength = fileExplain.toString().getBytes().length;
		// The file length is counted only when the stream opened; if it did not, the read below
		// throws and the catch returns null.
		if (uploadFile.inStream != null) {
			dataLength += uploadFile.file.length();
		}

		String end = LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END
				+ LINE_END;
		dataLength = dataLength + end.getBytes().length;
		/*
		 * 请求头和请求正文必须用换行分开,否则请求无效 注:正文不换行,服务器收不到参数.
		 */

		HttpURLConnection con = null;
		try {
			URL url = new URL(path);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			if (cookie != null) {
				con.setRequestProperty("Cookie", cookie);
			}
			con.setRequestProperty("Connection", "close");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
					+ BOUNDARY);
			con.setRequestProperty("Content-Length",
					String.valueOf(dataLength));
			// 提交表单数据:
			con.setConnectTimeout(ConnectTimeout);
			con.setReadTimeout(ReaddataTimeout);

			Long stime = System.currentTimeMillis();
			DataOutputStream dos = new DataOutputStream(con.getOutputStream());
			dos.write(fileExplain.toString().getBytes());
			InputStream is = uploadFile.inStream;
			byte[] bytes = new byte[BUFFER_SIZE];
			int len = 0;
			int curLen = 0;
			while ((len = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
				dos.write(bytes, 0, len);
				// Progress advances by the full buffer size per read rather than by len, and is
				// divided by the whole body length including headers. For example after three
				// reads curLen is 12288; with dataLength 20000 the listener gets 61.
				curLen += BUFFER_SIZE;
				if (listener != null) {
					int rate = curLen * 100 / dataLength;
					listener.onProgress(rate);
				}
			}
			// The stream opened by FormFile is closed once all its bytes are written, before the
			// closing delimiter.
			is.close();
			dos.write(end.getBytes());

			dos.flush();
			dos.close();

			Long etime = System.currentTimeMillis();
			Logger.log(new StringBuffer("上传完成：").append((etime - stime))
					.toString());

			stime = System.currentTimeMillis();
			StringBuilder outString = new StringBuilder();
			String line;
			String result = "";
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					con.getInputStream(), "utf-8"));
			// Lines are joined without separators, so multi-line JSON still parses but loses its
			// line breaks.
			while ((line = reader.readLine()) != null) {
				outString.append(line);
			}
			result = outString.toString();
			if (reader != null)
				reader.close();
			etime = System.currentTimeMillis();
			Logger.log(new StringBuffer("获取结果：").append((etime - stime))
					.toString());
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * 文件上传的内部类
	 * 
	 */
	private static class FormFile {
		/* 上传文件的数据 */
		public File file;
		/**
		 * Null when the file could not be opened; the streaming post checks it when sizing the
		 * body.
		 */
		public InputStream inStream;
		/* 文件名称 */
		public String filname;
		/* 请求参数名称 */
		public String parameterName;
		/* 内容类型 */
		public String contentType = "application/octet-stream";

		/**
		 * Opens the file stream at construction; a missing file is only printed, leaving inStream
		 * null.
		 */
		public FormFile(File file, String filname, String parameterName) {
			try {
				this.inStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			this.file = file;
			this.filname = filname;
			this.parameterName = parameterName;
		}
	}

	/**
	 * Receives upload progress as an integer percentage computed in the streaming post.
	 */
	public interface ProgressListener {
		public void onProgress(int rate);
	}
}
