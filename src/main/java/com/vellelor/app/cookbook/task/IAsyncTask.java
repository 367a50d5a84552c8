/*
 * Declares one query for whether a task has been cancelled.
 */
package com.vellelor.app.cookbook.task;

/**
 * @Description: 定义一个异步任务的基本属性接口
 */
public interface IAsyncTask {
    boolean isCancelled();
}
