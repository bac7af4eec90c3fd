/*
 * Renders a mixed list of GroupMessage rows by giving each row a population chosen from its type.
 * Tracking messages go to GroupTrackingItemPopulation, and request messages go to
 * RequestItemPopulation. Each is wrapped in a SubItemPopulation that pulls the inner object out of
 * the message, so the shared row code binds only that object.
 */
package com.welsara.modules.collaboration.ui.group;

import android.content.Context;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.model.GroupMessage;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.request.ui.RequestItemPopulation;

import java.util.List;

public class GroupMessageListAdapter extends AbsBaseAdapter<GroupMessage, AbsBaseAdapter.ViewHolder> implements
		AbsBaseAdapter.TypedPopulation<GroupMessage> {
	
	private GroupTrackingPopulation mTrackingPopulation = new GroupTrackingPopulation();
	private GroupRequestPopulation mRequestPopulation = new GroupRequestPopulation();
	
	public GroupMessageListAdapter(Context context, List dataList) {
		super(context, dataList);
		
		// Both populations are registered up front so the base adapter knows every instance that
		// getItemPopulation can return.
		registerItemPopulation(mTrackingPopulation);
		registerItemPopulation(mRequestPopulation);
		
	}

	@Override
	public ItemPopulation<GroupMessage> getItemPopulation(GroupMessage groupMessage) {
		// Any type other than Tracking or Request gets null instead of a population.
		if (groupMessage.getType() == GroupMessage.MessageType.Tracking) {
			return mTrackingPopulation;
		} else if (groupMessage.getType() == GroupMessage.MessageType.Request) {
			return mRequestPopulation;
		}
		return null;
	}
	
	private static class GroupRequestPopulation extends
			AbsBaseAdapter.SubItemPopulation<GroupMessage, Request> {

		public GroupRequestPopulation() {
			super(new RequestItemPopulation());
		}

		@Override
		protected Request getSubItem(GroupMessage item) {
			// Unwraps the Request so the shared request-row code binds it as it would anywhere
			// else.
			return item.getRequest();
		}

	}
	
	private static class GroupTrackingPopulation extends
			AbsBaseAdapter.SubItemPopulation<GroupMessage, GroupTracking> {

		public GroupTrackingPopulation() {
			super(new GroupTrackingItemPopulation());
		}

		@Override
		protected GroupTracking getSubItem(GroupMessage item) {
			// Unwraps the GroupTracking for GroupTrackingItemPopulation.
			return item.getTracking();
		}

	}
}
