/*
 * Lists the groups returned by GroupProviderHelper.getConcernedGroups, shows each with its member
 * count, and offers a button that starts group creation. GroupListActivity hosts
 * GroupListFragment, which loads the list through GroupLoader and binds it with GroupListAdapter.
 * Tapping a group opens GroupMainActivity for that group's id, but only if
 * TeamPermissionVerification.hasTeamAccess passes.
 */
package com.welsara.modules.collaboration.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.cyrofen.baoyi.R;

import java.util.List;

public class GroupListActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, GroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration tc) {
        // disableAction() leaves the title bar with no right-hand action, so no title-bar action
        // handler is set up here.
        tc.showTitle(R.string.group_contacts).disableAction();
    }

    @Override
    public BaseFragment initializeFragment() {
        return GroupListFragment.newInstance(this);
    }

    public static class GroupListFragment extends BaseListFragment<Group> {

        /**
         * The context argument is not used; each call returns a fresh fragment.
         */
        public static synchronized GroupListFragment newInstance(Context context) {
            return new GroupListFragment();
        }

        @Override
        protected void makeAdapterInstance() {
            mAdapter = new GroupListAdapter(getActivity(), null);
        }

        @Override
        protected int getViewLayoutRes() {
            // This custom layout must contain btn_group_create, which setupCacheViews looks up.
            return R.layout.group_list_contentview;
        }

        @Override
        protected void setupCacheViews() {
            super.setupCacheViews();
            // The lookup runs after super.setupCacheViews(), which the lookup relies on having set
            // mCacheView.
            Button button = (Button) mCacheView.findViewById(R.id.btn_group_create);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupCreateActivity.redirectToCreate(getActivity());
                }
            });
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<Group>>> onCreateLoader(int id, Bundle args) {
            return new GroupLoader(getActivity());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Group group = mAdapter.getItem(position);
            // When access is denied the tap does nothing here.
            if (TeamPermissionVerification.hasTeamAccess(getActivity())) {
                GroupMainActivity.redirectToDetail(getActivity(), group.getId());
            }
        }
    }

    private static class GroupLoader extends TaskLoader<List<Group>> {

        public GroupLoader(Context context) {
            super(context);
        }

        @Override
        protected List<Group> doLoading() {
            return GroupProviderHelper.getConcernedGroups();
        }
    }

    private static class GroupListAdapter extends AbsBaseAdapter<Group, AbsBaseAdapter.ViewHolder> {

        public GroupListAdapter(Context context, List<Group> data) {
            super(context, data);
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(), R.layout.group_list_item, null);
        }

        @Override
        protected void convert(AbsBaseAdapter.ViewHolder holder, Group item, int position) {
            TextView name = (TextView) holder.getView(R.id.textview_group_name);
            TextView user = (TextView) holder.getView(R.id.textview_group_count);
            name.setText(item.getName());
            // Shows the member list's size, e.g. 5 members gives "共5人"; getMembers() must not
            // return null.
            user.setText("共" + item.getMembers().size() + "人");
        }
    }
}
