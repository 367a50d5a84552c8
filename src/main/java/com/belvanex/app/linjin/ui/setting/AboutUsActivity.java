/*
 * Shows a screen under a titled top bar whose only dynamic content is the vname text, which
 * initView fills once.
 */
package com.belvanex.app.linjin.ui.setting;

import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;

@BindLayout(layout = R.layout.activity_aboutus)
public class AboutUsActivity extends BaseSimpleTopbarActivity {

	@BindView(id = R.id.vname)
	private TextView vnameText;
	
	
	@Override
	protected void initView() {
		String vname = getString(R.string.vname);
		// getString with a format argument substitutes the vname resource into the aboutus_vname
		// template.
		vnameText.setText(getString(R.string.aboutus_vname, vname));
	}

	@Override
	protected void initData() {
		
		
	}
	
	@Override
	protected String getTitleName() {
		return getString(R.string.title_aboutus);
	}

}
