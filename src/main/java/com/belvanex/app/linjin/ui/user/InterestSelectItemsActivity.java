/*
 * Interest-picking variant of the generic item selection screen. It shows square images and loads
 * its options from the interest config. Each tap toggles the item's key and value together in the
 * shared selection lists.
 */
package com.belvanex.app.linjin.ui.user;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.KeyValueBo;
import com.belvanex.app.linjin.ui.view.LinjinSelectImageView;
import com.belvanex.app.linjin.util.ConfigConstants;

@BindLayout(layout = R.layout.activity_selectitem)
public class InterestSelectItemsActivity extends SelectItemsActivity {

    @Override
    protected LinjinSelectImageView.SelectImageType getImageType() {
        return LinjinSelectImageView.SelectImageType.SQUARE;
    }

    @Override
    protected void changeSelect(KeyValueBo interest) {
        if (selectKeys.contains(interest.key)) {
            selectKeys.remove(interest.key);
            selectValues.remove(interest.value);
        } else {
            selectKeys.add(interest.key);
            selectValues.add(interest.value);
        }
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_interest_select);
    }

    @Override
    protected void initCollection() {
        // The option collection comes from the interest configuration for this context.
        collection = ConfigConstants.getInstance().getInterestInfo(this);
    }
}
