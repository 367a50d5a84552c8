/*
 * Only fixes ExpressAdapter's last constructor argument to false; activity, list and catalog pass
 * through unchanged, and all row behaviour comes from ExpressAdapter.
 */
package com.belvanex.app.linjin.adapter;

import android.app.Activity;

import com.belvanex.app.linjin.bo.message.QuexpressListBo;

import java.util.List;

/**
 * 某一栏目的消息列表（ExpressActivity）：即非搜索模式的 ExpressAdapter，行的显示、点击与长按都沿用它。
 */
public class MsgListAdapter extends ExpressAdapter {

    public MsgListAdapter(Activity context, List<QuexpressListBo> list, int catalog) {
        super(context, list, catalog, false);
    }
}
