/*
 * A single-choice version of SelectItemsActivity for careers, listing entries from ConfigConstants
 * with circle-style images.
 */
package com.belvanex.app.linjin.ui.user;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.KeyValueBo;
import com.belvanex.app.linjin.ui.view.LinjinSelectImageView;
import com.belvanex.app.linjin.util.ConfigConstants;

@BindLayout(layout = R.layout.activity_selectitem)
public class CareerSelectItemActivity extends SelectItemsActivity {
	
	@Override
	protected void initCollection() {
		collection = ConfigConstants.getInstance().getCareerInfo(this);
	}

	@Override
	protected LinjinSelectImageView.SelectImageType getImageType() {
		return LinjinSelectImageView.SelectImageType.CIRLE;
	}
	
	/**
	 * Clearing both lists before adding keeps one selection at a time, with its key and value both
	 * at index 0 of the parallel lists; a second tap replaces the first.
	 */
	@Override
	protected void changeSelect(KeyValueBo keyValueBo) {
		selectKeys.clear();
		selectValues.clear();
		selectKeys.add(keyValueBo.key);
		selectValues.add(keyValueBo.value);
	}

	@Override
	protected String getTitleName() {
		return getString(R.string.title_career_select);
	}
}
