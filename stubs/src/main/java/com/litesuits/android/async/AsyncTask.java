/*
 * Stand-in for the litesuits async library (com.litesuits.android.async, not served by any registry):
 * a small AsyncTask that runs doInBackground on a worker thread and delivers progress, the result
 * and cancellation on the main thread.
 */
package com.litesuits.android.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 异步任务: doInBackground在线程池中执行, onProgressUpdate/onPostExecute/onCancelled在主线程回调
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /** 后台线程池(守护线程, 不阻止进程退出) */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean invoked = new AtomicBoolean();
    private final FutureTask<Result> future;
    private volatile Params[] params;

    public AsyncTask() {
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                invoked.set(true);
                Result result = null;
                try {
                    result = doInBackground(params);
                } catch (Throwable tr) {
                    // 后台出错: 按取消处理, 错误再抛出到工作线程
                    cancelled.set(true);
                    throw tr;
                } finally {
                    postResult(result);
                }
                return result;
            }
        }) {
            @Override
            protected void done() {
                if (!invoked.get()) {
                    // 开始执行前就被取消, 仍在主线程回调onCancelled
                    postResult(null);
                    return;
                }
                try {
                    get();
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (CancellationException | InterruptedException e) {
                    // 执行中被取消: call()结束时投递结果
                }
            }
        };
    }

    /**
     * 在后台线程中执行
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * doInBackground结束后在主线程回调(任务未被取消时)
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * publishProgress之后在主线程回调
     */
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * 任务被取消后在主线程回调(代替onPostExecute)
     */
    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * 取消任务, 任务已结束或已取消时返回false
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * 开始执行任务(在主线程调用)
     */
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        // No status is kept or checked here. A second execute overwrites params and resubmits the
        // same FutureTask, which then does nothing. The library's AsyncTask instead throws
        // IllegalStateException when a task is executed twice.
        this.params = params;
        EXECUTOR.execute(future);
        return this;
    }

    /**
     * 在后台线程中调用, 把进度送到主线程的onProgressUpdate
     */
    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void postResult(final Result result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            }
        });
    }
}
