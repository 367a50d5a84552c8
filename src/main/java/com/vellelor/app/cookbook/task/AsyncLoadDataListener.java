/*
 * Callbacks for LoadDataAsyncTask: produce the background result, then handle completion or
 * cancellation.
 */
package com.vellelor.app.cookbook.task;

/**
 * @Description: 通过异步的方式去加载数据
 */
public interface AsyncLoadDataListener {

    Object onGetAsyncLoadData(LoadDataAsyncTask task, LoadDataAsyncTask.LoadData loadData);

    void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result);

    void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData);

}
