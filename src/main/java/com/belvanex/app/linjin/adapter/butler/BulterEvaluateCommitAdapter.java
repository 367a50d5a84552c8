/*
 * Shows each tag of a BulterCommentTagBo as a checkbox row and records the ids of the checked tags
 * in a list that callers read through getBulterComment. getView binds the tag name, sets the box
 * from that id list while its listener is detached, and then registers the adapter itself as the
 * listener. onCheckedChanged finds the tag through the position stored on the checkbox, adds or
 * removes its id, recolors the box and redraws the list. setBulterComment swaps in new tags but
 * keeps the id list as it is.
 */
package com.belvanex.app.linjin.adapter.butler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.butler.BulterCommentTagBo;
import com.belvanex.app.linjin.bo.butler.BulterTextContentTagBo;

import java.util.ArrayList;
import java.util.List;

public class BulterEvaluateCommitAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	private Context context;
	private BulterCommentTagBo mBulterAllTag;
	/**
	 * Ids of the checked tags, in the order they were checked; an id is added on each check and
	 * removed on each uncheck.
	 */
	private List<Long> BulterTextList;
	public BulterEvaluateCommitAdapter(Context context, BulterCommentTagBo mBulterAllTag) {
		this.context = context;
		this.mBulterAllTag = mBulterAllTag;
		BulterTextList= new ArrayList<Long>();
	}
	
	public List<Long> getBulterComment(){
		return BulterTextList;
	}
	
	
	public void setBulterComment(BulterCommentTagBo mbulter){
		this.mBulterAllTag =mbulter;
	}
	@Override
	public int getCount() {
		// Zero rows when either the tag holder or its tag list is null, so getView is not asked
		// for any rows then.
		return mBulterAllTag!=null&&mBulterAllTag.getTags()!=null ? mBulterAllTag.getTags().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// On an empty tag list the boxed position is returned in place of a tag.
		return mBulterAllTag.getTags().size() > 0 ? mBulterAllTag.getTags().get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view=View.inflate(context, R.layout.layout_bulter_evaluate_text_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The row position is stored on the checkbox so the shared listener can find which tag was
		// toggled.
		holder.BulterCommitView.setTag(position);
		if(mBulterAllTag!=null&&mBulterAllTag.getTags()!=null){
		int size = mBulterAllTag.getTags().size();
		if(size>0){
		// Each element is cast to BulterTextContentTagBo, so the tag list must hold only that
		// type.
		holder.BulterCommitView.setText(((BulterTextContentTagBo) mBulterAllTag.getTags().get(position)).getName());}
		}else{
			// With no tag data the box is hidden.
			holder.BulterCommitView.setVisibility(View.GONE);
		}
		
		// Each box is checked only when its tag id is in the list, so recycled rows never keep
		// the state or color of the tag they showed before.
		holder.BulterCommitView.setOnCheckedChangeListener(null);
		boolean checked = false;
		if(mBulterAllTag!=null&&mBulterAllTag.getTags()!=null&&position<mBulterAllTag.getTags().size()){
			checked = BulterTextList.contains(((BulterTextContentTagBo) mBulterAllTag.getTags().get(position)).getId());
		}
		holder.BulterCommitView.setChecked(checked);
		holder.BulterCommitView.setTextColor(context.getResources().getColor(checked ? R.color.text_app_pressed : R.color.text_title_info));
		
		holder.BulterCommitView.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Reads the position stored by getView; the tag list must still match the rows that were
		// drawn.
		int location =(Integer) view.getTag();
		BulterTextContentTagBo BulterChooseText = (BulterTextContentTagBo) mBulterAllTag.getTags().get(location);
		
		if(isChecked){
		    BulterTextList.add(BulterChooseText.getId());
			view.setTextColor(context.getResources().getColor(R.color.text_app_pressed));
			
		}else{
			BulterTextList.remove(BulterChooseText.getId());
			view.setTextColor(context.getResources().getColor(R.color.text_title_info));
		}
        // Redraws every row so each box and its color are rebuilt from the id list.
        notifyDataSetChanged();
		
	}
	
	/**
	 * Caches the row's checkbox so recycled rows skip the view lookup.
	 */
	class ViewHolder {
		 private CheckBox BulterCommitView;
		 public ViewHolder(View view) {
			 BulterCommitView = (CheckBox) view.findViewById(R.id.bulter_commit_state);
		}
	}
	

}
