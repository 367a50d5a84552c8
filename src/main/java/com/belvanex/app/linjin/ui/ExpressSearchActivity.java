/*
 * Lists the parcel search results passed in the "data" extra through an ExpressAdapter. A tap on a
 * row, from either the list's own click callback or the adapter's item callback, opens it through
 * ExpressActivity.dealShowMessage. A missing or empty list only shows a toast, and the adapter
 * built in initData is released in onDestroy.
 */
package com.belvanex.app.linjin.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.ExpressAdapter;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;

import java.util.ArrayList;

/**
 * Description : 快递搜索结果
 */
@BindLayout(layout = R.layout.activity_express_search)
public class ExpressSearchActivity extends BaseSimpleTopbarActivity
        implements AdapterView.OnItemClickListener,ExpressAdapter.OnMessageItemClickListener{

    @BindView(id=R.id.msglist)
    private ListView mList;

    private ExpressAdapter msgAdapter;

    @Override
    protected String getTitleName() {
        return "搜索结果";
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        // The adapter is null if initData never ran.
        if(msgAdapter!=null){
            msgAdapter.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        ArrayList<QuexpressListBo> list = (ArrayList<QuexpressListBo>) getIntent().
                getSerializableExtra("data");
        // The adapter is still built with the empty or null list, so the screen stays open with no
        // rows.
        if(list == null || list.size() < 1){
            Toast.makeText(this,"没有找到相关运单信息",Toast.LENGTH_SHORT).show();
        }

        msgAdapter = new ExpressAdapter(this,list,4,true);
        mList.setAdapter(msgAdapter);
        msgAdapter.setOnMessageItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        // Only QuexpressListBo rows open details; any other item is ignored.
        if(obj != null && obj instanceof QuexpressListBo){
            ExpressActivity.dealShowMessage(this, (QuexpressListBo) obj);
        }
    }

    @Override
    public void onMessageItemClick(QuexpressListBo item) {
        if(item != null){
            ExpressActivity.dealShowMessage(this,item);
        }
    }

    @Override
    public void onMessageItemLongClick(QuexpressListBo item) {

    }
}
