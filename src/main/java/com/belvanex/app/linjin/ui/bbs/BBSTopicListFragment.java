/*
 * Shows a paged list of forum topics and handles bookmarking them, with the data source chosen by
 * the host activity's list type: 1 calls BBSBus.bbsTopicList, 2 calls bbsBookMarkList and 3 calls
 * bbsMyTopicList. Every page load goes through loadData with task id 99. onGetAsyncLoadData
 * performs the request, and onGetAsyncLoadDataCompleted wraps the result as a PageList for the
 * list view. Bookmark changes start from the adapter's onCollect callback or the long-press
 * OperateWidget and share the WHAT_UNCOLLECT task path, which updates the adapter's list and the
 * shared MainActivity.numCollect counter. EventBus registration, held from onCreate to onDestroy,
 * lets BBSSendTopicEvent insert or update topics in the shown list.
 */
package com.belvanex.app.linjin.ui.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.vellelor.app.cookbook.activity.VelleLorBaseFragment;
import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.db.VelleLorSharedPreferences;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListenerEx;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.bbs.BBSAdapterListener;
import com.belvanex.app.linjin.adapter.bbs.BBSTopicAdapter;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicListBo;
import com.belvanex.app.linjin.bus.BBSBus;
import com.belvanex.app.linjin.event.BBSCountEvent;
import com.belvanex.app.linjin.event.BBSSendTopicEvent;
import com.belvanex.app.linjin.ui.bbs.listener.BBSListIFace;
import com.belvanex.app.linjin.ui.tab.MainActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.ui.widget.OperateWidget;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛帖子列表Fragment
 */
@BindLayout(layout = R.layout.layout_bbscommentlist)
@SuppressLint("NewApi")
public class BBSTopicListFragment extends VelleLorBaseFragment implements
		PullToRefreshIFace.PullToRefreshListViewListener, AsyncLoadDataListenerEx,
		AdapterView.OnItemLongClickListener, BBSAdapterListener ,AdapterView.OnItemClickListener,OperateWidget.OperateWidgetListener{

    /**
     * Task id for both add and remove bookmark requests; page loads use 99, so the two completions
     * never mix.
     */
    private final static int WHAT_UNCOLLECT = 1;

    @BindView(id = R.id.list_view)
    private LinjinListView linjinListView;
    private BBSTopicAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onEventMainThread to receive BBSSendTopicEvent; the matching unregister in
        // onDestroy stops the bus from holding this fragment after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Activity act, View sourceView) {

        linjinListView.setListener(this);

        BBSListIFace listIFace = act instanceof BBSListIFace?(BBSListIFace)act:null;

        // A host that is not a BBSListIFace gets list type 1 for the adapter, but
        // onGetAsyncLoadData then returns null for page loads because it requires that interface.
        int listType = listIFace!=null?listIFace.getListType():1;

        adapter = new BBSTopicAdapter(act, null, this, listType);

        linjinListView.setAdapter(adapter);

        linjinListView.getListView().setOnItemClickListener(this);

        linjinListView.getListView().setOnItemLongClickListener(this);

        linjinListView.getListView().setBackgroundResource(R.color.bg_grey);

        // A transparent header as tall as gap_size_6 adds top spacing; because it shifts
        // positions, the click handlers look items up with parent.getItemAtPosition, which returns
        // null for this header.
        View divider = new View(getActivity());
        divider.setBackgroundColor(Color.TRANSPARENT);
        Resources resources = getResources();
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,resources.getDimensionPixelOffset(R.dimen.gap_size_6));
        divider.setLayoutParams(lp);
        linjinListView.getListView().addHeaderView(divider);

    }

    @Override
    protected void initData(Activity act) {
        // The first load asks for page 1 and shows the waiting view.
        loadData(1, true);
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean isShowTopLoadingView) {
        loadData(1,isShowTopLoadingView);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Requests the page after the last loaded one, e.g. pageIndex 2 loads page 3.
        loadData(pageEntity.getPageIndex()+1,false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    /**
     * pageNo travels as the boxed obj of the LoadData and is read back as an Integer in both
     * callbacks; with no attached activity nothing is loaded.
     */
    private void loadData(final int pageNo, boolean isShowWaiting){
        Activity act = getActivity();
        if(act!=null){
            LinjinLoadDataAsyncTask.execute(act, this,
                    new LoadDataAsyncTask.LoadData(99,pageNo),
                    isShowWaiting, true);
        }
    }
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     LoadDataAsyncTask.LoadData data) {
        Activity act = getActivity();
        // A list type other than 1, 2 or 3 matches no case and falls through to return null.
        if(data.what == 99 && act!=null && act instanceof  BBSListIFace){
            int type = ((BBSListIFace) act).getListType();
            int pageNo = (Integer) data.obj;
            long cellId = ((BBSListIFace) act).getCurrentCellId();
            switch (type){
                case  1:
                    return BBSBus.bbsTopicList(act, cellId, 1L, pageNo);
                case  2:
                    return BBSBus.bbsBookMarkList(act, cellId, pageNo);
                case  3:
                    return BBSBus.bbsMyTopicList(act, cellId, pageNo);
            }
        }else if(data.what == WHAT_UNCOLLECT && act!=null){
            Object[] objs = (Object[]) data.obj;
            BBSTopicBo bbsCommentBo = (BBSTopicBo) objs[0];
            int type = (Integer) objs[1]; // 0 取消收藏  1收藏
            return BBSBus.bbsDoBookMark(act,
                    bbsCommentBo.postId, type);
        }
        return null;
    }


    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        Activity act = getActivity();
        if(act!=null && data.what == 99){
            ClientHttpResult result = (ClientHttpResult) resultData;
            if(ClientHttpResult.isSuccess(result)){
                BBSTopicListBo bo = (BBSTopicListBo) result.getBo();
                JsonCreator.PageList pageList = null;
                // If the server returns no bo, pageList stays null and that null replaces the bo
                // in the result.
                if(bo!=null){
                    pageList = new JsonCreator.PageList(bo.totalCount, bo.topics);
                }
                // Only a successful type 1 load stores the current time, under the key
                // LinjinHelper builds from the current cell id.
                if(act instanceof BBSListIFace && ((BBSListIFace) act).getListType()==1){
                    // 如果是论坛列表，请求成功的话，要保存请求的这时间
                    VelleLorSharedPreferences.setValue(act, LinjinHelper.getForumIdKey( ((BBSListIFace) act).getCurrentCellId()), System.currentTimeMillis());
                }
                // The list view gets a PageList of totalCount and topics instead of the raw
                // BBSTopicListBo.
                result.setBo(pageList);
            }
            // Also called on failure, so the list view can end its loading state; the text is what
            // it shows for an empty list.
            linjinListView.onLoadPageComplete(result, adapter, (Integer)data.obj, "- 还没有帖子 -");
        }else if(act!=null && data.what == WHAT_UNCOLLECT && act instanceof BBSListIFace){
            ClientHttpResult result = (ClientHttpResult) resultData;
            if(ClientHttpResult.isSuccess(result)){
                Object[] objs = (Object[]) data.obj;
                BBSTopicBo bbsCommentBo = (BBSTopicBo) objs[0];
                int type = (Integer) objs[1]; // 0 取消收藏  1收藏
                // The list is updated only after the server reports success.
                dealUnCollectUI(bbsCommentBo,type);
                // 更新主界面底部数字
                MainActivity.numCollect --;
                // Clamps the shared counter at zero, e.g. 0 drops to -1 and is reset to 0.
                MainActivity.numCollect = MainActivity.numCollect < 0 ? 0 : MainActivity.numCollect;
                // Subscribers to BBSCountEvent read the updated MainActivity.numCollect.
                EventBus.getDefault().post(new BBSCountEvent());
            }
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {

    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata,Object... values) {

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        Activity act = getActivity();
        Object obj = parent.getItemAtPosition(position);
        boolean result = false;
        if(obj!=null && obj instanceof BBSTopicBo && act!=null && act instanceof BBSListIFace){
            BBSListIFace listIFace = (BBSListIFace) act;
            // Only the type 2 list offers the remove-bookmark widget; returning true consumes the
            // long press, while false leaves it to normal handling.
            if(listIFace.getListType() == 2){
                new OperateWidget(act, this).show(((BBSTopicBo) obj),
                        OperateWidget.SPINNER_UNCOLLECT);
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity act = getActivity();
        Object obj = parent.getItemAtPosition(position);
        if(obj!=null && obj instanceof BBSTopicBo && act!=null && act instanceof BBSListIFace){
            // Header rows and non-topic items give no navigation.
            ActivityBuilder.toPostListView(act, (BBSTopicBo)obj);
        }
    }

    @Override
    public void onCollect(BBSTopicBo bo) {
        if(bo!=null){
            Activity act = getActivity();
            if(act!=null){
                // The flag is the opposite of the topic's current state: a bookmarked topic sends
                // 0 and an unbookmarked one sends 1.
                LinjinLoadDataAsyncTask.execute(act, BBSTopicListFragment.this,
                        new LoadDataAsyncTask.LoadData(WHAT_UNCOLLECT,
                                new Object[]{bo,bo.isBookmark?0:1}));
            }
        }
    }

    private void dealUnCollectUI(BBSTopicBo bo, int type){
        Activity act = getActivity();
        if(act!=null && act instanceof  BBSListIFace){
            // Edits the adapter's own backing list in place and then refreshes it.
            List<BBSTopicBo> collectList = adapter.getList();
            if(collectList!=null && collectList.size()!=0){
                int listType = ((BBSListIFace) act).getListType();
                if(listType == 2){
                    // 如果是我的收藏的话，做删除操作
                    collectList.remove(bo);
                    adapter.notifyDataSetChanged();
                }else if(listType == 1 || listType == 3){
                    // 如果是其他的话，更新列表的收藏选项
                    bo.isBookmark = type == 1;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name, so it can
     * touch the adapter directly.
     */
    public void onEventMainThread(BBSSendTopicEvent event) {
        if(event.topicBo!=null){
            Activity act = getActivity();
            if(act!=null && act instanceof BBSListIFace){
                List<BBSTopicBo> list = adapter.getList();
                if(!ArrayUtils.isEmpty(list)){
                    BBSTopicBo loadBo = null;
                    for(BBSTopicBo item : list){
                        // Topics are matched by id, not by object identity.
                        if(item.id == event.topicBo.id){
                            loadBo = item;
                            break;
                        }
                    }


                    if(loadBo == null){
                        // A new topic flagged isFromPost and not already listed is ignored.
                        if(event.topicBo.isFromPost){
                            return ;
                        }

                        // Puts the new topic before the first topic whose topicType is not 1; e.g.
                        // types [1, 1, 0] give index 2, and if all are 1 the loop never breaks and
                        // index stays 0.
                        int index = 0;
                        // 新增了一条记录，插在第一条非置顶帖子之前
                        for(int i = 0; i < list.size(); i++){
                            BBSTopicBo item = list.get(i);
                            if(item.topicType != 1){
                                index = i;
                                break;
                            }
                        }
                        list.add(index,event.topicBo);
                    }else{
                        // Event type 3 moves lastPostTime to now and type 2 copies content,
                        // subject and summary; any other type returns without a refresh.
                        if(event.type == 3){
                            loadBo.lastPostTime = System.currentTimeMillis();
                        }else if(event.type == 2){
                            loadBo.topicContent = event.topicBo.topicContent;
                            loadBo.topicSubject = event.topicBo.topicSubject;
                            loadBo.summary = event.topicBo.summary;
                        }else{
                            return;
                        }
                    }

                    adapter.notifyDataSetChanged();

                }else{
                    if(list==null){
                        list = new ArrayList<BBSTopicBo>();
                    }
                    list.add(event.topicBo);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onWidgetDealEvent(Entity obj, int type) {
        Activity act = getActivity();
        if(act!=null){
            // The widget is only opened with SPINNER_UNCOLLECT, so this always sends flag 0 and
            // ignores the type argument.
            BBSTopicBo bbsCommentBo = (BBSTopicBo) obj;
            LinjinLoadDataAsyncTask.execute(act,BBSTopicListFragment.this,
                    new LoadDataAsyncTask.LoadData(WHAT_UNCOLLECT, new Object[]{bbsCommentBo,0}));
        }
    }
}
