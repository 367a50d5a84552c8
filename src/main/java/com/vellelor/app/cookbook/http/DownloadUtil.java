/*
 * Downloads one url into the app cache directory and reports the outcome through a
 * DownloadUtilIFace callback. start() builds cache file names from the url and returns at once if
 * the cached file exists. Otherwise it runs a LoadDataAsyncTask that fetches into a temporary
 * ".load" file and renames it on success. The task field is shared between start() and stop():
 * start() sets it when a download begins and the completion callback clears it, so stop() only
 * acts while a download is pending.
 */
package com.vellelor.app.cookbook.http;

import android.content.Context;

import com.vellelor.app.cookbook.R;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.FileUtils;
import com.vellelor.app.cookbook.utlis.MD5Util;
import com.vellelor.app.cookbook.utlis.NetworkUtils;

import java.io.File;

public class DownloadUtil {
    public static final String EX_JPG = ".jpg";
    private static final String EX_LOADING = ".load";
    public static final String EX_MP3 = ".mp3";
    /**
     * Mixed into the hash in start(), so the cache name depends on this class name as well as on
     * the url.
     */
    private static final String KEY = DownloadUtil.class.getName();

    private String url;
    private String fileNameReady;
    private String fileNameLoad;
    private String fileReadyPath;
    private LoadDataAsyncTask task;
    private String exName;
    private DownloadUtilIFace iface;
    private String name;
    private Context context;

    public DownloadUtil(Context context, String url, String name, String exName, DownloadUtilIFace iface) {
        this.url = url;
        this.exName = exName;
        this.iface = iface;
        this.name = name;
        this.context = context;
    }

    public void start() {
        // The same url always hashes to the same name, so separate instances reuse one cached
        // file; exName only picks the suffix, e.g. EX_JPG gives "<hash>.jpg".
        String fileName = MD5Util.MD5(url + KEY);
        fileNameReady = fileName + exName;
        // The download writes to fileNameLoad and is renamed to fileNameReady once complete.
        fileNameLoad = fileName + EX_LOADING;

        String appCache = FileUtils.getAppCachePath(context);
        fileReadyPath = appCache + "/" + fileNameReady;
        final String fileLoadPath = appCache + "/" + fileNameLoad;
        File fileReady = new File(fileReadyPath);
        // Already cached: report success without downloading again
        if (fileReady.exists()) {
            iface.onDownloadSuccess(this, fileReadyPath);
            return;
        }

        task = new LoadDataAsyncTask(context, new AsyncLoadDataListener() {
            @Override
            public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
                // The value returned here is passed as resultData to onGetAsyncLoadDataCompleted
                // below.
                return ClientHttpUtils.getFile(fileLoadPath, url, NetworkUtils.getConnectProxy(context), null, null);
            }

            @Override
            public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
                Integer num = (Integer) resultData;
                // Both a positive result and a successful rename are needed; if the rename fails,
                // the error path runs and the load file is removed.
                if (num > 0 && new File(fileLoadPath).renameTo(new File(fileReadyPath))) {
                    iface.onDownloadSuccess(DownloadUtil.this, fileReadyPath);
                } else {
                    // Remove the partially written file
                    File midFile = new File(fileLoadPath);
                    if (midFile.exists()) {
                        midFile.delete();
                    }

                    iface.onDownloadError(DownloadUtil.this, context.getString(R.string.download_error, name));
                }

                // Clearing the task here makes a later stop() do nothing.
                task = null;
            }

            @Override
            public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
            }

        });
        task.execute();

    }

    public void stop() {
        if (task != null) {
            task.cancel(true);
            File fileReady = new File(fileReadyPath);
            if (fileReady.exists()) {
                fileReady.delete();
            }

        }
    }


    public interface DownloadUtilIFace {
        public void onDownloadSuccess(DownloadUtil downloadUtil, String path);

        public void onDownloadError(DownloadUtil downloadUtil, String msg);
    }
}
