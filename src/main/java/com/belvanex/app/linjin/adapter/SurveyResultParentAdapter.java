/*
 * Shows survey results one question per row. Each row has a numbered title and a nested ListView,
 * driven by its own VoteSurveyResultAdapter, that lists the option percentages and the user's
 * picks. setData copies the questions into an internal list. The nested adapter is created once
 * per inflated row and refilled on every bind.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.message.MsgSurveyQuestionBo;

import java.util.ArrayList;
import java.util.List;

    public class SurveyResultParentAdapter extends BaseAdapter {
        /**
         * Holds a copy of the caller's list, so later changes to that list do not reach the
         * adapter until setData is called again.
         */
        private final List<MsgSurveyQuestionBo> mData = new ArrayList<MsgSurveyQuestionBo>();
        private final LayoutInflater mInfalter;
        private final Context mContext;
        
        /**
         * Replaces the questions; null leaves the list empty. It does not notify, so the caller
         * must call notifyDataSetChanged.
         */
        public void setData(List<MsgSurveyQuestionBo> data){
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }

        public SurveyResultParentAdapter(Context context){
            mInfalter = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
        }
        
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; getView reads mData directly instead.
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
                convertView = mInfalter.inflate(R.layout.item_survey_result_parent, null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_item_survey_result_title);
                holder.lvResult = (ListView)convertView.findViewById(R.id.lv_item_survey_result);
                // Each inflated row owns one result adapter, set on its nested list once and
                // reused when the row is recycled.
                holder.resultAdapter = new VoteSurveyResultAdapter(mContext,false);
                holder.lvResult.setAdapter(holder.resultAdapter);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            final MsgSurveyQuestionBo item = mData.get(position);
            setQuestTitle(item.index,holder.tvTitle,item.title,item.type);
            // Each bind passes the question's options, its actives count and the user's
            // comma-separated answer. The explicit notify is needed because setDatas does not
            // refresh the nested list itself.
            holder.resultAdapter.setDatas(item.pages, item.actives, item.answer);
            holder.resultAdapter.notifyDataSetChanged();
            return convertView;
        }
        
        /**
         * Turns the zero-based index into a one-based number, so index 0 with title "Colour" shows
         * "1.Colour". Type 2 adds a red multiple-choice suffix through Html.fromHtml, and on that
         * path the title text itself is also parsed as HTML.
         */
        private void setQuestTitle(int index,TextView tvTitle, String string, int type) {
            if (type == 2) {// 多选
                tvTitle.setText(Html.fromHtml(String.valueOf(index + 1) + "." + string
                        + "<font color='red'>（多选）</font>"));
            }else{
                tvTitle.setText(String.valueOf(index + 1) + "." + string);
            }
        }

        class ViewHolder{
            TextView tvTitle;
            ListView lvResult;
            VoteSurveyResultAdapter resultAdapter;
        }
    }
