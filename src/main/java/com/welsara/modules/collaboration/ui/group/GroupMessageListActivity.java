/*
 * Team-activity message screen: the activity supplies one MessageListFragment, whose loader
 * fetches group messages in the background, and GroupMessageListAdapter renders each message
 * according to its type. The title bar shows a fixed title with no action, and a static helper
 * exposes the unread count without creating the screen.
 */
package com.welsara.modules.collaboration.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.ViewGroup;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.collaboration.data.model.GroupMessage;
import com.welsara.modules.collaboration.service.GroupMessageProviderHelper;
import com.cyrofen.baoyi.R;

import java.util.List;

public class GroupMessageListActivity extends BaseSherlockFragmentActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {
	
	public static void redirectToHome(Context context) {
		Intent intent = new Intent(context, GroupMessageListActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		// disableAction leaves the title bar with no tappable action, unlike screens that
		// implement doTitlebarAction.
		configuration.showTitle("团队动态").disableAction();
	}
	
	/**
	 * Static, so other screens can read the unread count without opening this one.
	 */
	public static int getGroupMessageUnreadCount(){
		return GroupMessageProviderHelper.getGroupMessageUnreadCount();
	}
	
	public static class MessageListFragment extends BaseListFragment<GroupMessage> {
		
		public synchronized static MessageListFragment newInstance(Context context) {
			Bundle args = new Bundle();
			MessageListFragment fragment = new MessageListFragment();
			fragment.setArguments(args);
			return fragment;
		}
		
		@Override
		protected void makeAdapterInstance() {
			// The adapter starts with no data; the loader's result fills it.
			mAdapter = new GroupMessageListAdapter(getActivity(), null);
		}
		
		@Override
		public Loader<TaskLoader.LoaderResult<List<GroupMessage>>> onCreateLoader(int id, Bundle args) {
			return new GroupMessagesLoader(getActivity());
		}
		
		@Override
		protected ViewGroup getEmptyView() {
			// Shown when the loaded message list has no rows, with the group tracking empty image
			// and title.
			return new EmptyView(getActivity(), null, null, R.drawable.ic_track_group_empty,
					R.string.empty_title_tracking_group, 0);
		}
		
	}
	
	private static class GroupMessagesLoader extends TaskLoader<List<GroupMessage>> {

		public GroupMessagesLoader(Context context) {
			super(context);
		}

		@Override
		protected List<GroupMessage> doLoading() {
			// Fetches the full message list again each time the loader runs.
			return GroupMessageProviderHelper.getGroupMessages(true);
		}
		
	}

	@Override
	public BaseFragment initializeFragment() {
		return MessageListFragment.newInstance(this);
	}
	
	
}
