/*
 * Callbacks a cell list fires to its host: removing or selecting a cell, adding a room under a
 * linked group, and removing one user-room link.
 */
package com.belvanex.app.linjin.ui.user.listener;

import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.group.GroupUserBo;
import com.belvanex.app.linjin.bo.group.LinkGroupBo;

/**
 * 小区列表点击事件
 */
public interface OnGroupItemClickListener {

    public void onDeleteCellClick(GroupBo groupBo);

    public void onSelectCellClick(GroupBo groupBo);

    public void onRoomAddClick(LinkGroupBo linkRoomBo);

    public void onRoomDeleteClick(GroupUserBo groupUserBo);
}
