/*
 * Cell tab page with a top bar titled after the cell, a hint that opens group search when no cell
 * is linked, and icons for calling, mail and rules. The icon handlers are guarded by isLinkCell,
 * which shows the supply dialog when there is no cell. fillCell runs in initData and after every
 * CellChangeEvent, and here it reads cellBo as the super call left it.
 */
package com.belvanex.app.linjin.ui.cell;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AppUtils;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.ui.tab.TabBaseActivity;
import com.belvanex.app.linjin.ui.view.TopbarLayout;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;

@BindLayout(layout = R.layout.activity_tab_cell_neo)
public class NeoCellMainActivity extends TabBaseActivity {

    @BindView(id = R.id.topbar_layout)
    private TopbarLayout topbar;

    @BindView(id = R.id.llt_cell_row1)
    private View row1Layout;

    @BindView(click = true, clickEvent = "onNoCellClick", id = R.id.tv_hint_no_cell)
    private View hintNoCellLayout;

    @BindView(click = true, clickEvent = "onCellCallClick", id = R.id.iv_cell_call)
    private ImageView ivCellCall;

    @BindView(click = true, clickEvent = "onCellMailClick", id = R.id.iv_cell_mail)
    private ImageView ivCellMail;

    @BindView(click = true, clickEvent = "onCellRulesClick", id = R.id.iv_cell_rules)
    private ImageView ivCellRules;

    /**
     * Built on first need and reused afterwards.
     */
    SingleContentDialog cellSupplyDialog;

    @Override
    public void onEventMainThread(CellChangeEvent event) {
        super.onEventMainThread(event);
        fillCell();
    }

    @Override
    protected void initView() {
        topbar.changeBackImageStatus(false);
    }

    @Override
    protected void initData() {
        //填充小区
        fillCell();
    }

    private void fillCell() {

        // The title is reset on each fill, so a cell change also renames the bar.
        topbar.setTitle(getCellTitleName());

        if (cellBo == null) {
            hintNoCellLayout.setVisibility(View.VISIBLE);
        } else {//全部关联
            hintNoCellLayout.setVisibility(View.GONE);
        }
    }

    protected void onCellCallClick(View v) {
        if (isLinkCell()) {
            // A cell without a phone number gets a toast instead of the dialer.
            if (TextUtils.isEmpty(cellBo.tel)) {
                MessageUtils.showToast(this, R.string.msg_group_tel_none);
            } else
                AppUtils.toPhone(this, cellBo.tel);
        }
    }

    protected void onCellMailClick(View v) {
        if (isLinkCell()) {
            // Mail here always goes to CELL feedback.
            OtherBus.FeedbackType feedbackType = OtherBus.FeedbackType.CELL;
            ActivityBuilder.toFeedbackView(this, feedbackType);
        }
    }

    protected void onCellRulesClick(View v) {
        if (isLinkCell()) {
            // Rules here always open type 1.
            int cellType = 1;//物业
            ActivityBuilder.toAssociationList(this, cellType);
        }
    }

    /**
     * Not guarded by isLinkCell, because this hint shows only when no cell is linked and leads to
     * binding one.
     */
    protected void onNoCellClick(View v) {
        ActivityBuilder.toSearchBindGroupView(this);
    }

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

    /**
     * For example, a null cell or an empty name gives "小区"; otherwise the cell's own name is used.
     */
    private String getCellTitleName() {
        if (cellBo == null)
            return "小区";
        else if (TextUtils.isEmpty(cellBo.getName()))
            return "小区";
        else
            return cellBo.getName();
    }

}
