/*
 * Offers an operation menu for one entity and reports the chosen operation once the user confirms
 * it. show() stores the entity, refills the menu items and opens a LinjinSpinner.
 * onSpinnerSelected records the operation and, for delete, edit and uncollect, opens a
 * LinjinMsgDialog with this widget as its listener. onLinjinMsgConfirm then passes the stored
 * entity and operation to the OperateWidgetListener. So show() must run before a selection, and a
 * selection before a confirm.
 */
package com.belvanex.app.linjin.ui.widget;

import android.content.Context;

import com.vellelor.app.cookbook.bo.Entity;
import com.belvanex.app.linjin.R;

import java.util.ArrayList;
import java.util.List;

public class OperateWidget implements LinjinSpinner.LinjinSpinnerListener,
        LinjinMsgDialog.LinjinMsgDialogListener {

    private Context context;

    public static final int OPERATE_DELETE = 1;
    public static final int OPERATE_COPY = 2;
    public static final int OPERATE_EDIT = 3;
    public static final int OPERATE_UNCOLLECT = 4;
    /**
     * Static, so every OperateWidget instance shares this one list, and each show() call replaces
     * its contents.
     */
    private static final List<LinjinSpinner.LinjinSpinnerBo> operateItems = new ArrayList<LinjinSpinner.LinjinSpinnerBo>();
    public static final LinjinSpinner.LinjinSpinnerBo SPINNER_DELETE = new LinjinSpinner.LinjinSpinnerBo(OPERATE_DELETE, R.string.delete);
    public static final LinjinSpinner.LinjinSpinnerBo SPINNER_COPY = new LinjinSpinner.LinjinSpinnerBo(OPERATE_COPY, R.string.copy);
    public static final LinjinSpinner.LinjinSpinnerBo SPINNER_EDIT = new LinjinSpinner.LinjinSpinnerBo(OPERATE_EDIT, R.string.edit);
    public static final LinjinSpinner.LinjinSpinnerBo SPINNER_UNCOLLECT = new LinjinSpinner.LinjinSpinnerBo(OPERATE_UNCOLLECT, R.string.uncollect);
    /**
     * Deal id given to the spinner and checked in onSpinnerSelected to match its callback.
     */
    private static final int CODE_SELECT_OPERATE = 1;

    private int currentOperate;

    private Entity entity;

    private OperateWidgetListener listener;

    public interface OperateWidgetListener {
        public void onWidgetDealEvent(Entity bo, int operate);
    }

    public OperateWidget(Context context, OperateWidgetListener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    public void show(Entity entity, LinjinSpinner.LinjinSpinnerBo... operates) {
        this.entity = entity;
        operateItems.clear();
        // A null varargs array leaves the menu empty instead of failing.
        for (int i = 0; operates != null && i < operates.length; i++) {
            operateItems.add(operates[i]);
        }
        new LinjinSpinner(context, CODE_SELECT_OPERATE, operateItems, this, context.getString(R.string.operate)).show();
    }

    @Override
    public boolean onLinjinMsgConfirm() {
        if (listener != null) {
            // Uses the entity from the latest show() and the operation from the latest selection.
            listener.onWidgetDealEvent(entity, currentOperate);
        }
        return true;
    }

    @Override
    public boolean onLinjinMsgCancel() {
        return true;
    }

    @Override
    public void onSpinnerSelected(int dealId, LinjinSpinner.LinjinSpinnerBo selectedBo) {
        if (dealId == CODE_SELECT_OPERATE) {
            // Stored so that onLinjinMsgConfirm, which takes no arguments, knows which operation
            // was confirmed.
            currentOperate = selectedBo.id;
            if (currentOperate == OPERATE_DELETE) {
                new LinjinMsgDialog(context, context.getString(R.string.msg_delete_title),
                        context.getString(R.string.msg_delete_hint), this,
                        context.getString(R.string.confirm), context.getString(R.string.cancel)).show();
            }
            else if (currentOperate == OPERATE_EDIT) {
                new LinjinMsgDialog(context, context.getString(R.string.bbs_edit_title),
                        context.getString(R.string.bbs_edit_hint), this,
                        context.getString(R.string.confirm), context.getString(R.string.cancel)).show();
            }
            else if (currentOperate == OPERATE_COPY) {

            }
            else if (currentOperate == OPERATE_UNCOLLECT) {
                new LinjinMsgDialog(context, context.getString(R.string.msg_uncollect_title),
                        context.getString(R.string.msg_uncollect_content), this,
                        context.getString(R.string.confirm), context.getString(R.string.cancel)).show();
            }
        }

    }
}
