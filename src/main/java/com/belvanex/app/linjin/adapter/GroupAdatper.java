/*
 * Two-level list adapter over groups and their member rooms. Each GroupBo is a group row showing
 * its logo, name, a selection mark and an expand toggle, and its userGroups entries become child
 * rows showing the room text. Tapping the toggle does not expand the group itself; the adapter
 * reports the group position to GroupAdatperListener. Child rows pass long presses to the listener
 * given at construction, with the GroupUserBo as the view tag.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.group.GroupUserBo;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.List;

public class GroupAdatper extends BaseExpandableListAdapter implements View.OnClickListener {

    private Context context;

    private GroupAdatperListener listener;

    private List<GroupBo> groupList;

    private View.OnLongClickListener longClickListener;

    public GroupAdatper(Context context, List<GroupBo> groupList, GroupAdatperListener listener,
            View.OnLongClickListener longClickListener) {
        this.context = context;
        this.groupList = groupList;
        this.listener = listener;
        this.longClickListener = longClickListener;
    }

    public static interface GroupAdatperListener {
        void changeGroupStatus(int groupPostion);
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        GroupBo groupBo = (GroupBo) getGroup(groupPosition);
        return groupBo != null && groupBo.userGroups != null ? groupBo.userGroups.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Positions at or past the end give null instead of throwing, which getChild and
        // getChildrenCount rely on.
        return groupList != null && groupList.size() > groupPosition ? groupList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        GroupUserBo bo = null;
        GroupBo groupBo = (GroupBo) getGroup(groupPosition);

        if (groupBo != null) {
            List<GroupUserBo> groupUsers = groupBo.userGroups;

            if (groupUsers != null && groupUsers.size() > childPosition) {
                bo = groupUsers.get(childPosition);
            }
        }
        return bo;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are the positions themselves, so they stay stable only while the groups and each member
     * list keep their order.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_grouplist_item, null);
        }
        // groupBo is used below without a null check, so groupPosition must lie within groupList.
        GroupBo groupBo = (GroupBo) getGroup(groupPosition);

        CircleImageView avatarImg = (CircleImageView) convertView.findViewById(R.id.cell_avatar);
        ImageLoaderUtils.createImageLoader(context).displayImage(groupBo.logo, avatarImg,
                LinjinConstants.CELLGROUP_AVATAR_OPTIONS);

        TextView groupNameText = (TextView) convertView.findViewById(R.id.group_name_text);
        groupNameText.setText(groupBo.name);

        RelativeLayout ocImgLayout = (RelativeLayout) convertView.findViewById(R.id.oc_img_layout);
        // The adapter itself handles the toggle tap. The tag carries the position that onClick
        // reads back, and it is reset on every bind because views are recycled across groups.
        ocImgLayout.setOnClickListener(this);
        ocImgLayout.setTag(groupPosition);

        ImageView ocImg = (ImageView) convertView.findViewById(R.id.oc_img);
        ocImg
                .setImageResource(isExpanded ? R.drawable.icon_grouplist_open : R.drawable.icon_grouplist_close);
        // The toggle icon follows isExpanded but is hidden for groups with no members, since there
        // is nothing to expand.
        ocImg.setVisibility(groupBo.userGroups == null || groupBo.userGroups.size() == 0 ? View.GONE
                : View.VISIBLE);

        ImageView selectImg = (ImageView) convertView.findViewById(R.id.select_img);
        // INVISIBLE rather than GONE keeps the mark's space, so the row layout stays the same
        // whether or not the group is selected.
        selectImg.setVisibility(groupBo.selected ? View.VISIBLE : View.INVISIBLE);

        // The whole row is tagged with its GroupBo, separately from the toggle's position tag, so
        // the group can be read back from the row view.
        convertView.setTag(groupBo);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_groupuserlist_item, null);
        }
        GroupUserBo groupUserBo = (GroupUserBo) getChild(groupPosition, childPosition);

        TextView view = (TextView) convertView.findViewById(R.id.useraddress_text);
        view.setText(groupUserBo.getRoom() != null ? groupUserBo.getRoom().toString() : "");
        convertView.setTag(groupUserBo);
        convertView.setOnLongClickListener(longClickListener);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the toggle layout is wired to this listener; the instanceof and id checks ignore
        // any other view, and a null listener makes the tap do nothing.
        if (v instanceof RelativeLayout) {
            switch (v.getId()) {
            case R.id.oc_img_layout:
                if (listener != null) {
                    int groupPosition = (Integer) v.getTag();
                    listener.changeGroupStatus(groupPosition);
                }
                break;
            }
        }
    }

    /**
     * Replaces the list reference without notifying, so call notifyDataSetChanged afterwards to
     * redraw.
     */
    public void setGroupList(List<GroupBo> groupList) {
        this.groupList = groupList;
    }

    public List<GroupBo> getGroupList() {
        return groupList;
    }

}
