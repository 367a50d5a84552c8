/*
 * Lists dispatch addresses in one of two modes picked by visFlag. In normal mode each row shows an
 * arrow, and tapping it opens the edit screen for that address. In manage mode each row shows a
 * delete checkbox, and checking or unchecking it adds or removes the address id in addressIdList
 * and sets the matching entry of boolList. The box is restored from addressIdList on every bind,
 * so those ids are the lasting selection. init must be called with at least the row count before
 * boxes are toggled in manage mode, because boolList is only written by index. Changing visFlag
 * redraws correctly only after notifyDataSetChanged.
 */
package com.belvanex.app.linjin.adapter.center;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.ArrayList;
import java.util.List;

public class DispatchAddressAdapter extends VelleLorBaseAdapter<DispatchAddressBo> {
    
    /**
     * True turns on manage mode: checkboxes shown, arrows hidden and row taps ignored.
     */
    private boolean visFlag = false;

    /**
     * One flag per position; it is empty until init or setBoolList fills it.
     */
    private List<Boolean> boolList = new ArrayList<Boolean>();

    /**
     * Ids of the addresses checked in manage mode, in the order they were checked.
     */
    public List<Long> getAddressIdList() {
        return addressIdList;
    }

    public void setAddressIdList(List<Long> addressIdList) {
        this.addressIdList = addressIdList;
    }

    private List<Long> addressIdList = new ArrayList<Long>();

    public DispatchAddressAdapter(Context context, List<DispatchAddressBo> list) {
        super(context, list);
        
    }

    public boolean isVisFlag() {
        return visFlag;
    }

    public void setVisFlag(boolean visFlag) {
        this.visFlag = visFlag;
    }

    public List<Boolean> getBoolList() {
        return boolList;
    }

    public void setBoolList(List<Boolean> boolList) {
        this.boolList = boolList;
    }

    /**
     * Replaces the flags with size false values; with 3 rows it gives [false, false, false].
     * addressIdList is left untouched.
     */
    public void init(int size) {
        boolList = new ArrayList<Boolean>();
        for (int i = 0; i < size; i++) {
            boolList.add(false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dispatch_address_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DispatchAddressBo addressBo = (DispatchAddressBo) getItem(position);
        
        holder.addressDeleteCb.setTag(addressBo);
        holder.editAddressLayout.setTag(addressBo);
        // Only the last tag set is kept, so the layout carries the Boolean visFlag that the click
        // handler reads, not the address.
        holder.editAddressLayout.setTag(visFlag);

        // The name is hidden when null or empty; the phone below follows the same rule.
        if (addressBo.getUsername() != null && !"".equals(addressBo.getUsername())) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(addressBo.getUsername());
        } else {
            holder.nameText.setVisibility(View.GONE);
        }
        if (addressBo.getPhone() != null && !"".equals(addressBo.getPhone())) {
            holder.phoneText.setVisibility(View.VISIBLE);
            holder.phoneText.setText(addressBo.getPhone());
        } else {
            holder.phoneText.setVisibility(View.GONE);
        }
        
        String detailedAddress = addressBo.getDetailedAddress();
        // The shown address is the two parts joined with nothing between them.
        holder.addressText.setText((String) LinjinHelper.getEntityParameter(addressBo.getAddress()) + LinjinHelper.getEntityParameter(detailedAddress));
        
        if (visFlag) {
            holder.addressDeleteCb.setVisibility(View.VISIBLE);
            holder.gapAddressDelete.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.GONE);
            
            // The old listener is removed before setChecked, so restoring the state from
            // addressIdList on a recycled row does not add or remove ids.
            holder.addressDeleteCb.setOnCheckedChangeListener(null);
            holder.addressDeleteCb.setChecked(addressIdList.contains(addressBo.getId()));
            holder.addressDeleteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DispatchAddressBo addressBo = (DispatchAddressBo) buttonView.getTag();
                    if (isChecked) {
                        addressIdList.add(addressBo.getId());
                        // ArrayList.set throws when position is not below the size of boolList, so
                        // init must have covered this row.
                        boolList.set(position, true);
                    } else {
                        addressIdList.remove(addressBo.getId());
                        boolList.set(position, false);
                    }
                }

            });
        } else {
            // Leaving manage mode only hides the box; the ids already checked stay in
            // addressIdList.
            holder.addressDeleteCb.setVisibility(View.GONE);
            holder.gapAddressDelete.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
        }

        if (addressBo.isDefault()) {
            holder.defaultText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space so rows line up whether or not they are the
            // default.
            holder.defaultText.setVisibility(View.INVISIBLE);
        }
        
        holder.editAddressLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Uses the mode stored on the view at bind time; in manage mode the tap does
                // nothing.
                boolean flag = (Boolean) v.getTag();
                if (!flag)
                    ActivityBuilder.toEditDispatchAddressActivity((Activity) context, (DispatchAddressBo) getItem(position),0);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views; the checkbox and its gap are shown only in manage mode.
     */
    class ViewHolder {
        
        RelativeLayout editAddressLayout;
        
        CheckBox addressDeleteCb;
        TextView nameText;
        TextView phoneText;
        TextView addressText;
        TextView defaultText;
        
        View gapAddressDelete;
        ImageView arrowView;

        public ViewHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.dispatch_user_name);
            phoneText = (TextView) convertView.findViewById(R.id.dispatch_user_phone);
            addressText = (TextView) convertView.findViewById(R.id.dispatch_user_address);
            defaultText = (TextView) convertView.findViewById(R.id.dispatch_default_text);
            
            addressDeleteCb = (CheckBox) convertView.findViewById(R.id.address_delete_manage);
            gapAddressDelete = convertView.findViewById(R.id.gap_address_delete_manage);
            arrowView = (ImageView) convertView.findViewById(R.id.arrow_img);
            
            editAddressLayout = (RelativeLayout) convertView.findViewById(R.id.edit_address_layout);
        }
    }
    
    public static interface OnAddressItemClickListener {
        public void onAddressDeleteClick(DispatchAddressBo addressBo);
        public void onAddressDefaultClick(DispatchAddressBo addressBo);
    }

}
