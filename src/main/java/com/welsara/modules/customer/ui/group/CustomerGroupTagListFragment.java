/*
 * Lists the customer groups returned by CustomerGroupTagListQuery.querySelectedGroup, showing each
 * group's colour, name and member count. Data loads once when the activity is created and again
 * for every GroupManageEvent on the event bus, so screens that change group membership refresh
 * this list by posting that event. Tapping a row opens that group's customer list. Long-pressing
 * offers one option, which opens the tag creation screen in edit mode for that group.
 */
package com.welsara.modules.customer.ui.group;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.widget.CircleImageView;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.provider.CustomerGroupTagListQuery;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.List;
import java.util.Locale;

public class CustomerGroupTagListFragment extends BaseListFragment {

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
    }

    @Override
    protected void makeAdapterInstance() {
        mAdapter = new GroupTagListAdapter(getActivity(), null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        lodaData();

        // Registration follows the first load and is undone in onDestroy, so events trigger
        // reloads only while the fragment is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * The event bus calls this for each GroupManageEvent. The MainThread suffix is the library's
     * naming convention for delivery on the UI thread.
     */
    public void onEventMainThread(CustomerGroupTagEditActivity.GroupManageEvent event) {
        lodaData();
    }

    protected void lodaData() {
        // Runs the query in a GenericTask and shows the list only on success. A failed query
        // leaves the current rows untouched.
        GenericTask<Void, List<CustomerGroup>> task = new GenericTask<>();
        task.setTaskCallback(new GenericTask.GenericTaskCallback<Void, List<CustomerGroup>>() {

            @Override
            public List<CustomerGroup> doTask(GenericTask<Void, List<CustomerGroup>> task, Void... params) throws Exception {
                return CustomerGroupTagListQuery.querySelectedGroup(getActivity());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<CustomerGroup>> result) {
                if (result.isSuccess()) {
                    displayLoadResult(result.getResult());
                }
            }
        }).execute();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        CustomerGroup item = (CustomerGroup) mAdapter.getItem(position);
        // Passes the group id and name, so the next screen can load the group's links and use the
        // name as its title.
        CustomerGroupTagItemListActivity.redirectTo(getActivity(), item.getId(), item.getGroupName());
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        final CustomerGroup customerGroup = (CustomerGroup) mAdapter.getItem(position);
        String[] items = {"修改标签"};

        LongClickDialog.showLongClickDialog(getActivity(), getActivity().getWindow().getDecorView(), "提示", items,
                new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> listView, View itemView, int itemPosition, long itemId) {

                        // The chosen option is matched by its text rather than its position, so
                        // this string must equal the entry in items.
                        String value = (String) listView.getAdapter().getItem(itemPosition);
                        if ("修改标签".equals(value)) {
                            CustomerGroupTagCreateActivity.redirectToEdit(getActivity(), customerGroup.getId());
                        }
                    }
                });

        // Returning true consumes the long press so no item click follows.
        return true;
    }

    private class GroupTagListAdapter extends AbsBaseAdapter<CustomerGroup, AbsBaseAdapter.ViewHolder> {

        public GroupTagListAdapter(Context context, List<CustomerGroup> dataList) {
            super(context, dataList);
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(), R.layout.group_manage_list_item, null);
        }

        @Override
        protected void convert(ViewHolder holder, CustomerGroup data, int position) {
            TextView textView = (TextView) holder.getView(com.welsara.base.R.id.text);
            CircleImageView imageView = (CircleImageView) holder.getView(R.id.circleImageView_color_bg);
            ImageView drag_handle = (ImageView) holder.getView(R.id.drag_handle);

            // A group colour of 0 falls back to the hint drawable. Any other value is drawn as a
            // ColorDrawable.
            if (data.getGroupColor() != 0) {
                imageView.setImageDrawable(new ColorDrawable(data.getGroupColor()));
            } else {
                imageView.setImageResource(R.drawable.select_hintcolor);
            }

            TextView tv_manager_count = (TextView) holder.getView(R.id.tv_manager_count);

            textView.setText(data.getGroupName());
            // TextUtil.colorFont wraps the member count in colour markup, which Html.fromHtml
            // renders. For example, a count of 3 shows the format text with 3 in that colour.
            tv_manager_count.setText(Html.fromHtml(String.format(Locale.getDefault(), "共%s位", TextUtil.colorFont(String.valueOf(data.getMemberCount()), "#991A37"))));
            drag_handle.setImageResource(R.drawable.ic_review_activity_log);
        }
    }
}
