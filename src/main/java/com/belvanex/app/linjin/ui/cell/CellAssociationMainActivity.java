/*
 * Menu screen with two entries, each opening the association list with a fixed type code. The
 * clickEvent strings name the handler methods, so renaming either side breaks the click.
 */
package com.belvanex.app.linjin.ui.cell;

import android.view.View;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.center.UserInfoItemLayout;

@BindLayout(layout = R.layout.activity_association_cell_main)
public class CellAssociationMainActivity extends BaseSimpleTopbarActivity {

    @BindView(id = R.id.manage_rules_view,click = true, clickEvent = "dealManageRule")
    private UserInfoItemLayout manage_rules_view;

    @BindView(id = R.id.manage_company_view,click = true, clickEvent = "dealCompanyRule")
    private UserInfoItemLayout manage_company_view;

    @Override
    protected String getTitleName() {
        return "条例";
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    protected void dealManageRule(View view){
        // Type 1 is the property list and type 2 the company list, per the type codes in the list
        // screens.
        ActivityBuilder.toAssociationList(this,1);
    }

    protected void dealCompanyRule(View view){
        ActivityBuilder.toAssociationList(this,2);
    }
}
