/*
 * Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss; only the 2.x SDK, with
 * another API, is served): a small replacement that keeps objects in a local folder.
 */
package com.alibaba.sdk.android.oss.storage;

import android.util.Log;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.util.OSSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * bucket中的一个object: 上传时把数据写到 本地文件夹/bucket名/key
 */
public class OSSData {

    private final File folder;
    private final OSSBucket bucket;
    private final String key;
    private final Map<String, String> metaHeaders = new LinkedHashMap<String, String>();
    private byte[] data;
    private String contentType;

    public OSSData(File folder, OSSBucket bucket, String key) {
        this.folder = folder;
        this.bucket = bucket;
        this.key = key;
    }

    /**
     * 设置要上传的数据和它的类型
     */
    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    /**
     * 添加自定义元信息(x-oss-meta-*)
     */
    public void addXOSSMetaHeader(String name, String value) {
        // Only logged after upload and never stored, whereas OSS keeps x-oss-meta-* headers with
        // the object.
        metaHeaders.put(name, value);
    }

    /**
     * 上传数据, 已有同名object时覆盖
     */
    public void upload() throws OSSException {
        // Writes to folder/bucket/key instead of sending anything to OSS, so the bucket's host id
        // goes unused.
        File file = new File(new File(folder, bucket.getBucketName()), key);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            throw new OSSException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (OSSLog.isEnableLog()) {
            Log.d(OSSLog.TAG, "upload " + bucket.getBucketName() + "/" + key + " (" + contentType + ", "
                    + data.length + " bytes, meta " + metaHeaders + ")");
        }
    }
}
