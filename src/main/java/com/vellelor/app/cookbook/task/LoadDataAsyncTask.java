/*
 * Runs a load supplied by a listener on a background thread and can show a message dialog while it
 * runs. It must be constructed on the main thread. With an Activity context and non-empty text, it
 * shows a dialog whose cancel calls cancel(true). doInBackground delegates to onGetAsyncLoadData,
 * which can call publishProcessData to reach an AsyncLoadDataListenerEx through onProgressUpdate.
 * onPostExecute or onCancelled then dismiss the dialog and notify the listener, and every callback
 * receives the same LoadData.
 */
package com.vellelor.app.cookbook.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.vellelor.app.cookbook.utlis.StringUtils;
import com.litesuits.android.async.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * @Description: 异步方式去加载数据(可选显示一个进度提示对话框)
 */
public class LoadDataAsyncTask extends AsyncTask<Void, Object, Object>
        implements IAsyncLoadDataPublishable, DialogInterface.OnCancelListener {

    private static final String TAG = LoadDataAsyncTask.class.getSimpleName();

    /**
     * Held weakly so a running task does not keep the context alive. If it has been collected,
     * onPostExecute and onProgressUpdate skip the listener.
     */
    protected final WeakReference<Context> contextReference;
    protected final AsyncLoadDataListener listener;
    protected final LoadData data;
    /**
     * Controls only back-key cancelling of the dialog; touching outside it never cancels.
     */
    private final boolean isCancelable;
    /**
     * Stays null when no dialog was shown, meaning a non-Activity context or empty text, which is
     * why dismissLoadingProgress checks it.
     */
    private Dialog progressDialog = null; // 执行异步数据处理的过程的对话框信息

    /**
     * Tags a task: what and obj are handed unchanged to each listener callback, so one listener
     * can tell apart several tasks.
     */
    public static class LoadData {
        public final static int WHAT_LOAD = 99;
        public final int what;
        public final Object obj;

        public LoadData(int what)
        {
            this(what, null);
        }

        public LoadData(int what, Object obj)
        {
            this.what = what;
            this.obj = obj;
        }

    }

    public LoadDataAsyncTask(Context context, AsyncLoadDataListener listener)
    {
        // The defaults are what 0, obj null and no dialog.
        this(context, listener, new LoadData(0));
    }

    public LoadDataAsyncTask(Context context, AsyncLoadDataListener listener, LoadData data)
    {
        this(context, listener, data, null);
    }

    public LoadDataAsyncTask(Context context, AsyncLoadDataListener loadListener, LoadData data, String infoText)
    {
        // By default the dialog can be cancelled with the back key.
        this(context, loadListener, data, infoText, true);
    }

    public LoadDataAsyncTask(Context context,
                             AsyncLoadDataListener loadListener, LoadData data, String infoText, boolean isCancelable)
    {
        this.data = data;
        this.contextReference = new WeakReference<Context>(context);
        this.listener = loadListener;
        this.isCancelable = isCancelable;

        // 确保LoadDataAsyncTask对象的初步创建必须是在UI线程中进行
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("LoadData AsyncTask must be created in UI thread");
        }

        // A failure to show the dialog is swallowed, so construction still succeeds and the task
        // runs without a dialog.
        try {
            // 显示进度的对话框必须在Activity - UI线程中进行，否则会造成程序奔溃
            if (context instanceof Activity && !StringUtils.isEmpty(infoText)) {
                showLoadingProgress(context, infoText);
            }
        } catch (Exception ex) {
            // 显示对话框失败时忽略异常
            ex.printStackTrace();
        }
    }

    /**
     * 异步任务执行过程取消任务的响应函数
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        try {
            // 发起取消消息，如果取消成功就关闭对话框
            if (LoadDataAsyncTask.this.cancel(true)) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            // LoadDataAsyncTask异步处理中的取消对象尽量避免抛出其他异常
            ex.printStackTrace();
        }
    }

    /**
     * 异步任务执行过程的数据更新响应接口
     */
    @Override
    public void publishProcessData(Object... data)
    {
        // Background code may publish only when the listener is the Ex type; otherwise the call
        // throws on the worker thread.
        if (this.listener == null || !(this.listener instanceof AsyncLoadDataListenerEx)) {
            throw new UnsupportedOperationException("The listener is not AsyncLoadDataListenerEx");
        }
        super.publishProgress(data);
    }

    /**
     * 异步任务执行过程的被取消响应处理
     */
    @Override
    protected void onCancelled()
    {
        dismissLoadingProgress(); // 异步处理被取消的时候也要注意关闭对话框的显示

        if (listener != null) {
            listener.onGetAsyncLoadDataCanceled(data);
        }
    }

    /**
     * 异步任务执行完毕返回到主线程的响应处理
     */
    @Override
    protected void onPostExecute(Object result)
    {
        dismissLoadingProgress(); // 异步处理完毕了也要注意关闭对话框的显示
        Context context = contextReference.get();
        // The result is dropped when the context is gone or the task was cancelled, but the dialog
        // is still dismissed first.
        if (context != null && !isCancelled()) {
            if (listener != null) {
                listener.onGetAsyncLoadDataCompleted(data, result);
            }
        }
    }

    /**
     * 异步任务执行过程的数据更新接口(由publishProcessData函数触发的更新动作)
     */
    @Override
    protected void onProgressUpdate(Object... values)
    {
        Context context = contextReference.get();
        if (context != null && listener != null && listener instanceof AsyncLoadDataListenerEx) {
            AsyncLoadDataListenerEx exListener = (AsyncLoadDataListenerEx) listener;
            exListener.onAsyncLoadUpdateDataProcess(data, values);
        }
    }

    /**
     * 异步任务在后台执行的具体函数(这里回调到listener的onGetAsyncLoadData函数来执行)
     */
    @Override
    protected Object doInBackground(Void... params)
    {
        // This runs off the main thread. The task itself is passed so the listener can publish
        // progress or poll isCancelled, and a null listener gives a null result.
        return listener != null ? listener.onGetAsyncLoadData(this, data) : null;
    }

    /**
     * 新建进度提示对话框(非Activity环境时返回null)
     *
     * @param context  环境信息
     * @param infoText 提示信息
     */
    protected Dialog onCreateProgressDialog(Context context, String infoText)
    {
        // A non-Activity context yields null, so showLoadingProgress shows nothing.
        if (context instanceof Activity) {
            String message = infoText;
            AlertDialog builder = new AlertDialog.Builder(context).setMessage(message).create();
            return builder;
        } else {
            return null;
        }
    }

    /**
     * 开始显示读取数据的进度提示
     *
     * @param context    环境信息
     * @param messageId  提示信息
     */
    private void showLoadingProgress(Context context, String messageId)
    {
        // The cancel listener is attached before show() so a cancel at any moment reaches
        // onCancel.
        progressDialog = onCreateProgressDialog(context, messageId);
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(false); // 不允许点击对话框外部取消
            progressDialog.setOnCancelListener(this); // 取消对话框的监听响应
            progressDialog.setCancelable(isCancelable); // 添加个“按键”取消对话框的判断
            progressDialog.show();
        }
    }

    /**
     * 关闭显示对话框
     */
    protected void dismissLoadingProgress()
    {
        // The field is not cleared afterwards, so a later call dismisses the same dialog again;
        // exceptions are swallowed.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                // LoadDataAsyncTask异步处理中的取消对象尽量避免抛出其他异常
                ex.printStackTrace();
            }
        }
    }

    /**
     * Always false, matching the fixed setCanceledOnTouchOutside(false) in showLoadingProgress.
     */
    protected boolean isCanceledOnTouchOutside()
    {
        return false;
    }

}
