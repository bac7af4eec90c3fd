/*
 * One screen both creates a new group and shows or edits an existing one, and the mode is chosen
 * only by whether the intent carries a nonzero group id. In edit mode onCreate starts a load of
 * the stored group, fills the two fields and, depending on the current user's role, makes them
 * editable or read-only. The title-bar action leads to saveEditDetail or comfirmCreate. Both
 * reject an empty name, send a request through a CommonTask, and on success update local data or
 * notify other screens, log an operation and close the screen.
 */
package com.welsara.modules.collaboration.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welsara.baixiaobang.eventbus.HomeEvent;
import com.welsara.baixiaobang.setting.MyTabFragment;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.datasync.instant.GroupCreateRequest;
import com.welsara.modules.collaboration.datasync.instant.GroupUpdateDetailRequest;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.GroupOperationHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class GroupCreateActivity extends BaseActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature {

	/**
	 * Intent key for the group id; redirectToCreate leaves it out, so getGroupId reads 0 and the
	 * screen runs in create mode.
	 */
	public static final String EXTRA_GROUP_ID = "group_id";

	@ViewInject(R.id.et_group_create_groupname)
	private EditText mGroupNameEt;
	
	@ViewInject(R.id.et_group_create_groupdetail)
	private EditText mGroupDetailEt;
	
	/**
	 * Set in initData from the loaded group's role: true only for MasterAdmin or Admin.
	 */
	private boolean isCanEdit;
	/**
	 * Stays null in create mode, before initData's load finishes, or when no group is found;
	 * saveEditDetail checks it before touching local data.
	 */
	private Group mGroup;

	/**
	 * 新建界面的调用
	 */
	public static void redirectToCreate(Context from) {
		Intent intent = new Intent(from, GroupCreateActivity.class);
		from.startActivity(intent);
	}

	/**
	 * 修改界面的调用
	 */
	public static void redirectToDetail(Context from, int groupId) {
		Intent intent = new Intent(from, GroupCreateActivity.class);
		intent.putExtra(EXTRA_GROUP_ID, groupId);
		from.startActivity(intent);
	}

	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
		// A nonzero id means edit mode. For example, redirectToDetail(ctx, 15) shows the
		// group-info title with a save action, and redirectToCreate shows the create title with a
		// done action.
		if(getGroupId()!=0){
			config.showTitle(R.string.coop_group_info).showAction(com.welsara.base.R.string.save);
		}else{
			config.showTitle(R.string.coop_create_group).showAction(R.string.coop_selected_member_done);
		}
	}

	@Override
	public void doTitlebarAction(View v) {
		// The same id test as the title bar decides which handler runs, so the label and the
		// action always match.
		if(getGroupId()!=0){
			saveEditDetail();
		}else{
			comfirmCreate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collaboration_group_create);
		// Fills the @ViewInject fields from the layout set just above, so it must come after
		// setContentView.
		ViewUtils.inject(this);
		// Only edit mode has a stored group to load; create mode starts with empty fields.
		if(getGroupId()!=0){
			initData();
		}
	}

	public int getGroupId(){
		// Falls back to 0 when the extra is absent.
		return getIntent().getIntExtra(EXTRA_GROUP_ID,0);
	}
	
	public void initData(){
		new CommonTask<Void, Void>(this) {
			@Override
			protected Void doTask(Void... params) throws Exception {
				// The result goes into the field rather than the task result, and onTaskSuccess
				// reads it from there.
				mGroup = GroupProviderHelper.getGroup(getGroupId());
				return null;
			}
			@Override
			protected void onTaskSuccess(Void result) {
				// When no group is found, the fields stay empty and editable, but the cursor is
				// still placed.
				if(mGroup != null){
					mGroupNameEt.setText(mGroup.getName());
					if(!TextUtil.isEmpty(mGroup.getDescription())){
						mGroupDetailEt.setText(mGroup.getDescription());
					}else{
						// The text is cleared so that the placeholder hint becomes visible.
						mGroupDetailEt.setText("");
						mGroupDetailEt.setHint("暂无描述信息");
					}
					//权限控制
					if(mGroup.getCurrentRole() != GroupMemberRole.MasterAdmin && mGroup.getCurrentRole() != GroupMemberRole.Admin){
						// Any role other than MasterAdmin or Admin gets disabled fields and a
						// hidden title-bar action, so it cannot save.
						isCanEdit = false;

						mGroupNameEt.setEnabled(false);
						mGroupDetailEt.setEnabled(false);
						findViewById(R.id.titlebar_right_layout).setVisibility(View.GONE);
					}else{
						isCanEdit = true;

						mGroupNameEt.setEnabled(true);
						mGroupDetailEt.setEnabled(true);
						findViewById(R.id.titlebar_right_layout).setVisibility(View.VISIBLE);
					}
				}
				TextUtil.setEditSelection(mGroupNameEt);
			}
		}.execute();
	}

	public void saveEditDetail(){

		// Only an empty string is rejected; a name made only of spaces passes this check.
		final String name = mGroupNameEt.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(GroupCreateActivity.this, "请输入团队名称", Toast.LENGTH_SHORT).show();
			return;
		}

		// The description may be empty and is sent as it is.
		final String detail = mGroupDetailEt.getText().toString();

		// The values are captured now, so edits made while the request is running are not sent.
		final GroupUpdateDetailRequest.RequestData requestData = new GroupUpdateDetailRequest.RequestData();
		requestData.setGroupId(getGroupId());
		requestData.setDetail(detail);
		requestData.setName(name);

		new CommonTask<GroupUpdateDetailRequest.RequestData, String>(this) {
			@Override
			protected String doTask(GroupUpdateDetailRequest.RequestData... params) throws Exception {
				return new GroupUpdateDetailRequest().process(requestData);
			}
			@Override
			protected void onTaskSuccess(String result) {
				// The local copy is changed only after the server request succeeds. When it was
				// loaded, it is then stored and logged as an operation; the name is shown on the
				// group main screen either way.
				if (mGroup != null) {
					mGroup.setName(requestData.getName());
					mGroup.setDescription(requestData.getDetail());
					GroupProviderHelper.updateGroup(mGroup);
				}
				GroupMainActivity.refreshGroupNameModified(GroupCreateActivity.this, requestData.getName());
				TextUtil.makeShortToast(GroupCreateActivity.this, "修改团队信息成功");
				if (mGroup != null) {
					GroupOperationHelper.buildSimpleGroupOperation(mGroup, OperationType.GroupModify);
				}
				// Closes the edit screen once the change has been applied.
				finish();
			}
		}.execute();
	}
	
	public void comfirmCreate() {
		
		// Same empty-name rule as saveEditDetail.
		final String name = mGroupNameEt.getText().toString();

		if (TextUtils.isEmpty(name)) {
			Toast.makeText(GroupCreateActivity.this, "请输入团队名称", Toast.LENGTH_SHORT).show();
			return;
		}
		
		final String detail = mGroupDetailEt.getText().toString();

		final GroupCreateRequest.RequestData requestData = new GroupCreateRequest.RequestData();
		requestData.setmName(name);
		requestData.setmDetail(detail);

		new CommonTask<GroupCreateRequest.RequestData, GroupCreateRequest.ResultData>(this) {
			@Override
			protected GroupCreateRequest.ResultData doTask(GroupCreateRequest.RequestData... params) throws Exception {
				return new GroupCreateRequest().process(requestData);
			}
			@Override
			protected void onTaskSuccess(GroupCreateRequest.ResultData result) {
				// The new group's id comes from the server result, not from this screen's intent,
				// which has none in create mode.
				GroupMainActivity.redirectToDetail(GroupCreateActivity.this, result.getGroup().getId());
				// These events tell the home screen to refresh its concerned-group list and tell
				// the "my" tab to refresh.
				EventBus.getDefault().post(new HomeEvent().setRefreshConcernedGroup(true));
				EventBus.getDefault().post(new MyTabFragment.MyTabFragmentEvent());
				GroupOperationHelper.buildSimpleGroupOperation(result.getGroup(), OperationType.GroupCreate);
				// Closing the form means Back from the new group's screen does not return to it.
				finish();
			}
		}.execute();

	}
}
