/*
 * Screen listing customers that have tasks, with each customer's tasks drawn inside its row. The
 * fragment's TaskContactLoader runs the task query. CustomerWithTaskAdapter renders the name,
 * portrait and identity, then rebuilds a nested list of task views from item.getTasks().
 * BaseCategroyFragment supplies the list layout changes and the block background. A tap opens the
 * detail screen with the row's own id and type.
 */
package com.welsara.modules.customer.ui.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.AbsBaseAdapter.ViewHolder;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerWithTaskQuery;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.task.data.entity.Task;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CustomerWithTaskActivity extends BaseSherlockFragmentActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Opens the screen with no extras, because the data is queried by the loader.
     */
    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, CustomerWithTaskActivity.class);
        context.startActivity(intent);
    }

	@Override
	public BaseFragment initializeFragment() {
		return CustomerWithTaskFragment.newInstance();
	}

    @Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		configuration.showTitle(R.string.task_contacts).disableAction();
	}

    /**
     * Static loader whose doLoading returns the query result that the fragment receives in
     * onLoadFinished.
     */
    private static class TaskContactLoader extends TaskLoader<List<CustomerSimpleInfo>> {

        public TaskContactLoader(Context context) {
            super(context);
        }

        @Override
        public List<CustomerSimpleInfo> doLoading() {
            return CustomerWithTaskQuery.queryCustomersWithTask(getContext());
        }
    }

    public static class CustomerWithTaskFragment extends BaseCategroyFragment<CustomerSimpleInfo> {

        public static CustomerWithTaskFragment newInstance() {
            return (CustomerWithTaskFragment) newInstance(CustomerWithTaskFragment.class);
        }

        @Override
        protected ViewGroup getEmptyView() {
            // Shown instead of the list when the query yields no customers.
            return new EmptyView(getActivity(), null, null, R.drawable.ic_customer_category_empty,
                    R.string.task_customer_empty, -1);
        }

        @Override
        protected void makeAdapterInstance() {
            // The adapter starts with a null list.
            mAdapter = new CustomerWithTaskAdapter(getActivity(), null);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the item through mAdapter and skips the tap when the item is null, so a tap on
            // a missing row does nothing.
            Customer customer = (Customer) mAdapter.getItem(position);
            if (customer != null){
                CustomerDetailActivity.redirectToDetail(getActivity(), customer.getTableId(),
                        customer.getCustomerType(), 2);
            }
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<CustomerSimpleInfo>>> onCreateLoader(int id, Bundle args) {
            return new TaskContactLoader(getActivity());
        }

        /**
         * A non-static inner class, so createTaskItemView can call the enclosing fragment's
         * getResources.
         */
        private class CustomerWithTaskAdapter extends AbsBaseAdapter<CustomerSimpleInfo, ViewHolder> {

            public CustomerWithTaskAdapter(Context context, List<CustomerSimpleInfo> list) {
                super(context, list);
            }

            @Override
            protected View getConvertView(int position) {
                // Inflates a fresh row on each call, ignoring the position, and convert fills it.
                return View.inflate(getContext(), R.layout.task_customer_list_item, null);
            }

            @Override
            protected void convert(ViewHolder helper, CustomerSimpleInfo item, int position) {
                TextView customerName = helper.getView(R.id.customer_name);
                LinearLayout taskListLayout = helper.getView(R.id.layout_task_list);

                customerName.setText(item.getName());
                // Passes the raw portrait bytes, the type and the gender so the helper can choose
                // the image.
                CustomerAdapterHelper.setHeadPortrait(item.getHeadPortrait(),
                        (ImageView) helper.getView(R.id.head_portrait), item.getCustomerType(),
                        item.getGender());

                CustomerAdapterHelper.setCustomerIdentity((TextView) helper
                        .getView(R.id.customer_identity), item);

                // Clears old task views first. Without this, a reused row would append its tasks
                // after an earlier customer's, so 2 tasks followed by 3 would show 5.
                taskListLayout.removeAllViews();
                // getTasks must not return null. An empty list leaves the task block empty.
                for (Task task : item.getTasks()) {
                    taskListLayout.addView(createTaskItemView(getContext(), task));
                }
            }

            private View createTaskItemView(Context context, Task task){
                // Inflated without a parent, so each task becomes a separate view added to the
                // row's LinearLayout.
                View itemView = View.inflate(context, R.layout.customer_task_block_list_item, null);

                TextView taskName = (TextView) itemView.findViewById(R.id.task_name);
                TextView taskDueTime = (TextView) itemView.findViewById(R.id.task_due_time);

                // Sets the task icon at the left of the name at its intrinsic size, loading it
                // again for each task row.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_category_task);
                taskName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                taskName.setText(task.getContent());
                // A due time of 0 means none. For example, 0 shows the unspecified-due-time
                // string, and any other value is formatted by TimeUtil.parseDate.
                taskDueTime.setText(task.getDueTime() != 0 ? TimeUtil.parseDate(task.getDueTime()) :
                        getContext().getString(R.string.task_unspecified_due_time));

                return itemView;
            }
        }
    }
}
