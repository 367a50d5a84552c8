/*
 * Shows the user's collected items through ViewPagerActivity with a single BBSTopicListFragment
 * page, under fixed tab backgrounds and title. It implements BBSListIFace with constant answers:
 * list type 2, forum id 1, no topic, and an ignored post-list change.
 */
package com.belvanex.app.linjin.ui.user;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSPostListBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.ui.bbs.BBSTopicListFragment;
import com.belvanex.app.linjin.ui.bbs.listener.BBSListIFace;
import com.belvanex.app.linjin.ui.setting.ViewPagerActivity;

@BindLayout(layout = R.layout.activity_viewpager)
public class MyCollectsActivity extends ViewPagerActivity implements BBSListIFace{

    @Override
    protected void initParams() {
        super.initParams();
    }

    /**
     * Left empty without a call to super, so no data load runs at this level.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void creatFragmentList() {
        fragmentList.add(new BBSTopicListFragment());
    }

    @Override
    protected String getTitleName() {
        return "我的收藏";
    }

    @Override
    protected int getTabHeight() {
        return this.getResources().getDimensionPixelOffset(R.dimen.my_post_tab_height);
    }

    @Override
    protected int getTabLeftBk() {
        return R.drawable.rbtn_my_collect_shop;
    }

    @Override
    protected int getTabRightBk() {
        return R.drawable.rbtn_my_collect_topic;
    }

    @Override
    public int getListType() {
        return 2;
    }

    @Override
    public long getCurrentCellId() {
        // cellBo is inherited; when it is null the id 0 is reported instead of failing on the
        // cast.
        return cellBo == null ? 0 : ((GroupBo) cellBo).id;
    }

    @Override
    public long getForumId() {
        return 1;
    }

    @Override
    public BBSTopicBo getTopicBo() {
        return null;
    }

    @Override
    public void changeCurrentPostListBo(BBSPostListBo listBo) {

    }

}
