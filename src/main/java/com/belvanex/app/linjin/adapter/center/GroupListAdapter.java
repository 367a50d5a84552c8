/*
 * Shows the user's groups as list rows, each with a logo, name, address, a nested list of the
 * user's rooms and a form for adding a room. In manage mode (visFlag), rows hide the room area and
 * show a delete checkbox whose ticks are tracked in groupIdList and boolList. Row clicks, long
 * clicks, room submissions and room deletions from the nested RoomAdapter go to the listener given
 * by setOnGroupItemClickListener, which must be set before those events occur. Because views are
 * recycled, getView resets the row widgets and rebinds all listeners on each call.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.group.GroupUserBo;
import com.belvanex.app.linjin.bo.group.LinkGroupBo;
import com.belvanex.app.linjin.bo.group.RoomBo;
import com.belvanex.app.linjin.ui.user.listener.OnGroupItemClickListener;
import com.belvanex.app.linjin.ui.view.NoScrollListView;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends VelleLorBaseAdapter<GroupBo> implements OnGroupItemClickListener {
    /**
     * Receives every event this adapter forwards; it is used without a null check.
     */
    public OnGroupItemClickListener mOnGroupItemClickListener;
    private RoomAdapter roomAdapter;
    private List<GroupUserBo> roomList;
    /**
     * True puts rows into manage mode. getView reads it, so the list has to be redrawn after it
     * changes.
     */
    private boolean visFlag = false;
    /**
     * Checked state per row position, written by the delete checkboxes. init must size it to the
     * row count first, or set throws.
     */
    private List<Boolean> boolList = new ArrayList<Boolean>(); 
    /**
     * Only its null-ness is checked here: when it is null, no row shows the default marker.
     */
    private GroupBo currentGroupBo;
    /**
     * Ids of the groups ticked for deletion in manage mode; getView restores each checkbox's state
     * from it.
     */
    private List<Long> groupIdList;
    
    public List<Long> getGroupIdList() {
        return groupIdList;
    }

    public void setGroupIdList(List<Long> groupIdList) {
        this.groupIdList = groupIdList;
    }
    

    public List<Boolean> getBoolList() {
        return boolList;
    }

    public void setBoolList(List<Boolean> boolList) {
        this.boolList = boolList;
    }

    public boolean isVisFlag() {
        return visFlag;
    }

    public void setVisFlag(boolean visFlag) {
        this.visFlag = visFlag;
    }

    public GroupBo getCurrentGroupBo() {
        return currentGroupBo;
    }

    public void setCurrentGroupBo(GroupBo currentGroupBo) {
        this.currentGroupBo = currentGroupBo;
    }

    public void setOnGroupItemClickListener(OnGroupItemClickListener l) {
        mOnGroupItemClickListener = l;
    }

    public GroupListAdapter(Context context, List<GroupBo> list, GroupBo currentGroupBo) {
        super(context, list);
        this.currentGroupBo = currentGroupBo;
        groupIdList = new ArrayList<Long>();
    }
    
    /**
     * Replaces boolList with size entries, all false; for example, init(3) gives [false, false,
     * false].
     */
    public void init(int size){
        boolList = new ArrayList<Boolean>();
        for(int i=0;i<size; i++){
            boolList.add(false);
        }
        
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_usergroup, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupBo groupBo = (GroupBo) getItem(position);
        // The buttons and checkboxes carry the row's GroupBo, so their listeners get the group
        // from the clicked view rather than from the position.
        holder.submitButton.setTag(groupBo);
        holder.expandRoomCb.setTag(groupBo);
        holder.cancelButton.setTag(groupBo);
        holder.groupDeleteCb.setTag(groupBo);
        // The layout's tag records whether manage mode was on at bind time, and its click handler
        // reads that value.
        holder.userGroupLayout.setTag(visFlag);
        
        if(visFlag){//如果管理
            holder.gapAddressDelete.setVisibility(View.VISIBLE);
            holder.groupDeleteCb.setVisibility(View.VISIBLE);
            holder.userRoomLayout.setVisibility(View.GONE);
            holder.expandRoomCb.setVisibility(View.GONE);
            
            // The previous listener is removed before the tick is restored. Otherwise setChecked
            // would fire it and add or remove the id again.
            holder.groupDeleteCb.setOnCheckedChangeListener(null);
            holder.groupDeleteCb.setChecked(groupIdList.contains(groupBo.getId()));
            holder.groupDeleteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GroupBo groupBo = (GroupBo) buttonView.getTag();
                    // Ticking marks the row in boolList and adds the group id; unticking clears
                    // the mark and removes the id.
                    if(isChecked){
                        boolList.set(position, true);
                        groupIdList.add(groupBo.getId());
                    }else{
                        boolList.set(position, false);
                        groupIdList.remove(groupBo.getId());
                    }
                }
            });
            
        }else{
            holder.groupDeleteCb.setVisibility(View.GONE);
            holder.userRoomLayout.setVisibility(View.VISIBLE);
            holder.gapAddressDelete.setVisibility(View.GONE);
            holder.expandRoomCb.setVisibility(View.VISIBLE);
            
        }
        
        // The default marker shows only when a current group is set and this group is flagged
        // front. INVISIBLE keeps the marker's space in the layout.
        if(currentGroupBo != null){
            if(groupBo.isFront()){
                holder.defaultImage.setVisibility(View.VISIBLE);
            }else{
                holder.defaultImage.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.defaultImage.setVisibility(View.INVISIBLE);
        }
        
        
        
        ImageLoaderUtils.createImageLoader(context).displayImage(groupBo.getLogo(), holder.groupLogoView,
                LinjinConstants.FIND_IMAGE_OPTIONS);
        holder.groupNameText.setText(LinjinHelper.getEntityParameter(groupBo.getName()));
        holder.addressText.setText(LinjinHelper.getEntityParameter(groupBo.getAddress()));

        // Clears state left by the group previously bound to a recycled row. The old expand
        // listener is still attached here, but it reacts only to true, so this reset does not open
        // the add form.
        holder.expandRoomCb.setChecked(false);
        holder.roomListView.setVisibility(View.VISIBLE);
        holder.buildingEdit.setText("");
        holder.unitEdit.setText("");
        holder.floorEdit.setText("");
        holder.roomEdit.setText("");

        // With rooms, a new RoomAdapter is built on each bind to show them and report back to this
        // adapter. Without rooms, the whole room area is hidden.
        if ((groupBo.getUserGroups() != null) && (groupBo.getUserGroups().size() > 0)) {//有房间情况
            roomList=new ArrayList<GroupUserBo>();
            roomList = groupBo.getUserGroups();

            roomAdapter = new RoomAdapter(context, roomList);
            roomAdapter.setOnGroupItemClickListener(this);
            holder.roomListView.setAdapter(roomAdapter);
            
            // The add-room form's visibility follows the checkbox's current state. The
            // checkbox is reset on each bind, so a recycled row starts with the form collapsed.
            if (holder.expandRoomCb.isChecked()) {
                holder.roomAddLayout.setVisibility(View.VISIBLE);
            } else {
                holder.roomAddLayout.setVisibility(View.GONE);
            }
        } else {
            holder.userRoomLayout.setVisibility(View.GONE);
        }

        final ViewHolder finalHolder = holder;
        // Ticking swaps the room list for the add form and hides the checkbox itself. Unticking
        // does nothing here; the cancel button closes the form.
        holder.expandRoomCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    finalHolder.roomListView.setVisibility(View.GONE);
                    GroupBo groupBo = (GroupBo) buttonView.getTag();
                    groupBo.getUserGroups();
                    
                    finalHolder.userRoomLayout.setVisibility(View.VISIBLE);
                    finalHolder.expandRoomCb.setVisibility(View.INVISIBLE);
                    finalHolder.roomAddLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        
        // Reads the four fields as typed, empty strings included, wraps them with the group's id
        // and forwards them; nothing is checked here.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String buildgingNo = finalHolder.buildingEdit.getText().toString();
                String unitNo = finalHolder.unitEdit.getText().toString();
                String floorNo = finalHolder.floorEdit.getText().toString();
                String roomNo = finalHolder.roomEdit.getText().toString();

                RoomBo roomBo = new RoomBo();
                roomBo.setBuildingNo(buildgingNo);
                roomBo.setUnitNo(unitNo);
                roomBo.setFloorNo(floorNo);                
                roomBo.setRoomNo(roomNo);

                LinkGroupBo linkBo = new LinkGroupBo();
                GroupBo groupBo = (GroupBo) v.getTag();
                
                linkBo.setGroupId(groupBo.getId());
                linkBo.setRoomNo(roomBo);
                mOnGroupItemClickListener.onRoomAddClick(linkBo);
            }
        });

        // Returns the row to its collapsed state. With rooms, only the form is hidden; without
        // rooms, the whole room area is hidden because there is no list to show. setChecked(false)
        // fires the expand listener, which ignores false.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GroupBo groupBo = (GroupBo) v.getTag();
                List<GroupUserBo> roomList = groupBo.getUserGroups();
                if (roomList != null && roomList.size() > 0) {
                    finalHolder.roomAddLayout.setVisibility(View.GONE);
                } else {
                    finalHolder.userRoomLayout.setVisibility(View.GONE);
                }
                finalHolder.expandRoomCb.setChecked(false);
                finalHolder.expandRoomCb.setVisibility(View.VISIBLE);
                finalHolder.roomListView.setVisibility(View.VISIBLE);
            }
        });
        
        // A click selects the group only when the row was bound outside manage mode (read from the
        // tag) and the add form is not open.
        holder.userGroupLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                boolean flag = (Boolean)v.getTag();
                if(finalHolder.expandRoomCb.isChecked() || flag) {//选中添加房间动作或者管理动作
                    return;
                }
                GroupBo groupBo = (GroupBo)getItem(position);
                mOnGroupItemClickListener.onSelectCellClick(groupBo);
                
            }
        });
        // A long press always reports deletion, in manage mode too. Returning true consumes it, so
        // no click follows.
        holder.userGroupLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mOnGroupItemClickListener.onDeleteCellClick((GroupBo) getItem(position));
                return true;
            }
        });

        return convertView;
    }

    class ViewHolder {
        View gapAddressDelete;
        TextView addressText;
        ImageView groupLogoView,defaultImage;
        TextView groupNameText, roomNumverText;
        EditText buildingEdit, unitEdit, floorEdit, roomEdit;
        CheckBox expandRoomCb, groupDeleteCb;
        Button cancelButton, submitButton;
        LinearLayout roomAddLayout, userRoomLayout,userGroupLayout;
        NoScrollListView roomListView;

        public ViewHolder(View convertView) {
            gapAddressDelete = convertView.findViewById(R.id.gap_group_delete_manage);
            addressText = (TextView) convertView.findViewById(R.id.group_search_location);
            groupLogoView = (ImageView) convertView.findViewById(R.id.group_search_icon);
            defaultImage = (ImageView) convertView.findViewById(R.id.group_default_logo);
            groupNameText = (TextView) convertView.findViewById(R.id.group_search_name);
            roomNumverText = (TextView) convertView.findViewById(R.id.roon_number);
            buildingEdit = (EditText) convertView.findViewById(R.id.dispatch_building_edit);
            unitEdit = (EditText) convertView.findViewById(R.id.dispatch_unit_edit);
            floorEdit = (EditText) convertView.findViewById(R.id.dispatch_floor_edit);
            roomEdit = (EditText) convertView.findViewById(R.id.dispatch_roomno_edit);
            expandRoomCb = (CheckBox) convertView.findViewById(R.id.expand_room);
            groupDeleteCb = (CheckBox) convertView.findViewById(R.id.group_delete_manage);
            cancelButton = (Button) convertView.findViewById(R.id.cancel_btn);
            submitButton = (Button) convertView.findViewById(R.id.submit_btn);
            roomAddLayout = (LinearLayout) convertView.findViewById(R.id.room_add_layout);
            roomListView = (NoScrollListView) convertView.findViewById(R.id.room_list);
            userRoomLayout = (LinearLayout) convertView.findViewById(R.id.user_room_layout);
            userGroupLayout = (LinearLayout) convertView.findViewById(R.id.user_group_main);
        }
    }

    /**
     * These four methods let this adapter serve as the nested RoomAdapter's listener. Only
     * onRoomDeleteClick relays anything; this method and the two other empty ones do nothing.
     */
    @Override
    public void onDeleteCellClick(GroupBo groupBo) {
    }

    @Override
    public void onRoomAddClick(LinkGroupBo item) {

    }

    /**
     * Passes a room deletion from a nested room list on to the outer listener.
     */
    @Override
    public void onRoomDeleteClick(GroupUserBo item) {
        mOnGroupItemClickListener.onRoomDeleteClick(item);
    }

    @Override
    public void onSelectCellClick(GroupBo groupBo) {

    }

}
