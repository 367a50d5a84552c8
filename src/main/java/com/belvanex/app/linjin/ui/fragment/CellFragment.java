/*
 * Shows the user's bound cell, with its names and image, plus buttons for phone, feedback, the
 * association list and switching cells. fillCell paints one of two states from cellBo, which
 * BaseMainFragment loads before initData runs, and repaints it when a CellChangeEvent arrives.
 * Each action button except switching first checks that a cell is bound and shows the shared
 * supply dialog otherwise.
 */
package com.belvanex.app.linjin.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.LinjinConstants;

@BindLayout(layout = R.layout.activity_cell_bind)
public class CellFragment extends BaseMainFragment {

    @BindView(id = R.id.cell_alphabet_name)
    private TextView mAlphName;

    @BindView(id = R.id.chinese_cell_name)
    private TextView mCellChinaName;

    /**
     * Both views route to dealSwitchCell; fillCell shows exactly one of them, the unbind view when
     * no cell is bound and this one otherwise.
     */
    @BindView(click = true, id = R.id.cellview_switch, clickEvent = "dealSwitchCell")
    private TextView mSwitchCellView;

    @BindView(click = true, id = R.id.unbind_cell_view, clickEvent = "dealSwitchCell")
    private TextView mUnBindCell;

    @BindView(id = R.id.cell_img)
    private ImageView mCellImg; // 小区图片

    @BindView(click = true, id = R.id.iv_cell_call, clickEvent = "dealCallPhone")
    private ImageView mCellCall;

    @BindView(click = true, id = R.id.iv_cell_email, clickEvent = "dealFeedback")
    private ImageView mCellEmail;

    @BindView(click = false, id = R.id.iv_cell_public_welfare, clickEvent = "dealTextContent")
    private ImageView mCellPublicWelface;

    @BindView(click = true, id = R.id.iv_cell_rules, clickEvent = "showAssociationListView")
    private ImageView mCellRules;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        fillCell();
    }

    /**
     * With no cell the names are hidden and a default image is shown; with a cell the names and
     * logo come from cellBo. Each view's visibility is set in both branches, so a repaint after a
     * cell change never keeps the old state.
     */
    private void fillCell() {
        if (!isBindingCell()) {
            mSwitchCellView.setText("还未绑定小区");
            mCellChinaName.setVisibility(View.GONE);
            mAlphName.setVisibility(View.GONE);
            mCellImg.setImageResource(R.drawable.default_cell_img);
            mSwitchCellView.setVisibility(View.GONE);
            mUnBindCell.setVisibility(View.VISIBLE);

        } else {
            mSwitchCellView.setText("切换小区");
            mCellChinaName.setVisibility(View.VISIBLE);
            mCellChinaName.setText(cellBo.getName());

            mAlphName.setVisibility(View.VISIBLE);
            mAlphName.setText(cellBo.getEnglishName());

            mSwitchCellView.setVisibility(View.VISIBLE);
            mUnBindCell.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(cellBo.getLogo(),
                    mCellImg, LinjinConstants.CELL_BIG_IMAGE_OPTIONS);
        }
    }

    /**
     * A bound cell means only a non-null cellBo; no other field is checked.
     */
    private boolean isBindingCell() {
        return cellBo != null;
    }

    /**
     * Created on first use and reused.
     */
    SingleContentDialog cellSupplyDialog;

    private void showCellSupplyDialog() {
        if (cellSupplyDialog == null) {
            cellSupplyDialog = SingleContentDialog.getCellSupplyDialog(getActivity());
        }
        cellSupplyDialog.show();
    }

    protected void dealFeedback(View view) {
        if (!isBindingCell()) {
            showCellSupplyDialog();
        } else {
            OtherBus.FeedbackType type = OtherBus.FeedbackType.CELL;
            ActivityBuilder.toFeedbackView(getActivity(), type);
        }
    }

    protected void dealCallPhone(View view) {
        if (!isBindingCell()) {
            showCellSupplyDialog();
        } else {
            ActivityBuilder.toCellPhoneActivity(getActivity());
        }
    }

    protected void showAssociationListView(View view) {
        if (!isBindingCell()) {
            showCellSupplyDialog();
        } else {
            ActivityBuilder.toAssociationActivity(getActivity());
        }
    }

    /**
     * 社区公益
     */
    protected void dealTextContent(View view) {
        // With a bound cell this handler takes no action.
        if (!isBindingCell()) {
            showCellSupplyDialog();
        }
    }

    /**
     * 切换绑定小区
     */
    protected void dealSwitchCell(View view) {
        // No binding check here, because this is also the handler for the unbind view, which shows
        // only when no cell is bound.
        ActivityBuilder.toUserGroup(getActivity());
    }

    @Override
    public void onEventMainThread(CellChangeEvent event) {
        super.onEventMainThread(event);
        // The cell is re-read from the application rather than from the event, then the whole view
        // is repainted.
        cellBo = ((LinjinApplication) getActivity().getApplication())
                .getCurrentCell();
        fillCell();
    }
}
