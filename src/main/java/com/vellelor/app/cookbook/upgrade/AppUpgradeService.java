/*
 * Downloads an upgrade APK in the background and reports progress in a status-bar notification.
 * onStartCommand builds the notification and starts an AppUpgradeThread. The thread chooses
 * destFile from the URL and calls AppDownload with downloadListener, whose callbacks post messages
 * to mHandler. mHandler updates or cancels the notification and, on success, calls install.
 * destFile and the notification fields are shared by the thread, the listener and the handler, so
 * onStartCommand must run before any message is handled.
 */
package com.vellelor.app.cookbook.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.vellelor.app.cookbook.R;
import com.vellelor.app.cookbook.utlis.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 
 * 下载程序的后台服务
 * 
 */
public class AppUpgradeService extends Service {

    /**
     * Intent extra key under which AppUpgradeDialog passes the download URL.
     */
    public static final String DOWNLOAD_URL = "downloadUrl";

    public static final int APP_VERSION_LATEST = 0;
    public static final int APP_VERSION_OLDER = 1;

    /**
     * 消息Handler
     */
    private static final int DOWNLOAD_SUCCESS = 0;
    /**
     * These values are sent as Message.what by the thread and the listener, and mHandler switches
     * on them.
     */
    private static final int DOWNLOAD_LOADING = 1;
    private static final int DOWNLOAD_FAIL = -1;

    private String mDownloadUrl = null;
    /**
     * Every notify and cancel call uses this one id, so each progress update replaces the same
     * notification instead of adding another.
     */
    public static final int mNotificationId = 100;
    // 创建通知
    private NotificationManager mNotificationManager = null;
    private Notification mNotification = null;
    // 创建通知事件
    private PendingIntent mPendingIntent = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mDownloadUrl = intent.getStringExtra(DOWNLOAD_URL);
        /**
         * 检测SD卡状态
         */
        String state = Environment.getExternalStorageState();
        // Without mounted external storage, no notification is shown and no thread starts. The
        // redeliver flag only asks the system to resend this intent if the process is killed
        // before the service stops.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return START_REDELIVER_INTENT;
        }
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.contentView = new RemoteViews(getApplication().getPackageName(),
                R.layout.app_upgrade_notification);
        // 创建通知事件
        Intent completingIntent = new Intent();
        completingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        completingIntent.setClass(getApplication().getApplicationContext(), AppUpgradeService.class);
        mPendingIntent = PendingIntent.getActivity(this, com.vellelor.app.cookbook.R.string.app_name, completingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 通知栏消息
        mNotification.icon = R.drawable.notify_icon;
        mNotification.tickerText = getString(R.string.update_start);
        mNotification.contentIntent = mPendingIntent;
        // 加载视图
        mNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, 0, false);
        mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "0%");
        // 显示通知
        mNotificationManager.cancel(mNotificationId);
        mNotificationManager.notify(mNotificationId, mNotification);
        // 开启线程
        AppUpgradeThread mAppUpgradeThread = new AppUpgradeThread();
        mAppUpgradeThread.start();
        return START_REDELIVER_INTENT;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, which
     * is the main thread. All notification and toast work below therefore runs there, even when
     * AppUpgradeThread sends the message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWNLOAD_SUCCESS:
                mNotification.contentView.setViewVisibility(R.id.app_upgrade_progressblock, View.GONE);
                mNotification.defaults = Notification.DEFAULT_SOUND;
                mNotification.contentIntent = mPendingIntent;
                mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, getString(R.string.update_end));
                // The final state is posted and then cancelled at once, so the finished
                // notification does not stay in the status bar; the install screen opened below
                // follows.
                mNotificationManager.notify(mNotificationId, mNotification);
                mNotificationManager.cancel(mNotificationId);
                Toast.makeText(getApplicationContext(), R.string.app_upgrade_download_sucess, Toast.LENGTH_LONG).show();
                install(destFile);
                break;
            case DOWNLOAD_LOADING:
                // msg.obj carries the percentage boxed by downloading(); a value of 42 sets the
                // bar to 42 of 100 and the text to 42%.
                int pros = (Integer) msg.obj;
                mNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, pros, false);
                mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, pros + "%");
                // 显示通知
                mNotificationManager.notify(mNotificationId, mNotification);
                break;
            case DOWNLOAD_FAIL:
                Toast.makeText(getApplicationContext(), R.string.app_upgrade_download_fail, Toast.LENGTH_LONG).show();
                // 删除通知
                mNotificationManager.cancel(mNotificationId);
                break;
            }
        }
    };

    /**
     * 下载文件的完整路径
     */
    private File destFile = null;

    /**
     * Runs the storage check, file preparation and download off the main thread, then stops the
     * service.
     */
    class AppUpgradeThread extends Thread {

        @Override
        public void run() {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // 保存路径
                destFile = new File(FileUtils.getUpgradePath(AppUpgradeService.this, mDownloadUrl));
                // 如果存在, 则删除文件, 重新下载
                if (destFile.exists()) {
                    destFile.delete();
                }
                // The checks short-circuit in order. A missing file, a non-regular file, an
                // archive that PackageManager cannot read, or a package name or signature that
                // differs from the running app each leads to a download. Only a file that passes
                // all four is installed directly.
                if ((!destFile.exists()) || (!destFile.isFile()) || (!checkApkFile(destFile.getPath()))
                        || (!isSameSignature(destFile.getPath()))) {
                    // Any exception from AppDownload becomes a DOWNLOAD_FAIL message, which shows
                    // the failure toast and removes the notification.
                    try {
                        // 正式下载文件
                        AppDownload.download(mDownloadUrl, destFile, false, downloadListener);
                    } catch (Exception e) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWNLOAD_FAIL;
                        mHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                } else {
                    // 安装更新
                    install(destFile);
                }
            }
            // Reached on every path through run, including when storage is not mounted.
            AppUpgradeService.this.stopSelf();
        }
    }

    /**
     * 
     * 检查下载的安装包是否有效. 检查方法: 能获取到包的信息
     * 
     * @param fileFullName 文件路径
     * @return true有效 false无效
     */
    public boolean checkApkFile(String fileFullName) {
        try {
            PackageManager pManager = this.getPackageManager();
            // An archive counts as valid when PackageManager can parse package info from it; a
            // null result or any exception gives false.
            PackageInfo pInfo = pManager.getPackageArchiveInfo(fileFullName, PackageManager.GET_ACTIVITIES);
            return pInfo == null ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查安装包的包名和签名是否与当前程序一致
     * 
     * @param fileFullName 文件路径
     * @return true一致 false不一致
     */
    private boolean isSameSignature(String fileFullName) {
        try {
            PackageManager pManager = this.getPackageManager();
            PackageInfo archive = pManager.getPackageArchiveInfo(fileFullName, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Missing package info or a missing signature array gives false, and so does an
            // archive with zero signatures.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            // The archive must declare this app's own package name.
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Signatures are compared as sets, so order and repeats are ignored: archive [A, B]
            // matches installed [B, A], while [A] does not match [A, B].
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callbacks from AppDownload only post messages and leave every notification change to
     * mHandler.
     */
    private AppDownload.DownloadListener downloadListener = new AppDownload.DownloadListener() {

        @Override
        public void downloading(int progress) {
            Message msg = mHandler.obtainMessage();
            msg.what = DOWNLOAD_LOADING;
            msg.obj = progress;
            mHandler.sendMessage(msg);
        }

        @Override
        public void downloaded() {
            // The finished file is checked again with the same four tests used before downloading,
            // so an unreadable or differently signed APK reports failure instead of being
            // installed.
            if ((destFile.exists()) && (destFile.isFile()) && (checkApkFile(destFile.getPath()))
                    && (isSameSignature(destFile.getPath()))) {
                // 通知完成
                Message msg = mHandler.obtainMessage();
                msg.what = DOWNLOAD_SUCCESS;
                mHandler.sendMessage(msg);
            } else {
                // 通知失败
                Message msg = mHandler.obtainMessage();
                msg.what = DOWNLOAD_FAIL;
                mHandler.sendMessage(msg);
            }
        }
    };

    public void install(File destFile) {
        Uri uri = Uri.fromFile(destFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A Service is not an activity context, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type sends the file Uri to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        this.startActivity(intent);
    }
}
