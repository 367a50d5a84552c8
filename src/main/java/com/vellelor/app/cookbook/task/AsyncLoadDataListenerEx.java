/*
 * Adds a progress callback, which LoadDataAsyncTask requires before publishProcessData forwards
 * progress.
 */
package com.vellelor.app.cookbook.task;

/**
 * @Description: 通过异步的方式去加载数据(带有信息回传)
 */
public interface AsyncLoadDataListenerEx extends AsyncLoadDataListener {

    void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData loadData, Object... process);

}
