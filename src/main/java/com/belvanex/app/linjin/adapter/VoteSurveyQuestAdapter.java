/*
 * Shows one question's options as checkboxes and records the user's picks in selectIndex. Picks
 * are stored as option indexes in string form. A type of 2 allows several picks; any other type
 * keeps only the latest pick and locks that box. setDatas loads new options and clears the picks,
 * getView redraws the check state from selectIndex, and getAnswer joins the picks into one string.
 * Each row's listener carries the option index it belongs to.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.message.MsgPageBo;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: VoteSurveyQuestAdapter
 * @Description: 投票设置
 * 
 */
public class VoteSurveyQuestAdapter extends BaseAdapter {
    private final List<MsgPageBo> mData = new ArrayList<MsgPageBo>();
    private final LayoutInflater mInfalter;
    private final Context mContext;
    /**
     * A value of 2 means multiple choice; every other value is handled as single choice.
     */
    private int type = 0;
    /**
     * Keeps MsgPageBo.index values as strings in the order they were picked.
     */
    private final List<String> selectIndex = new ArrayList<String>();

    public VoteSurveyQuestAdapter(Context context) {
        mContext = context;
        mInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(List<MsgPageBo> datas,int type) {
        this.type = type;
        mData.clear();
        if (datas != null) {
            mData.addAll(datas);
        }
        // Loading new options drops all earlier picks.
        selectIndex.clear();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInfalter.inflate(R.layout.item_vote_survey_quest, null);
            holder = new ViewHolder();
            holder.rbtn = (CheckBox) convertView.findViewById(R.id.checkbox_item_vote_survey_quest);
            holder.mListener = new MyCheckChangedListner();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MsgPageBo item = mData.get(position);
        holder.rbtn.setText(item.text);

        // The listener is detached before setChecked, so restoring a recycled row's state does not
        // fire onCheckedChanged and change selectIndex.
        holder.rbtn.setOnCheckedChangeListener(null);
        // Re-enables first, because a recycled view may have been disabled as a locked
        // single-choice pick.
        holder.rbtn.setEnabled(true);
        if (selectIndex.contains(String.valueOf(item.index))) {
            holder.rbtn.setChecked(true);
            // 单选时已选项不可再点击
            if (type != 2) {
                holder.rbtn.setEnabled(false);
            }
        } else {
            holder.rbtn.setChecked(false);
        }
        // The row's single listener is retargeted to this row's option before being attached
        // again.
        holder.mListener.index = item.index;
        holder.rbtn.setOnCheckedChangeListener(holder.mListener);

        return convertView;
    }

    /**
     * Joins the picks in click order. Picking option 2 and then option 0 gives "2,0". With no
     * picks the result is null.
     */
    public String getAnswer() {
        String answer = null;
        int size = selectIndex.size();
        if (size > 0) {
            answer = selectIndex.get(0);
            for (int i = 1; i < size; i++) {
                answer = answer + "," + selectIndex.get(i);
            }
        }
        return answer;
    }

    private Drawable getBoundDrawable(int res) {
        Drawable drawable = mContext.getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    class ViewHolder {
        CheckBox rbtn;
        MyCheckChangedListner mListener;
    }

    class MyCheckChangedListner implements CompoundButton.OnCheckedChangeListener {
        /**
         * Stays -1 until the first bind. Both branches of onCheckedChanged add an index only when
         * it is 0 or more.
         */
        public int index = -1;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // In multiple choice, unchecking removes the option's index and checking appends it.
            if (type == 2) {
                if (!isChecked) {
                    selectIndex.remove(String.valueOf(index));
                }else if (index >= 0) {
                    selectIndex.add(String.valueOf(index));
                }
            }else{
                // In single choice, checking clears earlier picks and stores only this index. The
                // notifyDataSetChanged call then redraws the rows, so the old box unchecks and the
                // new one is disabled. Uncheck events are ignored.
                if (isChecked) {
                    selectIndex.clear();
                    if (index >= 0) {
                        selectIndex.add(String.valueOf(index));
                        notifyDataSetChanged();
                    }
                }
            }
        }

    }
}
