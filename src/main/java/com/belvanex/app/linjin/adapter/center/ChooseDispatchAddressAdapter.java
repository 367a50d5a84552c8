/*
 * Lists dispatch addresses so the user can pick one: each row shows name, phone and address and
 * marks the row whose id equals the address passed in at construction. Each row's layout carries
 * its address as a tag, and a tap hands that address to the OnChooseAddressItemClick set through
 * setOnChooseItemClickListener. That listener has to be set before any row is tapped, because
 * onClick calls it without a check.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;

import java.util.List;

public class ChooseDispatchAddressAdapter extends VelleLorBaseAdapter<DispatchAddressBo> {

    /**
     * The address that is selected on entry; null means no row gets the mark.
     */
    private DispatchAddressBo currentAddressBo;

    private OnChooseAddressItemClick mOnChooseAddressItemClick;
    public void setOnChooseItemClickListener(OnChooseAddressItemClick l) {
        mOnChooseAddressItemClick = l;
    }
    
    /**
     * Receives the address whose row was tapped.
     */
    public static interface OnChooseAddressItemClick {
        public void onChooseAddressItemClickListner(DispatchAddressBo bo);
    }

    public ChooseDispatchAddressAdapter(Context context, List<DispatchAddressBo> list, DispatchAddressBo currentAddressBo) {
        super(context, list);
        this.currentAddressBo = currentAddressBo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_choose_dispatch_address, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        DispatchAddressBo addressBo = (DispatchAddressBo) getItem(position);
        // The click handler reads the address from this tag, so a recycled row always reports the
        // address it now shows.
        holder.chooseAddressLayout.setTag(addressBo);
        
        if (addressBo != null) {
            holder.userName.setText(addressBo.getUsername());
            holder.userPhone.setText(addressBo.getPhone());
            holder.userAddress.setText(addressBo.getAddress());
        }
        
        // Ids are compared; a recycled row is reset to GONE when it does not match.
        if (currentAddressBo != null && addressBo.getId() == currentAddressBo.getId()) {
            holder.defaultImage.setVisibility(View.VISIBLE);
        } else {
            holder.defaultImage.setVisibility(View.GONE);
        }
        
        // A new listener is attached on each bind; it calls the callback set through
        // setOnChooseItemClickListener.
        holder.chooseAddressLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                DispatchAddressBo bo = (DispatchAddressBo) v.getTag();
                mOnChooseAddressItemClick.onChooseAddressItemClickListner(bo);
            }
        });
        
        return convertView;
    }
    
    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    class ViewHolder {
        
        ImageView defaultImage;
        TextView userName;
        TextView userPhone;
        TextView userAddress;
        TextView userGroup;
        LinearLayout chooseAddressLayout;
        
        public ViewHolder(View view) {
            defaultImage = (ImageView) view.findViewById(R.id.default_img);
            userName = (TextView) view.findViewById(R.id.dispatch_user_name);
            userPhone = (TextView) view.findViewById(R.id.dispatch_user_phone);
            userAddress = (TextView) view.findViewById(R.id.dispatch_user_address);
            userGroup = (TextView) view.findViewById(R.id.dispatch_user_group);
            chooseAddressLayout = (LinearLayout) view.findViewById(R.id.choose_address_layout);
        }
        
    }
}
