/*
 * Binds each ChapterBo to a recycled or newly inflated row, shows its title, and hides the arrow
 * icon when the adapter was built without arrows.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.ChapterBo;

import java.util.List;

public class ChapterAdapter extends VelleLorBaseAdapter<ChapterBo> {
	
	private boolean arrow;
	/**
	 * @param arrow 是否每一行都有箭头
	 */
	public ChapterAdapter(Context context, List<ChapterBo> list, boolean arrow) {
		super(context, list);
		this.arrow = arrow;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_associationitem, null);
		}
		ChapterBo chapterBo = (ChapterBo) getItem(position);
		// The arrow is only ever hidden here and never made visible again, so when arrow is true a
		// row keeps whatever visibility its layout gave it.
		if(!arrow){
			ImageView arrowImg = (ImageView) convertView.findViewById(R.id.arrow_img);
			arrowImg.setVisibility(View.GONE);
		}
		TextView titleText = (TextView) convertView.findViewById(R.id.chapter_text);
		titleText.setText(chapterBo.title);
		return convertView;
	}

}
