/*
 * Lists one question's options with their text, a progress bar and a percentage label. Options the
 * user picked get a visible marker. setDatas stores the options, the actives count used by
 * MsgPageBo.getProgress and the split answer string. It does not notify, so the caller refreshes
 * the list.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.message.MsgPageBo;

import java.util.ArrayList;
import java.util.List;

public class VoteSurveyResultAdapter extends BaseAdapter {
    private final List<MsgPageBo> mData = new ArrayList<MsgPageBo>();
    private final LayoutInflater mInfalter;
    private final boolean isVoteOrSurvey;
    /**
     * Passed to every option's getProgress to work out its percentage.
     */
    private int actives;
    /**
     * Holds the user's answer split on commas. Each entry is compared with an option's index as
     * text.
     */
    public String[] answers;

    public void setDatas(List<MsgPageBo> datas, int actives, String answer) {
        mData.clear();
        if (datas != null) {
            mData.addAll(datas);
        }
        this.actives = actives;
        if (answer != null) {
            // An answer of "2,0" becomes ["2","0"]. A null answer clears answers, so no option is
            // marked.
            answers = answer.split(",");
        }else{
            answers = null;
        }
        
    }

    public VoteSurveyResultAdapter(Context context, boolean isVoteOrSurvey) {
        mInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isVoteOrSurvey = isVoteOrSurvey;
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
            convertView = mInfalter.inflate(R.layout.item_vote_result, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MsgPageBo item = mData.get(position);
        holder.tvTitle.setText(item.text);

        // The same value drives both the bar and the label, so a result of 40 shows a 40 bar and
        // the text "40%".
        int progress = item.getProgress(actives);
        holder.progress.setProgress(progress);

        holder.tvProgress.setText(String.valueOf(progress) + "%");

        // GONE removes the marker's space for options the user did not pick.
        holder.entry.setVisibility(isUserSelected(String.valueOf(item.index)) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * A linear scan with exact string equality, so an entry " 2" with a space does not match index
     * "2". A null answers array or a null index returns false.
     */
    private boolean isUserSelected(String index) {
        if (answers == null||index==null) {
            return false;
        }
        int length = answers.length;
        for (int i = 0; i < length; i++) {
            if (index.equals(answers[i])) {
                return true;
            }
        }

        return false;
    }

    class ViewHolder {
        TextView tvTitle,tvProgress;
        ProgressBar progress;
        View entry;

        public ViewHolder(View root) {
            tvTitle = (TextView) root.findViewById(R.id.tv_item_vote_result_text);
            tvProgress = (TextView) root.findViewById(R.id.tv_item_vote_result_progress);
            progress = (ProgressBar) root.findViewById(R.id.progress_item_vote_result);
            entry = root.findViewById(R.id.iv_item_vote_result_entry);
        }

    }
}
