/*
 * Adds nothing to SearchGroupAdapter but its own type name. The list goes straight to that
 * constructor, so changes there change these registration rows too.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;

import com.belvanex.app.linjin.adapter.SearchGroupAdapter;
import com.belvanex.app.linjin.bo.SearchGroupBo;

import java.util.List;

/**
 * 注册时在所选城市里搜索到的小区列表，行与搜索小区（SearchGroupAdapter）相同：图标、名称、地址。
 */
public class RegisterGroupAdapter extends SearchGroupAdapter {

    public RegisterGroupAdapter(Context context, List<SearchGroupBo> list) {
        super(context, list);
    }
}
