/*
 * Shows the user's groups with their rooms and lets the user pick a default group, add or delete
 * rooms, delete one group, or batch-delete selected groups. Each server call is started through
 * LinjinLoadDataAsyncTask with a LoadData whose what code picks a branch in onGetAsyncLoadData,
 * which does the work, and onGetAsyncLoadDataCompleted, which applies the result. currentGroupBo
 * is kept in step with the application's current cell, and dialog_action remembers which
 * confirmation is open until onLinjinMsgConfirm runs. Most successful changes set isGroupChange
 * and reload the list with LOAD_GROUP, and the back button can return the current group to the
 * caller.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.GroupListAdapter;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.group.GroupUserBo;
import com.belvanex.app.linjin.bo.group.LinkGroupBo;
import com.belvanex.app.linjin.bo.group.RoomBo;
import com.belvanex.app.linjin.bus.CellBus;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.user.listener.OnGroupItemClickListener;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 小区维护修改
 */
@BindLayout(layout = R.layout.activity_user_group)
public class UserGroupActivity extends BaseSimpleTopbarActivity implements
		OnGroupItemClickListener, LinjinMsgDialog.LinjinMsgDialogListener,
		PullToRefreshIFace.PullToRefreshListViewListener {
	/**
	 * Values for LoadData.what; each one picks a matching branch in both async callbacks.
	 * ADD_GROUP is also the request code for the search screen, so onActivityResult can tell that
	 * result apart.
	 */
	private final int LOAD_GROUP = 1;
	private final int DELETE_ROOM = 2;
	private final int ADD_ROOM = 3;
	private final int ADD_GROUP = 4;
	private final int DELETE_GROUP = 5;
	private final int DEFAULT_GROUP = 6;
	private final int DELETE_BATCH_GROUP = 7;
	/**
	 * Keys for batchDeleteMode only; they are never used as LoadData codes.
	 */
	private final int BATCH_DELETE_GROUP_MODE = 11;
	private final int NORMAL_GROUP_MODE = 12;

	@BindView(id = R.id.group_list)
	private ListView groupListView;

	private GroupListAdapter groupAdapter;
	/**
	 * Replaced by each successful LOAD_GROUP result; batchDeleteMode counts a null list as size 0.
	 */
	private List<GroupBo> groupList;
	private Context context;
	private SingleContentDialog alertDialog;
	/**
	 * Room picked in onRoomDeleteClick and kept until the user confirms, because the DELETE_ROOM
	 * LoadData carries no object and the background branch reads this field.
	 */
	private GroupUserBo roomBo;
	private LinjinUserBo user;
	/**
	 * Id of the group awaiting single-delete confirmation; onLinjinMsgConfirm passes it on as the
	 * LoadData object.
	 */
	private long groupId;
	/**
	 * Which action the shared confirmation dialog belongs to, one of DELETE_ROOM, DELETE_GROUP or
	 * DELETE_BATCH_GROUP; onLinjinMsgConfirm branches on it.
	 */
	private int dialog_action;
	/**
	 * Set by every successful room or group change; it decides whether back navigation attaches
	 * currentGroupBo to the result.
	 */
	private boolean isGroupChange = false;
	private GroupBo currentGroupBo;
	@BindView(id = R.id.activity_user_group)
	private LinearLayout userGroupMain;
	private LinearLayout groupGuideView;
	private LinearLayout groupGuideMain;
	@BindView(id = R.id.confirm_delete_group_layout)
	private LinearLayout confirmDeleteLayout;
	@BindView(click = true, clickEvent = "dealDeleteAddress", id = R.id.delete_group_btn)
	private Button submitBtn;
	@BindView(click = true, clickEvent = "dealCancelDeleteAddress", id = R.id.cancel_btn)
	private Button cancelBtn;
	@BindView(click = true, clickEvent = "dealAddGroup", id = R.id.add_group_layout)
	private LinearLayout addGroupLayout;

	private LinearLayout roomGuideView;
	private LinearLayout roomGuideMain;

	/**
	 * Selected ids copied from the adapter at the moment the batch delete runs in the background.
	 */
	private List<Long> groupIdList;
	/**
	 * Launch mode from the "operation" extra, 0 if absent; only 104 makes back navigation set a
	 * result.
	 */
	private int type;

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void initParams() {
		// Read before the base class continues its setup, so it is already set for any later step.
		type = getIntent().getIntExtra("operation", 0);
		super.initParams();
	}

	@Override
	protected String getTitleName() {
		return "切换小区";
	}

	@Override
	protected int[] getOperateImgs() {
		// Only the first topbar slot gets an icon, the delete icon that opens batch mode; 0 leaves
		// the second slot empty.
		return new int[] { R.drawable.group_manage_delete, 0 };
	}

	@Override
	public void onTopbarImage01ClickEvent() {
		batchDeleteMode(BATCH_DELETE_GROUP_MODE);
		super.onTopbarImage02ClickEvent();
	}

	/**
	 * 批量删除模式
	 */
	public void batchDeleteMode(int key) {
		// BATCH mode turns on checkboxes, resets the selection to the current list size, hides the
		// footer add row and the delete icon, and shows the confirm bar. NORMAL undoes the
		// visibility changes but does not reset the selection.
		switch (key) {
		case BATCH_DELETE_GROUP_MODE:
			groupAdapter.setVisFlag(true);
			groupAdapter.init(groupList == null ? 0 : groupList.size());
			groupAdapter.notifyDataSetInvalidated();
			// The add row lives in the footer view added by addListViewFooter, which is why it can
			// be found through the list.
			groupListView.findViewById(R.id.add_group_layout)
					.setVisibility(View.GONE);
			topbarLayout.getOperate01Img().setVisibility(View.GONE);
			confirmDeleteLayout.setVisibility(View.VISIBLE);
			break;
		case NORMAL_GROUP_MODE:
			groupAdapter.setVisFlag(false);
			groupAdapter.notifyDataSetInvalidated();
			groupListView.findViewById(R.id.add_group_layout).setVisibility(
					View.VISIBLE);
			topbarLayout.getOperate01Img().setVisibility(View.VISIBLE);
			confirmDeleteLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	protected void dealAddGroup(View view) {
		// ADD_GROUP goes out as the request code; onActivityResult reloads the list on any result
		// code.
		ActivityBuilder.toSearchGroupView(this, ADD_GROUP);
	}

	/**
	 * 批量删除事件
	 */
	protected void dealDeleteAddress(View view) {
		// No object is attached here; the background branch reads the selected ids from the
		// adapter when it runs.
		dialog_action = DELETE_BATCH_GROUP;
		alertDialog.setAction("是", "否", this);
		alertDialog.setContent("确认要删除小区?");
		alertDialog.show();
		alertDialog.show();
	}

	/**
	 * 取消批量删除事件
	 */
	protected void dealCancelDeleteAddress(View view) {
		batchDeleteMode(NORMAL_GROUP_MODE);
	}

	@Override
	public void onTopbarBackClickEvent() {
		// Only in mode 104 is a result set, always RESULT_OK. For example, after a successful
		// default-group change the intent carries currentGroupBo under "param_entity"; with no
		// change the intent is empty.
		if (type == 104) {
			Intent intent = new Intent();
			if (isGroupChange) {
				intent.putExtra("param_entity", currentGroupBo);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_OK, intent);
			}
		}
		super.onTopbarBackClickEvent();
	}

	@Override
	protected void initView() {
		alertDialog = SingleContentDialog.getOrderOperationDialog(this);
		// Starts from the application's current cell; each LOAD_GROUP result reads it again.
		currentGroupBo = ((LinjinApplication) getApplication())
				.getCurrentCell();
		user = ((LinjinApplication) LinjinApplication.getInstance())
				.getCurrentUser();
		LinjinPref.isGuideRunned(this, getClass().getName());
		// The load starts before the adapter exists, so the adapter below is built with whatever
		// groupList holds at that moment, and the completion handler later supplies the real list.
		updateGroupList();
		groupAdapter = new GroupListAdapter(this, groupList, currentGroupBo);
		groupAdapter.setOnGroupItemClickListener(this);

		// The footer is added before setAdapter, because older ListView versions accept footers
		// only before an adapter is set.
		addListViewFooter();

		groupListView.setAdapter(groupAdapter);
		groupListView.setDividerHeight(0);
	}

	/**
	 * 添加ListView的FooterView.
	 */
	public void addListViewFooter() {
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int top = getResources().getDimensionPixelOffset(R.dimen.gap_size_40);
		lp.setMargins(0, top, 0, top);
		final View view = View.inflate(this, R.layout.layout_usergroup_footer,
				null);

		groupListView.addFooterView(view);
		// Clicks on the footer's add row go to this activity's onClick, which passes them to the
		// base class.
		groupListView.findViewById(R.id.add_group_layout).setOnClickListener(
				this);
	}

	@Override
	protected void initData() {
		// Used by the toasts and by the guide listeners, which need a Context outside the
		// activity's own methods.
		context = this;
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {

	}

	@Override
	public void onReloadData(boolean showWaiting) {
		// Pull-to-refresh reloads the whole list. Paging is off (isSupportPage is false), so
		// onLoadPage has nothing to do.
		updateGroupList();
	}

	private void updateGroupList() {
		LinjinLoadDataAsyncTask.execute(this, this, new LoadData(LOAD_GROUP),
				true, true);
	}

	private void localUpdateGroupList() {
		// Fills the adapter from UserBus.getCellList for the base-class userBo, with no server
		// call.
		groupList = UserBus.getCellList(this, userBo.getId());
		groupAdapter.setList(groupList);
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean isSupportPage() {
		return false;
	}

	/**
	 * Lays a full-screen room guide over the screen, but only when the root layout's parent is a
	 * FrameLayout. Tapping the image or the body removes it and chains to the group guide.
	 */
	public void addRoomGuideView() {
		View v = getWindow().getDecorView().findViewById(
				R.id.activity_user_group);
		if (v != null) {
			ViewParent vp = v.getParent();
			if (vp instanceof FrameLayout) {
				final FrameLayout container = (FrameLayout) vp;
				roomGuideView = (LinearLayout) View.inflate(this,
						R.layout.activity_guide_user_group_room, null);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				roomGuideView.setLayoutParams(lp);
				ImageView kownImage = (ImageView) roomGuideView
						.findViewById(R.id.guide_user_group_complete);
				kownImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						container.removeView(roomGuideView);
						addGroupGuideView();
					}
				});
				roomGuideMain = (LinearLayout) roomGuideView
						.findViewById(R.id.activity_user_group_room_main);
				roomGuideMain.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						container.removeView(roomGuideView);
						addGroupGuideView();
					}
				});
				container.addView(roomGuideView);
			}
		}
	}

	/**
	 * Second guide step. Dismissing it shows the main layout again and records in LinjinPref,
	 * under this class name, that the guide has run.
	 */
	public void addGroupGuideView() {
		View v = getWindow().getDecorView().findViewById(
				R.id.activity_user_group);
		if (v != null) {
			ViewParent vp = v.getParent();
			if (vp instanceof FrameLayout) {
				final FrameLayout container = (FrameLayout) vp;
				groupGuideView = (LinearLayout) View.inflate(this,
						R.layout.activity_guide_user_group_add, null);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				groupGuideView.setLayoutParams(lp);
				ImageView kownImage = (ImageView) groupGuideView
						.findViewById(R.id.guide_user_group_complete);
				kownImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						userGroupMain.setVisibility(View.VISIBLE);
						LinjinPref.setGuideRunned(context,
								UserGroupActivity.class.getName(), true);
						container.removeView(groupGuideView);
					}
				});
				groupGuideMain = (LinearLayout) groupGuideView
						.findViewById(R.id.activity_user_group_main);
				groupGuideMain.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						userGroupMain.setVisibility(View.VISIBLE);
						LinjinPref.setGuideRunned(context,
								UserGroupActivity.class.getName(), true);
						container.removeView(groupGuideView);
					}
				});
				container.addView(groupGuideView);
			}
		}
	}

	/**
	 * Moves front-flagged groups to index 0 by swapping. Example: [A, B*, C] becomes [B, A, C] at
	 * i=1. With [A*, B, C*], i=0 swaps A with itself and i=2 gives [C, B, A], so the last front
	 * item found ends up first.
	 */
	public void sortGroupList(List<GroupBo> GroupList) {
		for (int i = 0; i < GroupList.size(); i++) {
			if (groupList.get(i).isFront()) {
				Collections.swap(groupList, 0, i);
			}
		}
	}

	@Override
	public void onRoomAddClick(LinkGroupBo item) {
		// The clicked LinkGroupBo travels as data.obj; the background branch takes the group id
		// and room parts from it.
		LinjinLoadDataAsyncTask.execute(this, this, new LoadData(ADD_ROOM,
				item), true, true);
	}

	@Override
	public void onRoomDeleteClick(GroupUserBo item) {
		roomBo = item;
		dialog_action = DELETE_ROOM;
		alertDialog.setAction("是", "否", this);
		alertDialog.setContent("确认要删除房号?");
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads when the search screen returns, whatever resultCode it reports.
		if (requestCode == ADD_GROUP) {
			updateGroupList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onLinjinMsgConfirm() {
		// Starts the request stored by whichever click opened the dialog; only DELETE_GROUP passes
		// its id as an object.
		if (dialog_action == DELETE_BATCH_GROUP) {
			LinjinLoadDataAsyncTask.execute(this, this, new LoadData(
					DELETE_BATCH_GROUP), true, true);
		} else if (dialog_action == DELETE_ROOM) {
			LinjinLoadDataAsyncTask.execute(this, this, new LoadData(
					DELETE_ROOM), true, true);
		} else if (dialog_action == DELETE_GROUP) {
			LinjinLoadDataAsyncTask.execute(this, this, new LoadData(
					DELETE_GROUP, groupId), true, true);
		}
		return true;
	}

	@Override
	public boolean onLinjinMsgCancel() {
		alertDialog.dismiss();
		return false;
	}

	@Override
	public void onSelectCellClick(GroupBo groupBo) {
		// Changed here before the server replies. On success the completion handler pushes it to
		// the application; on failure the next LOAD_GROUP reads the application value back.
		currentGroupBo = groupBo;
		LinjinLoadDataAsyncTask.execute(this, this, new LoadData(DEFAULT_GROUP,
				currentGroupBo.getId()), true, true);
	}

	@Override
	public void onDeleteCellClick(GroupBo groupBo) {
		// Kept in a field because the id is needed only after the dialog is confirmed.
		groupId = groupBo.getId();
		// The current cell is cleared only after the server accepts DELETE_GROUP, so cancelling
		// the dialog keeps it.
		dialog_action = DELETE_GROUP;
		alertDialog.setAction("是", "否", this);
		alertDialog.setContent("确认要删除小区?");
		alertDialog.show();
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		Object loadResult = null;
		// Runs off the result path; each branch returns a server result that the completion
		// handler casts to ClientHttpResult.
		if (data.what == LOAD_GROUP) {
			loadResult = UserBus.grouplist_v06(this, user.getId());
		} else if (data.what == DELETE_ROOM) {
			loadResult = CellBus.delRoom(context, roomBo.getId());
		} else if (data.what == ADD_ROOM) {
			LinkGroupBo linkGroupBo = (LinkGroupBo) data.obj;
			RoomBo roomBo = linkGroupBo.getRoomNo();
			loadResult = CellBus.addRoom(this, linkGroupBo.getGroupId(),
					roomBo.getBuildingNo(), roomBo.getUnitNo(),
					roomBo.getFloorNo(), roomBo.getRoomNo());
		} else if (data.what == DELETE_GROUP) {
			// Unboxes the Long that onLinjinMsgConfirm autoboxed from groupId.
			long groupId = (Long) data.obj;
			loadResult = UserBus.deleteGroup(this, groupId);
		} else if (data.what == DELETE_BATCH_GROUP) {
			groupIdList = groupAdapter.getGroupIdList();
			loadResult = CellBus.batchDelete(this, groupIdList);
		} else if (data.what == DEFAULT_GROUP) {
			long groupId = (Long) data.obj;
			// The server call takes the id as a String.
			loadResult = UserBus.setGroupFront(this, String.valueOf(groupId));
		} else {
			loadResult = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return loadResult;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == LOAD_GROUP) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				List<GroupBo> list = (List<GroupBo>) result.getBo();
				// The application's current cell is read again so that changes made by other
				// branches are picked up.
				currentGroupBo = ((LinjinApplication) getApplication())
						.getCurrentCell();
				groupList = list;
				sortGroupList(groupList);
				// With no current group and exactly one group, that group becomes current
				// automatically.
				if (currentGroupBo == null && groupList.size() == 1) {
					currentGroupBo = groupList.get(0);
				}
				groupAdapter.setCurrentGroupBo(currentGroupBo);
				groupAdapter.setList(groupList);
				groupAdapter.notifyDataSetChanged();
				groupListView.setAdapter(groupAdapter);
				if (groupList != null && groupList.size() > 0
						&& currentGroupBo != null) {
					groupListView.findViewById(R.id.add_group_divider)
							.setVisibility(View.VISIBLE);
					// Swaps in the freshly loaded object with the same id so the application gets
					// up-to-date rooms; if no id matches, the old object is kept.
					for (int i = 0; i < groupList.size(); i++) {
						if (currentGroupBo.getId() == groupList.get(i).getId()) {
							currentGroupBo = groupList.get(i);
						}
					}
					// Saves the new list for this user and publishes the current group.
					UserBus.changeCellList(context, user.getId(), groupList);
					((LinjinApplication) getApplication())
							.setCurrentCell(currentGroupBo);
				} else {
					groupListView.findViewById(R.id.add_group_divider)
							.setVisibility(View.GONE);
				}
			}
		} else if (data.what == DELETE_ROOM) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				isGroupChange = true;
				Toast.makeText(context, "房号删除成功", Toast.LENGTH_SHORT).show();
				updateGroupList();
			}
		} else if (data.what == ADD_ROOM) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				isGroupChange = true;
				Toast.makeText(context, "房号添加成功", Toast.LENGTH_SHORT).show();
				updateGroupList();
			}
		} else if (data.what == DELETE_GROUP) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				isGroupChange = true;
				Toast.makeText(context, "小区删除成功", Toast.LENGTH_SHORT).show();
				// The id comes from data.obj rather than the groupId field; other groups' deletion
				// leaves the current group alone.
				long deletedId = (Long) data.obj;
				if (currentGroupBo != null && deletedId == currentGroupBo.getId()) {
					currentGroupBo = null;
					((LinjinApplication) getApplication()).setCurrentCell(currentGroupBo);
				}
				updateGroupList();
			}
		} else if (data.what == DEFAULT_GROUP) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				isGroupChange = true;
				((LinjinApplication) getApplication()).setCurrentCell(
						currentGroupBo);
				Toast.makeText(context, "设置默认小区成功", Toast.LENGTH_SHORT)
						.show();
				updateGroupList();
			}
		} else if (data.what == DELETE_BATCH_GROUP) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				Toast.makeText(context, "小区删除成功", Toast.LENGTH_SHORT).show();
				isGroupChange = true;
				// A successful batch response carries the remaining groups, so the adapter is
				// updated directly without a reload.
				ArrayList<GroupBo> groupBoList = (ArrayList<GroupBo>) result
						.getBo();
				// Clears the selection so the next batch starts empty.
				groupAdapter.getGroupIdList().clear();
				groupAdapter.setList(groupBoList);
				UserBus.changeCellList(this, userBo.getId(), groupBoList);
				if (groupBoList != null && groupBoList.size() != 0) {
					// the remaining front group becomes the current one
					currentGroupBo = null;
					// The first front group in response order wins; if none is flagged,
					// currentGroupBo stays null and the application's current cell is cleared.
					for (GroupBo groupBo : groupBoList) {
						if (groupBo.isFront()) {
							currentGroupBo = groupBo;
							break;
						}
					}
					((LinjinApplication) getApplication())
							.setCurrentCell(currentGroupBo);
				} else {
					groupListView.findViewById(R.id.add_group_divider)
							.setVisibility(View.GONE);
					((LinjinApplication) getApplication())
							.setCurrentCell(null);
				}
			}
			// Runs whether or not the batch succeeded, so the screen always returns to normal
			// mode.
			groupAdapter.notifyDataSetChanged();
			batchDeleteMode(NORMAL_GROUP_MODE);
		}
		// The base handler runs after every branch, including codes not handled here.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
}
