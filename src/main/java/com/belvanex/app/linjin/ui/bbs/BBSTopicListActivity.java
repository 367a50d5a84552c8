/*
 * Host activity implementing BBSListIFace with a list type read from the "param_type" extra
 * (default 1). It reports the cell's id, a fixed forum id of 1 and no topic, and ignores list bo
 * changes. The title and the top bar buttons depend on the type.
 */
package com.belvanex.app.linjin.ui.bbs;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostListBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicBo;
import com.belvanex.app.linjin.bo.bbs.CommentStateEnum;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarFragmentActivity;
import com.belvanex.app.linjin.ui.bbs.listener.BBSListIFace;
import com.belvanex.app.linjin.util.LinjinHelper;

@BindLayout(layout = R.layout.activity_bbstopiclist)
public class BBSTopicListActivity extends BaseSimpleTopbarFragmentActivity implements BBSListIFace {

    // 页面类型
    private int type ;

    @Override
    protected void initParams() {
        super.initParams() ;

        //获取类型
        type = getIntent().getIntExtra("param_type",1) ;

        // List type 1 needs a cell; without one it shows a toast and finishes.
        if(type == 1 && cellBo == null){
            MessageUtils.showToast(this,R.string.error_cell_none);
            finish() ;
        }
    }

    @Override
    protected void initView() {
    }




    @Override
    protected void initData() {
    }

    @Override
    protected String getTitleName() {

        String title = this.getString(R.string.title_topic);
        // Type 2 switches the title; every other type keeps the default.
        if(type == 2){
            title = this.getString(R.string.title_collecttopic);
        }
        return title;
    }

    @Override
    protected int[] getOperateImgs() {
        // Only type 1 gets the two top bar buttons; other types get null.
        int[] ids = null;
        if(type == 1){
            ids = new int[] { R.drawable.icon_postcomment, R.drawable.icon_my_post};
        }
        return ids;
    }

    @Override
    public void onTopbarImage01ClickEvent() {
        // Opens the editor with a new topic in WAITING state for the current cell, user and forum,
        // in mode 2.
        ActivityBuilder.toCommentPostView(this,
                new BBSUploadTopicBo(CommentStateEnum.WAITING,((GroupBo)cellBo).id,0,null,
                        ((LinjinUserBo)userBo).id,
                        LinjinHelper.getCellInfo(this,cellBo),
                        getForumId(),null,null,0,null),2);
    }

    @Override
    public void onTopbarImage02ClickEvent() {
        ActivityBuilder.toBBSMyInfoView(this,false);
    }

    @Override
    public long getCurrentCellId() {
        // Gives 0 when there is no cell.
        return cellBo!=null?((GroupBo)cellBo).id:0;
    }

    @Override
    public int getListType() {
        return type;
    }

    @Override
    public BBSTopicBo getTopicBo() {
        // Always null, so the fragment's adapter and header start with no topic.
        return null;
    }

    @Override
    public long getForumId() {
        return 1;
    }

    @Override
    public void changeCurrentPostListBo(BBSPostListBo postListBo) {

    }
}
