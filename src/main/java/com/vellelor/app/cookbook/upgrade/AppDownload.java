/*
 * Downloads a URL into a file on the calling thread, optionally resuming a partial file with a
 * Range request. The response status decides whether to append or restart. Progress is reported
 * only when the length is known. downloaded is called only after the streams are closed and the
 * connection is released, so it is never called when an exception is thrown.
 */
package com.vellelor.app.cookbook.upgrade;

import com.vellelor.app.cookbook.http.ClientHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过 HTTP 下载文件到本地，并报告进度
 */
public class AppDownload {

    /**
     * 下载进度监听
     */
    public interface DownloadListener {
        /**
         * @param progress 已下载的百分比 0～100，只在变化时回调；服务器未给出长度时不回调
         */
        void downloading(int progress);

        /**
         * 下载完成
         */
        void downloaded();
    }

    /**
     * 下载 urlStr 到 dest，在调用线程中执行。
     *
     * @param append true 时若 dest 已存在，请求其余部分（Range）并接在文件后面；
     *               服务器不支持续传（返回 200）时从头下载
     * @throws IOException 连接失败或服务器返回 200、206 以外的状态
     */
    public static void download(String urlStr, File dest, boolean append,
                                DownloadListener downloadListener) throws IOException {
        // A missing file, or append set to false, starts from byte 0.
        long existSize = (append && dest.isFile()) ? dest.length() : 0;

        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        conn.setConnectTimeout(ClientHttpUtils.CONNECTION_TIMEOUT);
        conn.setReadTimeout(ClientHttpUtils.DATE_TIMEOUT);
        if (existSize > 0) {
            conn.setRequestProperty("Range", "bytes=" + existSize + "-");
        }
        try {
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                // 200 means the server ignored the Range header and sends the whole file, so the
                // file is overwritten rather than appended to.
                existSize = 0;
            } else if (status != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("download fail, http status " + status);
            }

            long length = conn.getContentLength();
            // getContentLength counts only the bytes being sent, so already-saved bytes are added.
            // E.g. 500 present and 1500 sent give 2000, and after 500 more bytes progress is 1000
            // × 100 / 2000 = 50. -1 (unknown) disables progress.
            long totalSize = length > 0 ? existSize + length : -1;
            long downloadSize = existSize;
            int lastProgress = -1;

            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(dest, existSize > 0);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    downloadSize += len;
                    if (totalSize > 0) {
                        int progress = (int) (downloadSize * 100 / totalSize);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            downloadListener.downloading(progress);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        downloadListener.downloaded();
    }
}
