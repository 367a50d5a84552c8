package com.vellelor.app.cookbook.task;

/**
 * @Description: 任务执行中可以发布进度信息给主线程跟新UI
 */
public interface IAsyncLoadDataPublishable {
    /**
     * 该函数可以在异步任务执行时更新UI的信息
     * 异步任务的数据更新过程
     *
     * @param data 需要更新的进度数据
     */
    void publishProcessData(Object... data);
}
