/*
 * Uploads images from the app in two ways: a hand-built multipart HTTP POST to the API host with a
 * progress callback, or a direct object upload through the OSS SDK. Every path first runs the
 * image through resizeBitmap, which writes a downscaled JPEG copy into the app cache only when the
 * image exceeds the limits for the current connection type. The OSS paths share static state
 * (keys, bucket name, service, bucket) that InitOssService fills in, so each OSS upload method
 * calls it before touching ossService or bucket. Results come back as ClientHttpResult with
 * SUCCESS or FAIL, and the HTTP path also returns NONETWORK.
 */
package com.belvanex.app.linjin.bus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.vellelor.app.cookbook.bo.ConnectionTypeEnum;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.log.Logger;
import com.vellelor.app.cookbook.utlis.AppUtils;
import com.vellelor.app.cookbook.utlis.BitmapUtils;
import com.vellelor.app.cookbook.utlis.FileUtils;
import com.vellelor.app.cookbook.utlis.MD5Util;
import com.vellelor.app.cookbook.utlis.NetworkUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;
import com.belvanex.app.linjin.util.HandleException;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件
 *
 */
public class UploadFileBus {
	// 图片最大像素
    public static final int MAX_PICTURE_WIDTH = 725;
    /**
     * Size limits used when the connection is Wi-Fi; a picture wider or taller than these is
     * scaled down before upload.
     */
    public static final int MAX_PICTURE_HEIGHT= 825;
    
    /**
     * Tighter limits used for any connection that is not Wi-Fi, so mobile uploads send smaller
     * files.
     */
    private static final int MAX_PICTURE_WIDTH_MOBILE = 475;
    private static final int MAX_PICTURE_HEIGHT_MOBILE = 480;
    
    /**
     * Filled by InitOssService and read later by the token generator each time a request is
     * signed, so calling InitOssService again changes the keys used from then on.
     */
    static String accessKey;
    static String screctKey;
    static String bucketName;
    /**
     * Null until InitOssService runs; syncUpload and SyncUploadFiles depend on it having run
     * first.
     */
    private static OSSBucket bucket;
    private static OSSService ossService;
    
    /**
     * Checks the network and the file, resizes the image, builds a signed URL, posts the file
     * through post, and maps the response body to a result; a blank or unparsable body, or one
     * without a data object, gives FAIL.
     */
    public static ClientHttpResult uploadPic(Context context, String image, ProgressListener listener){
		ClientHttpResult t = null;
		// Returns NONETWORK both when there is no connection and when the source file is missing.
		if (!NetworkUtils.isConnecting(context) || !new File(image).exists()) {
			t = ClientHttpResult.NONETWORK;
			return t;
		}
		
		// May return the original path unchanged when the image already fits the limits.
		String imagePath = UploadFileBus.resizeBitmap(context, image);
		File imageFile = new File(imagePath);
		
		long netWorkStartTime = System.currentTimeMillis();
		String url = LinjinConfigurationFactory.getSetting(context).getApiHost();
		long timestamp = System.currentTimeMillis();
		// The token is the MD5 of the uploaded file's name, the same timestamp sent in the query,
		// and a fixed suffix, so the server can recompute it from the request.
		String token =  MD5Util.MD5(imageFile.getName() + timestamp +"UPLOAD_TOKEN_SALT_PLACEHOLDER");
		StringBuffer sb = new StringBuffer(url).append("/bbsuploadimg?timestamp=").append(timestamp).append("&token=").append(token);
		FormFile formFile = new FormFile(imageFile, imageFile.getName(), "photo");
		String data2 = null;
		try {
			// post swallows its own errors and returns null, which the blank check below turns
			// into FAIL.
			data2 = post(sb.toString(), formFile, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		long netWorkEndTime = System.currentTimeMillis();
		Logger.log(new StringBuffer("上传图片上传耗时：").append(netWorkEndTime - netWorkStartTime).toString());
		if(StringUtils.isBlank(data2)){
            t = new ClientHttpResult(ResultEnum.FAIL);
        }else{
            try {
                JSONObject resultJo = new JSONObject(data2);
                // Only a response with a "data" object counts as success; that object becomes the
                // result payload.
                JSONObject dataJo = JSONUtils.getJSONObject(resultJo,"data",null);
                if(dataJo != null){
                    t = new ClientHttpResult(ResultEnum.SUCCESS, dataJo);
                }else{
                    t = new ClientHttpResult(ResultEnum.FAIL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                t = new ClientHttpResult(ResultEnum.FAIL);
            }
		}
		return t;
	}
	
	//压缩bitmap
	public static String resizeBitmap(Context context, String image){
		String camimage = image;
		
		int maxWidth = MAX_PICTURE_WIDTH_MOBILE;
		int maxHeight = MAX_PICTURE_HEIGHT_MOBILE;
		
		if (NetworkUtils.getConnectionType(context) == ConnectionTypeEnum.WIFI){
		    maxWidth = MAX_PICTURE_WIDTH;
	        maxHeight = MAX_PICTURE_HEIGHT;
        }
		
		BitmapFactory.Options outBitmap = new BitmapFactory.Options();
        // Decodes only the dimensions into outWidth/outHeight without loading pixels, so the size
        // check is cheap.
        outBitmap.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, outBitmap);
        if(outBitmap.outWidth>maxWidth||outBitmap.outHeight>maxHeight){
        	
        	long mStartTime = System.currentTimeMillis();
    		Logger.log(new StringBuffer("上传图片压缩前：").append(outBitmap.outWidth).append("*").append(outBitmap.outHeight)
    		        .append("---").append(FileUtils.formetFileSize(new File(image).length())).toString());
            Bitmap smallBitmap = BitmapUtils.resizeBitmap(image, maxWidth, maxHeight);
    		long mEndTime = System.currentTimeMillis();
            Logger.log(new StringBuffer("压缩耗时：").append(mEndTime-mStartTime).toString());
            
            mStartTime = System.currentTimeMillis();
    		// Named by the current millisecond time, so each resize writes a new file in the cache
    		// directory.
    		camimage=FileUtils.getAppCachePath(context)+"/"+System.currentTimeMillis() + ".jpg";
    		BitmapUtils.saveBitmap(camimage, smallBitmap);
            mEndTime = System.currentTimeMillis();
            Logger.log(new StringBuffer("保存耗时：").append(mEndTime-mStartTime).toString());

            Logger.log(new StringBuffer("上传图片压缩后：").append(smallBitmap.getWidth()).append("*").append(smallBitmap.getHeight())
                    .append("---").append(FileUtils.formetFileSize(new File(camimage).length())).toString());
    		// Recycled only after saving and after the log line reads its width and height.
    		smallBitmap.recycle();
        }
        return camimage;
	}
	
	/**
	 * Read timeout 90000 ms, connect timeout 8000 ms, and a 1024-byte copy buffer.
	 */
	private static final int ReaddataTimeout = 90*1000;
	private static final int ConnectTimeout = 8*1000;
	private static final int BUFFER_SIZE = 1 * 1024;// 默认传送缓存大小
	
	/**
	 * Writes one multipart part (header, raw file bytes, closing boundary) with a precomputed
	 * Content-Length, reports progress per chunk, and returns the response body as one string, or
	 * null on any exception.
	 */
	private static String post(String url, FormFile uploadFile,ProgressListener listener) throws Exception {
		HttpURLConnection con = null;
		final String BOUNDARY = "---------------------------7da2137580612"; // 数据分隔线
		final String endline = "\r\n--" + BOUNDARY + "--\r\n\r\n";// 数据结束标志
		int fileDataLength = 0;
		StringBuilder fileExplain = new StringBuilder();
		fileExplain.append("--");
		fileExplain.append(BOUNDARY);
		fileExplain.append("\r\n");
		fileExplain.append("Content-Disposition: form-data;name=\""
				+ "file" + "\";filename=\""
				+ uploadFile.filname + "\"");
		fileExplain.append("\r\n");
		fileExplain.append("Content-Type: " + uploadFile.contentType);
		fileExplain.append("\r\n\r\n");

		// Content-Length is the part header's byte count plus the file's length plus the closing
		// boundary's byte count, and it must match the bytes actually written.
		fileDataLength = fileExplain.toString().getBytes().length;
		// The file length is added only when FormFile managed to open the stream.
		if (uploadFile.inStream != null) {
		    fileDataLength += uploadFile.file.length();
		}

		fileDataLength += endline.getBytes().length;
		try {
            URL urlUrl = new URL(url);
            con = (HttpURLConnection) urlUrl.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + BOUNDARY);
            con.setRequestProperty("Content-Length",String.valueOf(fileDataLength));
            con.setConnectTimeout(ConnectTimeout);
            con.setReadTimeout(ReaddataTimeout);
            long hsStartTime = System.currentTimeMillis();
            // Opening the output stream is the point where the connection is made and the headers
            // are sent.
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            dos.write(fileExplain.toString().getBytes());
            InputStream in = uploadFile.inStream;
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            int temSize = 0;
            int percent = 0;
            while ((len = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                dos.write(buffer, 0, len) ;
                if(listener!=null){
	                temSize += BUFFER_SIZE;
	                // temSize grows by the buffer size per chunk; with fileDataLength 10240, after
	                // three chunks temSize is 3072 and percent is 30.
	                percent = temSize * 100 / fileDataLength;
	                listener.onProgress(percent);
                }
            }
            in.close();
            dos.write(endline.getBytes());
            dos.flush() ;
            dos.close();
            long hsEndTime = System.currentTimeMillis();
            Logger.log(new StringBuffer("上传完成：").append(hsEndTime-hsStartTime).toString());
            hsStartTime = System.currentTimeMillis();
            StringBuilder outString = new StringBuilder();
            // Response lines are joined without separators, which is fine for a single JSON body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                outString.append(line);
            }
	        if (reader != null) {
	            reader.close();
	        }
	        hsEndTime = System.currentTimeMillis();
	        Logger.log(new StringBuffer("获取结果：").append(hsEndTime-hsStartTime).toString());
	        return  outString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (con != null) {
                // Runs on both success and failure, so the connection is released before either
                // return.
                con.disconnect();
            }
        }
		return null;
	}

	/**
	 * Holds the file to send and an input stream opened on it; if the file can't be opened,
	 * inStream stays null.
	 */
	private static class FormFile {
		/* 上传文件的数据 */
		public InputStream inStream;
		public File file;
		/* 文件名称 */
		public String filname;
		/* 请求参数名称 */
		public String parameterName;
		/* 内容类型 */
		public String contentType = "application/octet-stream";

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
     * Resizes, re-encodes and uploads each path in order. It stops with FAIL at the first image
     * that can't be decoded or uploaded; files already uploaded stay uploaded. A null or empty
     * list returns null, and success carries no payload.
     */
    public static ClientHttpResult SyncUploadFiles(Context context,List<String> bigList)
    {   
        InitOssService(context);

        if(bigList!=null&&bigList.size()>0)
        {
            for (int i = 0; i < bigList.size(); i++) {
				String imagePath=resizeBitmap(context,bigList.get(i));
            	
            	ByteArrayOutputStream out = new ByteArrayOutputStream();
    			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
    			if (bitmap == null) {
    				return new ClientHttpResult(ResultEnum.FAIL);
    			}
    			// Re-encodes at JPEG quality 100 into memory, so even an unresized image is
    			// uploaded as a freshly encoded JPEG.
    			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    			try {
    				out.flush();
    			} catch (IOException e) {
    				e.printStackTrace();
    			} finally {
    				try {
    					out.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}

    			byte[] dataToUpload = out.toByteArray();
    			// Each upload gets a random object key under the testpic/ prefix with a .jpeg
    			// extension.
    			String uuid = LinjinHelper.generateRandomFilename();
    			String label = "testpic/" + uuid;
    			String name = label + ".jpeg";
    			OSSData data = ossService.getOssData(bucket, name);

    			data.setData(dataToUpload, "image/jpeg");

    			data.addXOSSMetaHeader("x-oss-meta-name1", "value1");
    			try {
    				data.upload();
    			} catch (OSSException e) {
    				HandleException.handleException(e);
                    return new ClientHttpResult(ResultEnum.FAIL);
    			}
			}
            return new ClientHttpResult(ResultEnum.SUCCESS, null);
        }
        return null;
    }
    
    /**
     * Uploads a single image the same way as SyncUploadFiles, and on success returns the object's
     * http URL built from the bucket name, the bucket host and the key.
     */
    public static ClientHttpResult syncUpload(Context context, String image) {
        
        InitOssService(context);
        
        String imagePath=resizeBitmap(context,image);
        
        ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			return new ClientHttpResult(ResultEnum.FAIL);
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		byte[] dataToUpload = out.toByteArray();
		String uuid = LinjinHelper.generateRandomFilename();
		String label = "testpic/" + uuid;
		String name = label + ".jpeg";
		String ulr="http://"+bucketName+"."+bucket.getBucketHostId()+"/"+name;
		OSSData data = ossService.getOssData(bucket, name);

		data.setData(dataToUpload, "image/jpeg");

		data.addXOSSMetaHeader("x-oss-meta-name1", "value1");
		ClientHttpResult t = null;
		try {
			data.upload();
            t = new ClientHttpResult(ResultEnum.SUCCESS,ulr);
		} catch (OSSException e) {
			HandleException.handleException(e);
            t = new ClientHttpResult(ResultEnum.FAIL);
		}
        return t;
    }

    /**
     * Reads the keys and bucket name through AppUtils.getMetaValue and configures the shared OSS
     * service: region host, private ACL, access-key authentication, a custom request signer and
     * client timeouts. It must run before any use of bucket or ossService.
     */
    public static void InitOssService(Context context)
    {
        accessKey = AppUtils.getMetaValue(context, "OSS_ACCESS_KEY");
        screctKey = AppUtils.getMetaValue(context, "OSS_SECRTE_KEY");
        bucketName = AppUtils.getMetaValue(context, "OSS_BUCKET_NAME");

        OSSLog.enableLog();
        ossService = OSSServiceProvider.getService();
        ossService.setApplicationContext(context);

        ossService.setGlobalDefaultHostId("oss-cn-shenzhen.aliyuncs.com");
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                    String ossHeaders, String resource) {
                // The string to sign joins method, MD5, content type and date with newlines, then
                // appends the OSS headers and resource directly, and it is signed with the stored
                // key pair.
                String content = new StringBuilder().append(httpMethod).append("\n").append(md5)
                        .append("\n").append(type).append("\n").append(date).append("\n")
                        .append(ossHeaders).append(resource).toString();

                String token = OSSToolKit.generateToken(accessKey, screctKey, content);
                return token;
            }
        });

        // Passes the device clock, in epoch seconds, to the SDK.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentTaskNum(5); // 同一时间最大并发任务数
        conf.setIsSecurityTunnelRequired(true); // 是否启用安全隧道
        ossService.setClientConfiguration(conf);
        
         // Fetched last so the bucket is created after the service has all its settings.
         bucket = ossService.getOssBucket(bucketName);
    }
    
    /**
     * Receives the percentage computed in post after each chunk is written; it is called only when
     * a listener is passed.
     */
    public interface ProgressListener {
        void onProgress(int progress);
	 }
}
