package com.belvanex.app.linjin.ui;

import android.widget.ListView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.PropertyAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@BindLayout(layout = R.layout.activity_property)
public class PropertyActivity extends BaseSimpleTopbarActivity {
	@BindView(id = R.id.unread_listview)
	private ListView unread_listview;

	/**
	 * Mode flags passed to PropertyAdapter to choose unread or read presentation.
	 */
	private static final int UNREAD = 0;
	private static final int READ = 1;


	private List<Map<String, String>> readlist;
	private List<Map<String, String>> unreadlist;

	private PropertyAdapter unreadAdapter;
	private PropertyAdapter readAdapter;

	@Override
	protected String getTitleName() {
		return getString(R.string.title_property);
    }

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {

		readlist = new ArrayList<Map<String, String>>();
		unreadlist = new ArrayList<Map<String, String>>();

		unreadAdapter = new PropertyAdapter(PropertyActivity.this, unreadlist, UNREAD);
		unread_listview.setAdapter(unreadAdapter);

	}
}
