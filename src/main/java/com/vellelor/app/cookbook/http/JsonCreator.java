/*
 * Defines the callback that turns the data object of a response into a typed business object.
 * Sub-interfaces fix that type as one entity, an entity list, a page of entities, a Long or a
 * String. PageList pairs a total count with the items of one page.
 */
package com.vellelor.app.cookbook.http;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器返回的 data 对象转换成业务对象。data 不存在或不是对象时传入 null。
 */
public interface JsonCreator<T> {

    T createFromJSONObject(JSONObject data) throws JSONException;

    /**
     * data 转换成一个实体
     */
    interface EntityJsonCreator<E extends Entity> extends JsonCreator<E> {
    }

    /**
     * data 中的一个数组转换成实体列表
     */
    interface EntityListJsonCreator<E extends Entity> extends JsonCreator<List<E>> {
    }

    /**
     * data 转换成分页列表：总数和本页的实体
     */
    interface PageListJsonCreator<E extends Entity> extends JsonCreator<PageList<E>> {
    }

    interface LongJsonCreator extends JsonCreator<Long> {
    }

    interface StringJsonCreator extends JsonCreator<String> {
    }

    /**
     * 分页列表：sum 是所有页的记录总数，list 是本页的记录
     */
    class PageList<E> {

        /**
         * sum counts every page, so when it is larger than the items loaded so far, more pages
         * remain. For example, sum 45 after 20 items means two more pages at that size.
         */
        private long sum;

        private List<E> list;

        /**
         * Leaves sum at 0 and list as null until the setters fill them.
         */
        public PageList() {
        }

        public PageList(long sum, List<E> list) {
            this.sum = sum;
            this.list = list;
        }

        public long getSum() {
            return sum;
        }

        public void setSum(long sum) {
            this.sum = sum;
        }

        public List<E> getList() {
            return list;
        }

        public void setList(List<E> list) {
            this.list = list;
        }
    }
}
