/*
 * Cell tab page with blocks for the forum, the two rule lists, the two mailboxes and the phone.
 * The forum block is always visible, and the other five appear only while a cell is linked. Each
 * click handler first calls isLinkCell, which shows the supply dialog and blocks navigation when
 * there is no cell. A CellChangeEvent rereads the current cell from the application and refills
 * the blocks. onResume and BBSCountEvent redraw the forum badge from the static
 * MainActivity.numForum, which this page also clears.
 */
package com.belvanex.app.linjin.ui.cell;

import android.view.View;
import android.widget.LinearLayout;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.event.BBSCountEvent;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.ui.tab.MainActivity;
import com.belvanex.app.linjin.ui.tab.TabBaseActivity;
import com.belvanex.app.linjin.ui.view.BlockItemLayout;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;

/**
 * 小区页面
 */
@BindLayout(layout = R.layout.activity_tab_cell)
public class CellMainActivity extends TabBaseActivity {

    @BindView(click = true, clickEvent = "showForumView", id = R.id.cell_fourm)
    private BlockItemLayout forumLayout;

    /**
     * Both rule blocks share showAssociationListView, which tells them apart by the view it
     * receives.
     */
    @BindView(click = true, clickEvent = "showAssociationListView", id = R.id.cell_realestate_rule)
    private BlockItemLayout realestateRuleLayout;

    @BindView(id = R.id.layout_cell)
    private LinearLayout cellLayout;

    /**
     * Both mailbox blocks share dealFeedback, which picks the feedback type from the view.
     */
    @BindView(click = true, clickEvent = "dealFeedback", id = R.id.cell_realestate_mailbox)
    private BlockItemLayout realestateMailboxLayout;

    @BindView(click = true, clickEvent = "showAssociationListView", id = R.id.cell_owners_rule)
    private BlockItemLayout ownersRuleLayout;

    @BindView(id = R.id.layout_fourm)
    private LinearLayout fourmLayout;

    @BindView(click = true, clickEvent = "dealFeedback", id = R.id.cell_owners_mailbox)
    private BlockItemLayout ownersMailboxLayout;

    @BindView(click = true, clickEvent = "dealCallPhone", id = R.id.cell_callphone)
    private BlockItemLayout callPhoneLayout;

    /**
     * Built on first need and reused afterwards.
     */
    SingleContentDialog cellSupplyDialog;

    @Override
    protected void initView() {
        int width = (AndroidUtils.getScreenWidthByContext(this) - getResources().getDimensionPixelOffset(R.dimen.divier_line_height) * 4) / 3;

        //填充入户
        fillCell();
    }

    @Override
    protected void initData() {

    }


    //论坛
    protected void showForumView(View view) {
        if (isLinkCell()) {
            // Opening the forum clears the shared unread count and redraws the badge, so it shows
            // zero on return.
            ActivityBuilder.toTopicListView(this, 1);
            MainActivity.numForum = 0;
            changeFourmHintInfo();
        }
    }

    /**
     * Type 1 is the default. The real-estate block maps clientType 1 to 1 and 2 to 2, and any
     * other clientType keeps 1; the owners block always gives 3. For example, clientType 2 on the
     * real-estate block opens the company list.
     */
    protected void showAssociationListView(View view) {
        if (isLinkCell()) {
            int cellType = 1;//物业
            if (view == realestateRuleLayout) {
                if (clientType == 1) {
                    cellType = 1;//物业
                } else if (clientType == 2) {
                    cellType = 2;//公司
                }
            } else if (view == ownersRuleLayout) {
                cellType = 3;//业委会
            }

            ActivityBuilder.toAssociationList(this, cellType);
        }
    }

    protected void dealCallPhone(View view) {
        // only shows the supply dialog when no cell is linked
        if (isLinkCell()) {
        }
    }

    protected void dealFeedback(View view) {
        if (isLinkCell()) {
            // OWNERS also covers any view other than the two mailbox blocks.
            OtherBus.FeedbackType feedbackType = OtherBus.FeedbackType.OWNERS;
            if (view == realestateMailboxLayout) {
                feedbackType = OtherBus.FeedbackType.CELL;
            } else if (view == ownersMailboxLayout) {
                feedbackType = OtherBus.FeedbackType.OWNERS;
            }
            ActivityBuilder.toFeedbackView(this, feedbackType);
        }
    }


    @Override
    public void onEventMainThread(CellChangeEvent event) {
        super.onEventMainThread(event);
        // The current cell is reread from the application before refilling, so the blocks match
        // the newly chosen cell.
        cellBo = ((LinjinApplication) getApplication()).getCurrentCell();
        fillCell();
    }

    /**
     * Only the forum block ignores the cell; the other five follow whether cellBo is set.
     */
    private void fillCell() {
        if (cellBo == null) {
            forumLayout.setVisibility(View.VISIBLE);
            callPhoneLayout.setVisibility(View.GONE);
            realestateMailboxLayout.setVisibility(View.GONE);
            realestateRuleLayout.setVisibility(View.GONE);
            ownersMailboxLayout.setVisibility(View.GONE);
            ownersRuleLayout.setVisibility(View.GONE);
        } else {//全部关联
            forumLayout.setVisibility(View.VISIBLE);
            callPhoneLayout.setVisibility(View.VISIBLE);
            realestateMailboxLayout.setVisibility(View.VISIBLE);
            realestateRuleLayout.setVisibility(View.VISIBLE);
            ownersMailboxLayout.setVisibility(View.VISIBLE);
            ownersRuleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 论坛消息数改变
     *
     * @param event
     */
    public void onEventMainThread(BBSCountEvent event) {
        changeFourmHintInfo();
    }

    /**
     * Returns false and shows the dialog when no cell is linked, so each handler only needs this
     * one guard.
     */
    private boolean isLinkCell() {
        boolean isLink = true;
        if (cellBo == null) {
            showCellSupplyDialog();
            isLink = false;
        }
        return isLink;
    }

    private void showCellSupplyDialog() {
        if (cellSupplyDialog == null)
            cellSupplyDialog = SingleContentDialog.getCellSupplyDialog(this);
        cellSupplyDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume because the unread count can change while this page is hidden.
        changeFourmHintInfo();
    }

    /**
     * 改变论坛的提示消息
     */
    private void changeFourmHintInfo() {
        forumLayout.changeHint(MainActivity.numForum);
    }
}
