/*
 * Binds one group tracking event into a message row: a fixed sender label, the formatted creation
 * time, and a sentence built from the event type that names the operator, the affected user and
 * the group. For Admin or MasterAdmin viewers with pending suspending items, a bottom button
 * appears. For removed or departed members it opens SuspendingActivity.
 */
package com.welsara.modules.collaboration.ui.group;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.cyrofen.baoyi.R;

public class GroupTrackingItemPopulation extends AbsBaseAdapter.ItemPopulationSimple<GroupTracking>{
	
	@Override
	public View getConvertView(Context context, GroupTracking item, int position) {
		// A new view is inflated on each call; the holder then looks up its child views by id.
		View view = View.inflate(context, R.layout.collaboration_group_message_item, null);
		return view;
	}

	@Override
	public void convert(final Context context, AbsBaseAdapter.ViewHolder holder, final GroupTracking item,
			int position) {
		
		TextView operator = (TextView) holder.getView(R.id.tv_operator);
		TextView operatTime = (TextView) holder.getView(R.id.tv_operate_time);
		TextView messageContent = (TextView) holder.getView(R.id.tv_message_content);
		
		Button btnRight = (Button) holder.getView(R.id.btn_right);
		View bottomLayout = holder.getView(R.id.layout_bottom_btn);
		// A null item leaves every view as it was.
		if (item != null) {
			
			// The button and its bar show only when the count is above zero and the viewer is
			// Admin or MasterAdmin; otherwise both are hidden, so a reused view does not keep
			// another row's button.
			if (item.getSuspendingCount() > 0
					&& (item.getCurrentRole() == GroupMemberRole.MasterAdmin
							|| item.getCurrentRole() == GroupMemberRole.Admin)) {
				btnRight.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				bindRequestOperation(context, btnRight, item);
			} else {
				btnRight.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}
			
			operator.setText("团队消息");
			operatTime.setText(TimeUtil.parseDate(item.getCreateTime()));
			messageContent.setText(getContent(item));
		}
		
	}
	
	/**
	 * Builds the operator's name, a space, a phrase for the event type and the group name in
	 * corner brackets; types not listed fall back to the tracking's own content. Example:
	 * MemberLeft by A in group G gives "A " + the left phrase + "【G】".
	 */
	private String getContent(GroupTracking tracking) {
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append(tracking.getOperator().getName() + " ");
		
		if (tracking.getTrackingType() == GroupTracking.TrackingType.MemberEntered) {
			stringBuffer.append("加入了团队");
		} else if (tracking.getTrackingType() == GroupTracking.TrackingType.MemberInvited) {
			stringBuffer.append("邀请 " + getUserName(tracking) + " 加入了团队");
		} else if (tracking.getTrackingType() == GroupTracking.TrackingType.MemberLeft) {
			stringBuffer.append("离开了团队");
		} else if (tracking.getTrackingType() == GroupTracking.TrackingType.MemberRemoved) {
			stringBuffer.append("将 " + getUserName(tracking) + " 移出了团队");
		} else if (tracking.getTrackingType() == GroupTracking.TrackingType.AdminSet) {
			stringBuffer.append("将 " + getUserName(tracking) + " 设为管理员");
		} else if (tracking.getTrackingType() == GroupTracking.TrackingType.AdminCancel) {
			stringBuffer.append("取消了 " + getUserName(tracking) + " 的管理员权限");
		} else {
			stringBuffer.append(tracking.getContent());
		}
		
		return stringBuffer.append("【"+tracking.getGroupName()+"】").toString();
	}

	/**
	 * Gives a fixed second-person word for the current user, otherwise the user's name, and an
	 * empty string when there is no user, so the sentence still builds.
	 */
	private String getUserName(GroupTracking tracking){
		if(tracking.getUserId()== BaseApplication.getInstance().getCurrentUserId()){
			return "你";
		}else if(tracking.getUser()!=null){
			return tracking.getUser().getName();
		}
		return "";
	}
	
	/**
	 * The listener captures this row's tracking and is replaced on every bind.
	 */
	private void bindRequestOperation(final Context context, Button btnRight,
			final GroupTracking groupTracking) {
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processRequest(context, groupTracking);
			}
		});
	}
	
	/**
	 * Only MemberRemoved and MemberLeft events open SuspendingActivity; a click on any other type
	 * does nothing. It is protected, so a subclass can change it.
	 */
	protected void processRequest(Context context, GroupTracking groupTracking) {
		if (groupTracking.getTrackingType() == GroupTracking.TrackingType.MemberRemoved
				|| groupTracking.getTrackingType() == GroupTracking.TrackingType.MemberLeft) {
			SuspendingActivity
					.redirectTo(context, groupTracking.getGroupId(),
							groupTracking.getUserId(), RequestCodes.GROUP_SUSPENDING_SELECT_MEMBER);
		}

	}
	
	
	
}
