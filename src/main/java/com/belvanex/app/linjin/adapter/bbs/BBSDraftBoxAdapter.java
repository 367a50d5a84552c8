/*
 * Shows draft uploads as DraftBoxItemLayout rows, one per BBSUploadBo in the list.
 */
package com.belvanex.app.linjin.adapter.bbs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.bo.bbs.BBSUploadBo;
import com.belvanex.app.linjin.ui.view.bbs.DraftBoxItemLayout;

import java.util.List;

public class BBSDraftBoxAdapter extends VelleLorBaseAdapter<BBSUploadBo> {

	public BBSDraftBoxAdapter(Context context, List<BBSUploadBo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a single row type, any recycled view is already a DraftBoxItemLayout, so only a
		// null one needs building; width fills the list and height wraps the content.
		if (convertView == null) {
			DraftBoxItemLayout draftBoxItemLayout = new DraftBoxItemLayout(
					context);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			draftBoxItemLayout.setLayoutParams(layoutParams);
			convertView = draftBoxItemLayout;
		}

		// Every row, new or recycled, is refilled from the item at its position, so no stale data
		// survives reuse.
		BBSUploadBo uploadBo = (BBSUploadBo) getItem(position);
		((DraftBoxItemLayout) convertView).fillView(uploadBo);
		return convertView;
	}

}
