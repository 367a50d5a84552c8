/*
 * Binds the lottery winners list, one row per PrizeWinnerBo, showing the phone and the prize.
 * Views are reused through a ViewHolder stored in the view tag. Both text values pass through
 * LinjinHelper before display.
 */
package com.belvanex.app.linjin.adapter.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.event.PrizeWinnerBo;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

/**
 * 抽奖页的中奖名单：每行显示中奖手机号（中间四位隐藏）和中奖内容。
 */
public class RewardUserAdapter extends VelleLorBaseAdapter<PrizeWinnerBo> {

    public RewardUserAdapter(Context context, List<PrizeWinnerBo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given. Otherwise the holder saved in the
        // tag avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_reward_user, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PrizeWinnerBo winnerBo = (PrizeWinnerBo) getItem(position);
        // The raw phone value is never set on the view here; it always goes through getMobileInfo.
        holder.tvPhone.setText(LinjinHelper.getMobileInfo(winnerBo.getPhone()));
        // The prize content also goes through a helper, getEntityParameter, before display.
        holder.tvContent.setText(LinjinHelper.getEntityParameter(winnerBo.getContent()));
        return convertView;
    }

    class ViewHolder {
        TextView tvPhone;
        TextView tvContent;

        public ViewHolder(View root) {
            tvPhone = (TextView) root.findViewById(R.id.tv_reward_user_phone);
            tvContent = (TextView) root.findViewById(R.id.tv_reward_user_content);
        }
    }
}
