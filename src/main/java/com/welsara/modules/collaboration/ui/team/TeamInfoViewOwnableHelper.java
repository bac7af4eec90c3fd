/*
 * Extends the team info view with an owner switch that makes a team either personal or owned by a
 * group. Turning the switch on or tapping the group label goes through selectGroup, which fetches
 * the concerned groups once and then either applies a single group directly or shows a picker.
 * Applying a group clears the members and notifies the GroupChangedListener. mSelectGroup and
 * mSelectGroupBackup are read and written by display, selection and saving alike. Both
 * saveTeamInfo in edit mode and saveLeaderRealtime go through checkGroupSwitch, which asks the
 * GroupChangeValidator before running the save and, for a customer, moving the customer to the
 * group.
 */
package com.welsara.modules.collaboration.ui.team;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.widget.SwitchButton;
import com.welsara.base.widget.TagGridView;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.Type;
import com.welsara.common.ui.dialog.DialogPlusViewFactory;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.TeamColumns;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.data.model.Leader;
import com.welsara.modules.collaboration.data.model.TeamMember;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.service.TeamProviderHelper;
import com.welsara.modules.collaboration.ui.group.TeamMemberSelectActivity;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.welsara.thirdlibs.dialogplus.OnCancelListener;
import com.welsara.thirdlibs.dialogplus.OnItemClickListener;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选所属
 *
 */
public class TeamInfoViewOwnableHelper extends TeamInfoViewComplexHelper {

	/**
	 * Selected means group-owned and unselected means personal, as isPrivate reads it.
	 */
	protected SwitchButton mOwnerSwitchBtn;
	protected TextView mGroupTv;
	protected View mMembersLayout;
	
	/**
	 * Stays null until loadGroupList runs, and selectGroup uses null as the trigger to fetch, so
	 * later pickers reuse the cached list without refreshing.
	 */
	protected List<Group> mGroupList;
	/** 当前选择的团队 */
	protected Group mSelectGroup, mSelectGroupBackup;
	
	/**
	 * Receives the chosen group id, or 0 when the team goes back to personal.
	 */
	private GroupChangedListener mGroupChangedListener;
	
	/**
	 * When null, checkGroupSwitch lets every ownership change through.
	 */
	private GroupChangeValidator mGroupChangeValidator;
	
	public TeamInfoViewOwnableHelper(Context context,
			View container) {
		this(context, container, false);
	}

	public TeamInfoViewOwnableHelper(Context context, View container, boolean createMode) {
		super(context, container, createMode);
		// 所属开关 逻辑
		mOwnerSwitchBtn = (SwitchButton) mContentView.findViewById(R.id.switch_button);
		// With realtime save on, turning the switch on asks for confirmation first. Any other
		// change, including turning it off, re-renders at once and may open the group picker.
		mOwnerSwitchBtn.setSelectionChangedListener(new SwitchButton.SelectionChangedListener() {
			@Override
			public void onSelectionChanged(boolean state) {
				if (mOwnerSwitchBtn.isSelected() && mRealtimeSave) {
					showConfirmSelect(true);
				} else {
					displayOwnerInfo(true, true);
				}
			}
		});
		
		// 归属团队选择 逻辑
		mGroupTv = (TextView) mContentView.findViewById(R.id.tv_belong_name);
		// Reacts only while group-owned; displayTeamInfo removes this listener once a stored team
		// already has a group.
		mGroupTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOwnerSwitchBtn.isSelected()) {
					selectGroup(false);
				}
			}
		});
		
		// 成员布局 逻辑
		mMembersLayout = mContentView.findViewById(R.id.members_layout);
		
		// Both flags are false here, so construction neither opens the picker nor fires the
		// listener.
		displayOwnerInfo(false, false);
	}
	
	/**
	 * 所属是否为个人
	 */
	public boolean isPrivate() {
		return ! mOwnerSwitchBtn.isSelected();
	}
	
	/**
	 * 显示团队信息及是否个人标识
	 */
	private void displayOwnerInfo(boolean hideMembers, boolean execCallback) {
		// In the personal branch, the current group moves into the backup and is cleared. In the
		// group branch with no group yet, hideMembers being true opens the picker straight away.
		if (isPrivate()) {
			mGroupTv.setText("个人");
			mMembersLayout.setVisibility(View.GONE);
			// The listener hears 0 only when both flags are true, which is the user-toggle path.
			if (hideMembers && mGroupChangedListener != null && execCallback) {
				mGroupChangedListener.onGroupChanged(0);
			}
			mSelectGroupBackup = mSelectGroup;
			mSelectGroup = null;
		} else {
			if (mSelectGroup == null) {
				mGroupTv.setText("点击选择归属团队");
				if (hideMembers) {
					selectGroup(true);
				}
			} else {
				mGroupTv.setText(mSelectGroup.getName());
				if (mGroupChangedListener != null && execCallback) {
					mGroupChangedListener.onGroupChanged(mSelectGroup.getId());
				}
			}
			mMembersLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/** 选择团队 */
	private void selectGroup(final boolean hideMembers) {
		// On the first call the groups load in the background and the picker opens from the task
		// callback.
		if (mGroupList == null) {
			loadGroupList(new Runnable() {
				@Override
				public void run() {
					showGroupSelect(hideMembers);
				}
			});
		} else {
			showGroupSelect(hideMembers);
		}
	}
	
	private void showConfirmSelect(final boolean hideMembers) {
		// The warning text depends on whether the team is attached to a customer.
		String message = mTeam.getAssocType() == Type.CUSTOMER ?
				"是否确定把客户转为团队客户，一旦转为团队客户则无法变为私有客户!" : "是否确定转为团队所有，一旦转移团队则无法变为私有!";
		// The positive button continues into the display and picker flow with callbacks. The
		// negative button switches ownership back off and re-renders silently.
		ViewFactory.getAlertDialog(mContext, "保存提示", message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				displayOwnerInfo(hideMembers, true);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mOwnerSwitchBtn.setSelected(false);
				displayOwnerInfo(false, false);
			}
		}).show();
	}
	
	/** 载入团队列表 */
	private void loadGroupList(final Runnable callback) {
		// Groups are fetched in doTask; the callback runs from onTaskResult on completion.
		new LoadingTask<Void, Void>(mContext).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, Void>() {
			@Override
			public Void doTask(LoadingTask<Void, Void> task, Void... arg1) throws Exception {
				mGroupList = GroupProviderHelper.getConcernedGroups();
				return null;
			}
			@Override
			public void onTaskResult(NormalTask.TaskResult<Void> result) {
				if (callback != null)
					callback.run();
			}
		}).execute();
	}
	
	/** 显示团队选择列表 */
	private void showGroupSelect(final boolean hideMembers) {
		int length = mGroupList.size();
		// With zero groups a toast is shown, with exactly one it is applied without any dialog,
		// and with more a picker opens.
		if (length < 1) {
			TextUtil.makeShortToast(mContext, "没有可选团队");
		} else if (length == 1) {
			applyGroupSelect(mGroupList.get(0));
		} else {
			String[] items = new String[length];
			for (int i = 0; i < length; i++) {
				items[i] = mGroupList.get(i).getName();
			}
			DialogPlusViewFactory.showItemLongOperationDialog(mContext, "请选择归属团队", items, 
					new OnItemClickListener() {
				@Override
				public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
					// Positions start at 1 because the header takes position 0, so tapping the
					// first group gives position 1, which maps to index 0.
					Group group = mGroupList.get(position - 1); // 抵消 Header 占位
					applyGroupSelect(group);
					dialog.dismiss();
				}
			}, new OnCancelListener() {
				@Override
				public void onCancel(DialogPlus dialog) {
					// Cancelling resets ownership only when the picker was opened by turning the
					// switch on; a label tap keeps the previous choice.
					if (hideMembers) {
						cancelSelectGroup();
					}
				}
			});
		}
	}
	
	/** 选择团队完成 */
	private void applyGroupSelect(Group newGroup) {
		// 判断是否重复选择
		boolean isModify = mSelectGroup == null || mSelectGroup.getId() != newGroup.getId();
		// Picking the group that is already selected changes nothing, so its members and the
		// listener are left alone.
		if (isModify) {
			mSelectGroupBackup = mSelectGroup;
			mSelectGroup = newGroup;
			mGroupTv.setText(mSelectGroup.getName());
			// The default leader is filled in only when none is set yet.
			if (mLeader == null) { // 为新 Leader 默认赋值 修改情况在选人时重置
				showLeader(true);
			}
			// 更新归属团队必须清空成员
			clearMembers();
			if (mGroupChangedListener != null)
				mGroupChangedListener.onGroupChanged(mSelectGroup.getId());
		}
	}
	
	/**
	 * Undoes a switch-on by dropping the leader and the group. Because displayOwnerInfo then
	 * copies the now-null group into mSelectGroupBackup, the backup ends up null as well.
	 */
	private void cancelSelectGroup() {
		mLeader = null;
		mSelectGroup = null;
		mOwnerSwitchBtn.setSelected(false);
		displayOwnerInfo(false, false);
	}
	
	/**
	 * 重写选择成员
	 * 1. 如果没选择团队则提示先选择
	 */
	@Override
	protected void selectMembers(int requestCode) {
		// The member picker is limited to the selected group and receives the leader's user id and
		// the current selection.
		if (mSelectGroup == null) {
			TextUtil.makeShortToast(mContext, "请先选择团队");
		} else {
			TeamMemberSelectActivity.redirectToSelectMember(getContext(), mSelectGroup.getId(), getLeader().getUserId(),
					getSelectedMemberList(), requestCode);
		}
	}
	
	/**
	 * 处理责任人和成员的选择结果
	 */
	@Override
	public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
		// The parent handles the result first. Only the two team request codes with RESULT_OK are
		// handled below.
		if (super.handleOnActivityResult(requestCode, resultCode, data))
			return true;
		
		// 6100 选择责任人 6101 选择成员
		if (requestCode != RequestCodes.TEAM_LEADER_SELECT && 
				requestCode != RequestCodes.TEAM_MEMBER_SELECT)
			return false;
		
		if (resultCode != Activity.RESULT_OK)
			return false;
		
		// The chosen items arrive under "selectionReturn". For the leader only the first item is
		// used, and an empty result is consumed without changing anything.
		List<?> resultList = (List<?>) data.getSerializableExtra("selectionReturn");
		
		if (requestCode == RequestCodes.TEAM_LEADER_SELECT) {
			if (resultList.size() == 0)
				return true;
			TagGridView.TagGridItem item = new TagGridView.TagGridItem(resultList.get(0));
			item.setChangeType(TagGridView.TagGridItem.ChangeType.New);
			// 选择责任人
			mLeaderTagGridView.replaceItem(item);
			
		} else if (requestCode == RequestCodes.TEAM_MEMBER_SELECT) {
			List<TagGridView.TagGridItem> itemList = new ArrayList<TagGridView.TagGridItem>();
			// 选择团队成员
			for (GroupMember result : (List<GroupMember>) resultList) {
				TeamMember member = TeamMember.createFrom(result);
				TagGridView.TagGridItem item = new TagGridView.TagGridItem(member);
				item.setChangeType(TagGridView.TagGridItem.ChangeType.New);
				itemList.add(item);
			}
			// The member result replaces the whole member set, and every item is marked New.
			mMembersTagGridView.replaceItems(itemList);
			
		} else {
			return false;
		}
		return true;
	}
	
	/** 计算已选成员 */
	protected ArrayList<GroupMember> getSelectedMemberList() {
		ArrayList<GroupMember> resultList = new ArrayList<GroupMember>();
		// 通过 tagLibs 返回已选记录 不用担心 Member 已在 Leader 中存在 因为重新选择团队以致重置已选记录
		for (TagGridView.TagGridItem item : mMembersTagGridView.getItems()) {
			// Rebuilt from the grid items on every call, converting each TeamMember back to a
			// GroupMember.
			resultList.add(((TeamMember) item.getData()).createGroupMember());
		}
		return resultList;
	}
	
	@Override
	protected void displayTeamInfo() {
		// A stored team always starts group-owned. If it already has a group, the switch is hidden
		// and the label stops responding, so the group cannot change, and the group itself loads
		// asynchronously.
		if (!isCreateMode()) {
			mOwnerSwitchBtn.setSelected(true);
			if (mTeam.getGroupId() > 0) {
				this.mOwnerSwitchBtn.setVisibility(View.GONE);
				this.mGroupTv.setOnClickListener(null);
				
				loadGroup();
			}
			mLeader = mTeam.getLeader();
			// 如果当前用户为责任人则允许更新责任人
			if (mLeader.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
				// Only a leader who is the current user gets an editable leader grid.
				mLeaderTagGridView.setEditable(5);
			}
			showLeader(false);
			showMembers();
		}
		super.displayTeamInfo();
	}
	
	/** 载入团队 */
	private void loadGroup() {
		new GenericTask<Void, Group>().setTaskCallback(new GenericTask.GenericTaskCallback<Void , Group>() {
			@Override
			public Group doTask(GenericTask<Void, Group> task, Void... arg1) throws Exception {
				return GroupProviderHelper.getGroup(mTeam.getGroupId());
			}
			@Override
			public void onTaskResult(NormalTask.TaskResult<Group> result) {
				if (result.isSuccess()) {
					// Renders the loaded group without firing the listener.
					mSelectGroupBackup = mSelectGroup;
					mSelectGroup = result.getResult();
					displayOwnerInfo(false, false);
				}
			}
		}).execute();
	}
	
	/**
	 * 根据所属状态保存团队
	 * 个人所属则不保存 合作者
	 * 团队所属则保存 所属团队 合作者
	 */
	@Override
	protected void saveTeamInfo() {
		// Nothing is saved here for personal ownership, and nothing is saved when the switch is on
		// but no group has been picked.
		if (!isPrivate()) {
			// 防止开关打开后无选择团队 ID == 0
			if (mSelectGroup == null)
				return;
			mTeam.setGroupId(mSelectGroup.getId());
			// 设置责任人
			Leader leader = getLeader();
			mTeam.setLeader(leader);
			
			// In edit mode, checkGroupSwitch runs the save only when the stored group differs from
			// the chosen one and validation passes. When the groups match it returns 0 without
			// running the save.
			if (isCreateMode()) { // 新建直接保存
				super.saveTeamInfo();
			} else { // 修改需要判断是否转为团队所有
				checkGroupSwitch(new Runnable() {
					@Override
					public void run() {
						TeamInfoViewOwnableHelper.super.saveTeamInfo();
					}
				});
			}
		}
	}
	
	/**
	 * 重写责任人更新：
	 * 保存所选团队到 Team.GroupId，如果转为团队所有则隐藏归属开关并同步，
	 * 验证不通过或保存失败则取消团队选择
	 */
	@Override
	protected void saveLeaderRealtime(TagGridView.TagGridItem item, final TagGridView.ItemChangingCallback callback) {
		// The parent's realtime leader save runs first. The group id is then assigned and the
		// switch check runs in the background.
		super.saveLeaderRealtime(item, callback);
		if (mSelectGroup == null) // 防止开关打开后无选择团队 ID == 0
			return;
		mTeam.setGroupId(mSelectGroup.getId());
		
		new GenericTask<Void, Integer>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Integer>() {
			@Override
			public Integer doTask(GenericTask<Void, Integer> task, Void... arg1) throws Exception {
				return checkGroupSwitch(new Runnable() {
					@Override
					public void run() {
						TeamProviderHelper.saveTeam(mTeam);
					}
				});
			}
			@Override
			public void onTaskResult(NormalTask.TaskResult<Integer> result) {
				/**
				 * 如果：
				 * 1. 保存成功
				 * 2. 个人转为团队客户
				 */
				if (result.isSuccess() && result.getResult() == 1) {
					mOwnerSwitchBtn.setVisibility(View.GONE);
					mGroupTv.setOnClickListener(null);
					BatchSync.syncImmediateIfAvailable(mContext);
				} else if (!result.isSuccess() || result.getResult() == 2) {
					cancelSelectGroup(); // 不重复请求服务器
				}
				callback.onTagItemChangeCallback(result.isSuccess());
			}
		}).execute();
	}
	
	/**
	 * 判断私有客户是否转为团队客户
	 * 返回 0 不转换 1 转为团队 2 验证不通过
	 */
	private int checkGroupSwitch(final Runnable runnable) {
		boolean needSwitch; // 是否转为团队所有
		// A table id of 0 means the team is not stored locally yet, so it counts as a switch.
		// Otherwise the stored group id is compared with the current one, and a missing row also
		// counts as a switch.
		if (needSwitch = (mTeam.getTableId() == 0)) { // 新建 保存
		} else {
			// 修改 更新
			Team temp = ProviderFactory.getProvider(TeamColumns.INSTANCE).getByLocalId(mTeam.getTableId());
			// 所属团队与之前不同则需要转换
			needSwitch = (temp == null || temp.getGroupId() != mTeam.getGroupId());
		}
		
		if (needSwitch) {
			// The save runs before the customer transfer and only after the validator accepts the
			// group id and association id.
			if (mGroupChangeValidator == null || mGroupChangeValidator.validateGroupChange(mTeam.getGroupId(), mTeam.getAssocId())) {
				runnable.run();
				if (mTeam.getAssocType() == Type.CUSTOMER) { // 私有客户转为团队客户
					TeamProviderHelper.transferCustomerToGroup(mTeam.getAssocId(), mTeam.getGroupId());
				}
				return 1; // 转为团队
			} else {
				return 2; // 验证不通过
			}
		}
		return 0;
	}
	
	/**
	 * 重写 保存成员 如果 私有则不保存
	 */
	@Override
	public void saveTeamMembers() {
		// A personal team still calls saveTeamMembers, passing empty lists. Member changes are
		// tracked only in edit mode and only when a list is non-empty.
		List<TeamMember> insertList = new ArrayList<TeamMember>();
		List<TeamMember> deleteList = new ArrayList<TeamMember>();
		if (!isPrivate()) {
			collectMembersSelection(mTeam, insertList, deleteList);
		}
		TeamProviderHelper.saveTeamMembers(mTeam, insertList, deleteList);
		if (! isCreateMode() && (!insertList.isEmpty() || !deleteList.isEmpty())) {
			TrackingProviderHelper.trackMemberChanged(mTeam);
		}
	}
	
	/**
	 * 重写 验证团队成员必填
	 * 1. 如果个人属性则一定正确
	 * 2. 如果团队属性则必须选择团队和责任人
	 */
	@Override
	public boolean validateInput() {
		// A personal team always passes. A group-owned team needs both a selected group and a
		// leader, and a toast names whichever is missing.
		if (isPrivate()) { // 个人一定为 true
			return true;
		}
		
		if (mSelectGroup == null) {
			TextUtil.makeShortToast(mContext, "请选择团队");
			return false;
		}
		if (getLeader() == null) {
			TextUtil.makeShortToast(mContext, "请选择责任人");
			return false;
		}
		return true;
	}
	
	public void setGroupChangeValidator(GroupChangeValidator groupChangeValidator) {
		mGroupChangeValidator = groupChangeValidator;
	}
	
	public void setGroupChangedListener(GroupChangedListener groupChangedListener) {
		mGroupChangedListener = groupChangedListener;
	}
	
	public int getSelectGroupId() {
		// Returns 0 when no group is selected, which matches the id sent to the listener for
		// personal ownership.
		return mSelectGroup != null ? mSelectGroup.getId() : 0;
	}
	
	/**
	 * 团队所有验证
	 */
	public interface GroupChangeValidator {
		boolean validateGroupChange(int groupId, int assocId);
	}
	
	/**
	 * 团队改变监听
	 */
	public interface GroupChangedListener {
		void onGroupChanged(int groupId);
	}
}
