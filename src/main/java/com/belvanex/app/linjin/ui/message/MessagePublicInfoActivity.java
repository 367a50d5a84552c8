/*
 * Shows one message and its comments in a paged list, for the MessageBo passed in the "key_push"
 * intent extra. Page 1 fetches the message and then the first comments, putting the message at
 * index 0 of datalist followed by the comments; later pages fetch only comments. A successful
 * message fetch posts a MessageStatusChangeEvent so MessagePublicFragment can mark it read, and
 * switches the current cell to the message's group or company. Messages of type 2 or 4 get a
 * top-bar comment button, and a comment returned from that screen is inserted right under the
 * message.
 */
package com.belvanex.app.linjin.ui.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.db.VelleLorSharedPreferences;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.MessageCommentAdapter;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.message.MessageBaseBo;
import com.belvanex.app.linjin.bo.message.MessageBo;
import com.belvanex.app.linjin.bo.message.MessageCommentBo;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.event.MessageStatusChangeEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_message_public_info)
public class MessagePublicInfoActivity extends BaseSimpleTopbarActivity
        implements PullToRefreshIFace.PullToRefreshListViewListener {
    /**
     * Request code matched in onActivityResult for the comment screen's result.
     */
    private static final int REQUESTCODE_COMMENT = 0x01;

    @BindView(id = R.id.dataview)
    private LinjinListView listView;
    private MessageCommentAdapter adapter;

    private static final int WHAT_LOADMSG = 1;

    private MessageBo paramMsgBo;
    /**
     * Created in the constructor so the adapter built in initView and the completion callback work
     * on the same list object.
     */
    private List<MessageBaseBo> datalist;

    private long msgId;
    /**
     * Set by the page-1 message query and kept across reloads, so the completion path can still
     * show the last loaded message when a later comment query fails.
     */
    private MessageBo messageBo;

    public MessagePublicInfoActivity() {
        datalist = new ArrayList<MessageBaseBo>();
    }

    @Override
    protected void initParams() {
        super.initParams();
        paramMsgBo = (MessageBo) getIntent().getSerializableExtra("key_push");

        if (paramMsgBo == null) {
            // finish() does not return early, so return here to keep the code below from using
            // a null paramMsgBo.
            MessagePublicInfoActivity.this.finish();
            return;
        }

        msgId = paramMsgBo.getId();
        // An id of zero or less also closes the screen; nothing follows it, so no return is
        // needed.
        if (msgId <= 0) {
            MessagePublicInfoActivity.this.finish();
        }
    }

    @Override
    protected void initView() {
        adapter = new MessageCommentAdapter(this, datalist);
        listView.setAdapter(adapter);
        listView.setListener(this);

        Drawable divider = new ColorDrawable(getResources().getColor(R.color.listview_divider));
        listView.getListView().setDivider(divider);
        listView.getListView().setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.divier_line_height));
    }

    @Override
    protected void initData() {
        // The first load shows the task's dialog rather than the list's waiting view.
        loadMessage(1, true, false);
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_message);
    }


    @Override
    protected int[] getOperateImgs() {
        int[] imgs;
        // For types 2 and 4 the two-slot array holds only the comment icon in slot 0, and slot 1
        // stays 0; other types use the base class buttons.
        if (paramMsgBo.msgType == 2 || paramMsgBo.msgType == 4) {
            imgs = new int[2];
            imgs[0] = R.drawable.icon_comment;
        } else {
            imgs = super.getOperateImgs();
        }

        return imgs;
    }

    @Override
    public void onTopbarImage01ClickEvent() {
        // Does nothing until the message has loaded, since the comment screen needs its id.
        if (messageBo != null) {
            ActivityBuilder.toCommentMessageView(this, messageBo.getId(), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_COMMENT:
                    if (data != null) {
                        MessageBaseBo commentbo = (MessageBaseBo) data.getSerializableExtra("param_comment");

                        List<MessageBaseBo> queryList = adapter.getList();
                        if (queryList != null && queryList.size() > 0) {
                            // Index 1 is right after the message at index 0, so the new comment
                            // shows first; with an empty list nothing is inserted.
                            queryList.add(1, commentbo);

                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadMessage(int pageIndex, boolean showDialog, boolean showLoading) {
        if (showLoading) {
            listView.showWaiting(adapter);
        }

        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADMSG, pageIndex), showDialog, true);
    }

    /////////////////////////////////// 下拉列表刷新 ////////////////////////////////////////
    @Override
    public void onReloadData(boolean showWaiting) {
        loadMessage(1, showWaiting, false);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // For example, a list at page 1 requests page 2, which queries only comments.
        loadMessage(pageEntity.getPageIndex() + 1, false, false);
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }
    //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        Object result = null;
        if (data.what == WHAT_LOADMSG) {
            int pageIndex = (Integer) data.obj;

            // On page 1 the message must load first. A failed message result is returned as is, so
            // comments are queried only after messageBo is set.
            if (pageIndex == 1) {
                ClientHttpResult httpResult = MessageBus.queryMessage(this, msgId);

                if (ClientHttpResult.isSuccess(httpResult)) {
                    messageBo = (MessageBo) httpResult.getBo();
                    // Runs inside onGetAsyncLoadData, before the comments are queried.
                    loadMessageSuccess();

                    result = MessageBus.queryCommentList(this, pageIndex, msgId);
                } else {
                    result = httpResult;
                }
            } else {
                result = MessageBus.queryCommentList(this, pageIndex, msgId);
            }
        } else {
            result = super.onGetAsyncLoadData(loadAsyncTask, data);
        }

        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_LOADMSG) {
            int pageIndex = (Integer) data.obj;

            ClientHttpResult httpResult = (ClientHttpResult) resultData;
            if (pageIndex == 1) {
                // Page 1 rebuilds datalist from scratch.
                datalist.clear();
                if (messageBo == null) {
                    listView.onLoadPageComplete(httpResult, adapter, pageIndex, null);
                } else {
                    if (ClientHttpResult.isSuccess(httpResult)) {
                        JsonCreator.PageList pageList = (JsonCreator.PageList) httpResult.getBo();
                        List<MessageCommentBo> commentList = (List<MessageCommentBo>) pageList.getList();

                        // The message goes in first, then the comments. The page list's body is
                        // replaced by datalist, so 1 message plus 3 comments reach the adapter as
                        // 4 rows.
                        datalist.add(messageBo);
                        if (commentList != null && commentList.size() > 0) {
                            datalist.addAll(commentList);
                        }

                        pageList.setList(datalist);
                        httpResult.setBo(pageList);

                        listView.onLoadPageComplete(httpResult, adapter, pageIndex, null);
                    } else {
                        if (messageBo == null) {    // 没有找到该消息，需要显示错误界面
                            listView.onLoadPageComplete(httpResult, adapter, pageIndex, null);
                        } else {
                            // When the comment query fails but a message is known, the message is
                            // shown alone as a success with a sum of 0.
                            datalist.add(messageBo);
                            httpResult = new ClientHttpResult(ResultEnum.SUCCESS, new JsonCreator.PageList(0L, datalist));

                            listView.onLoadPageComplete(httpResult, adapter, pageIndex, null);
                        }
                    }
                }
            } else {
                listView.onLoadPageComplete(httpResult, adapter, pageIndex, null);
            }

            // The "key_guide_message" flag defaults to true and is set to false the first time a
            // type 2 or 4 message loads successfully; after that this block changes nothing.
            if (ClientHttpResult.isSuccess(httpResult)) {
                boolean isFrist = (Boolean) VelleLorSharedPreferences.getValue(this,
                        "key_guide_message",
                        true);
                if (isFrist) {
                    if (paramMsgBo.msgType == 2 ||
                            paramMsgBo.msgType == 4) {
                        VelleLorSharedPreferences.setValue(this, "key_guide_message", false);
                    }
                }
            }
        }

        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    protected void loadMessageSuccess() {
        notifyMessageStatusChange(paramMsgBo.getId());

        /* 打开消息时同时切换到消息所属的cell */
        int clientType = getResources().getInteger(R.integer.client_type);
        long companyId = 0l;
        if (clientType == 1) {
            companyId = messageBo.groupId;
        } else if (clientType == 2) {
            companyId = messageBo.companyId;
        }
        // userBo comes from the base activity and must be a LinjinUserBo.
        LinjinHelper.changeCurrentCell(this, companyId, ((LinjinUserBo) userBo).id);
    }

    /*
     * 通知消息已读
     */
    private void notifyMessageStatusChange(long msgId) {
        // Type 0 is the read notice that MessagePublicFragment.onEventMainThread uses to mark the
        // matching list entry read.
        EventBus.getDefault().post(new MessageStatusChangeEvent(msgId, 0));
    }

}
