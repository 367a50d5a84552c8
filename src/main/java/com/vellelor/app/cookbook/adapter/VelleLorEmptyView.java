/*
 * Defines a placeholder view for empty lists in one of three states: no connection, no data or
 * loading. Clicking it asks the registered listener to reload unless it is loading. Subclasses
 * build their content in init and render the current state in changeUI.
 */
package com.vellelor.app.cookbook.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellelor.app.cookbook.http.ClientHttpResult;

public abstract class VelleLorEmptyView extends RelativeLayout implements View.OnClickListener {
    public static enum EMPTY_TYPE {NO_CONNECT, NO_DATA, LOADING}

    public static interface EmptyViewListener {
        public void onEmptyViewRefreshData(VelleLorEmptyView emptyView);
    }

    protected EMPTY_TYPE type;
    protected EmptyViewListener listener;

    /**
     * The view listens to its own clicks, then calls init, which runs before any subclass field
     * initializers.
     */
    public VelleLorEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnClickListener(this);
        init();
    }

    public VelleLorEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelleLorEmptyView(Context context) {
        this(context, null, 0);
    }

    protected abstract void init();

    /**
     * 显示空界面
     */
    public abstract void showEmptyView();

    /**
     * 隐藏空页面
     */
    public abstract void hideEmptyView();

    /**
     * 刷新空界面（这里会进行判断）
     *
     * @param result 返回结果
     */
    public void changeEmptyType(ClientHttpResult result) {
        // A null or failed result shows NO_CONNECT; a successful one shows NO_DATA.
        if (result == null || !result.isSuccess()) {
            changeEmptyType(EMPTY_TYPE.NO_CONNECT);
        } else {
            changeEmptyType(EMPTY_TYPE.NO_DATA);
        }
    }

    /**
     * 按照类型修改UI
     *
     * @param type 类型
     */
    public void changeEmptyType(EMPTY_TYPE type) {
        // The type is stored before changeUI runs, so subclasses render from this.type.
        this.type = type;
        changeUI();
    }

    /**
     * 当前列表显示的状态的类型
     *
     * @return 类型
     */
    public EMPTY_TYPE getCurrentEmptyType() {
        return this.type;
    }

    public void setListener(EmptyViewListener listener) {
        this.listener = listener;
    }

    protected abstract void changeUI();

    @Override
    public void onClick(View v) {
        // Clicks are ignored while LOADING, so a reload cannot be started twice.
        if (v == this) {
            if (type == EMPTY_TYPE.LOADING) {
                return;
            }
            if (this.listener != null) {
                listener.onEmptyViewRefreshData(this);
            }
        }
    }
}
