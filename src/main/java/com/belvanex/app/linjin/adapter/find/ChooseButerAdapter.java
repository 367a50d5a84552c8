/*
 * Lists butlers (ButlerOrderState) to choose from, showing name, a colour-coded state, gender,
 * star rating and avatar. The row whose id matches currentButlerBo gets a visible check box. A tap
 * passes that row's item to the OnChooseButlerItemClick listener, and the adapter does not change
 * currentButlerBo itself. The caller updates the selection through setCurrentButlerBo and has to
 * refresh the list for the mark to move.
 */
package com.belvanex.app.linjin.adapter.find;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.butler.ButlerOrderState;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

public class ChooseButerAdapter extends VelleLorBaseAdapter<ButlerOrderState> {
    private OnChooseButlerItemClick mOnChooseButlerItemClick;
    /**
     * Can be null, in which case no row is marked. Matching is by id, so a different object with
     * the same id still counts as the current butler.
     */
    private ButlerOrderState currentButlerBo;
    
    public ButlerOrderState getCurrentButlerBo() {
        return currentButlerBo;
    }

    /**
     * Calls no notifyDataSetChanged, so visible rows keep their old mark until the adapter is
     * refreshed.
     */
    public void setCurrentButlerBo(ButlerOrderState currentButlerBo) {
        this.currentButlerBo = currentButlerBo;
    }

    /**
     * Must be set before any row is tapped, since the click handler calls it with no null check.
     */
    public void setOnChooseItemClickListener(OnChooseButlerItemClick listener) {
        this.mOnChooseButlerItemClick = listener;
    }

    public ChooseButerAdapter(Context context, List<ButlerOrderState> list, ButlerOrderState butlerOrderBo) {
        super(context, list);
        this.currentButlerBo = butlerOrderBo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_choose_butler, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ButlerOrderState butlerOrderBo = (ButlerOrderState) getItem(position);
        if (butlerOrderBo != null) {
            holder.butlerName.setText(LinjinHelper.getEntityParameter(butlerOrderBo.getName()));
            
            // State 2 is shown in orange (#ff5a00) and state 1 in green (#01b549); any other state
            // keeps the text colour the recycled row already had.
            if (butlerOrderBo.getState() == 2) {
                holder.butlerState.setTextColor(Color.parseColor("#ff5a00"));
            } else if (butlerOrderBo.getState() == 1) {
                holder.butlerState.setTextColor(Color.parseColor("#01b549"));
            }
            // The state and gender labels come from the item's own mapping methods, getStateType
            // and getButlerSex.
            holder.butlerState.setText(LinjinHelper.getEntityParameter(butlerOrderBo.getStateType(butlerOrderBo.getState())));
            holder.butlerSex.setText(LinjinHelper.getEntityParameter(butlerOrderBo.getButlerSex(butlerOrderBo.getGender())));
            // A rating of 4 stars displays as "4星".
            holder.butlerEvaluate.setText(LinjinHelper.getEntityParameter(Integer.valueOf(butlerOrderBo.getStar()))+"星");
            ImageLoaderUtils.createImageLoader(context).displayImage(butlerOrderBo.getIcon(), holder.butlerAvatar,
                    LinjinConstants.BUTLER_AVATAR_OPTIONS);
        }
        // The mark uses INVISIBLE instead of GONE, so unmarked rows still reserve the check box's
        // space and rows stay aligned.
        if (butlerOrderBo != null && currentButlerBo != null
                && butlerOrderBo.getId() == currentButlerBo.getId()) {
            holder.defaultButler.setVisibility(View.VISIBLE);
        } else {
            holder.defaultButler.setVisibility(View.INVISIBLE);
        }
        
        // A new listener is attached on every bind. It captures the final position and reads the
        // item again at click time.
        holder.chooseButlerLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ButlerOrderState butler = (ButlerOrderState) getItem(position);
                mOnChooseButlerItemClick.onChooseButlerItemClickListner(butler);
            }
        });
        return convertView;
    }

    class ViewHolder {
        LinearLayout chooseButlerLayout;
        TextView butlerName;
        TextView butlerState;
        TextView butlerSex;
        TextView butlerEvaluate;
        CheckBox defaultButler;
        CircleImageView butlerAvatar;

        public ViewHolder(View view) {
            chooseButlerLayout = (LinearLayout) view.findViewById(R.id.choose_butler_layout);
            butlerName = (TextView) view.findViewById(R.id.butler_name);
            butlerState = (TextView) view.findViewById(R.id.butler_state);
            butlerSex = (TextView) view.findViewById(R.id.butler_sex);
            butlerEvaluate = (TextView) view.findViewById(R.id.butler_evaluate);
            defaultButler = (CheckBox) view.findViewById(R.id.default_butler);
            butlerAvatar = (CircleImageView) view.findViewById(R.id.avatar_img);
        }
    }

    /**
     * Implemented by the screen that hosts the list and receives the butler chosen by a tap.
     */
    public interface OnChooseButlerItemClick {
        void onChooseButlerItemClickListner(ButlerOrderState butlerBo);
    }
}
