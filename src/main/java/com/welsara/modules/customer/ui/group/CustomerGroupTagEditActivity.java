/*
 * Lists the user's customer tag groups in a drag-sortable list, where each row shows the group
 * name and a delete button. Tapping a row opens the group in CustomerGroupTagCreateActivity for
 * editing, and the title action opens it in create mode. Dropping a row at a new position saves
 * the whole new order through CustomerGroupHelper.resetGroupSeq. The screen subscribes to EventBus
 * in onCreate and reloads the list on every GroupManageEvent, which the create/edit screen and
 * this screen's delete action post. On destroy it posts a MyEvent of type ET_TAG_COLSE and
 * unsubscribes.
 */
package com.welsara.modules.customer.ui.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.MyEvent;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerGroupColumns;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.provider.CustomerGroupTagListQuery;
import com.welsara.thirdlibs.dragsortlistview.DragSortListView;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.List;

/**
 * 编辑标签界面.
 */
public class CustomerGroupTagEditActivity extends BaseActivity
        implements ActivityCustomTitle.ActivityCustomTitleFeature {

    @ViewInject(android.R.id.list)
    private DragSortListView mDragsortlistView;
    /**
     * Created on the first load and reused after that, so later loads replace its contents in
     * place.
     */
    private GroupAdapter mAdapter;

    public static void redirectTo(Context context) {
        context.startActivity(new Intent(context, CustomerGroupTagEditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_manage_contentview);
        ViewUtils.inject(this);

        setupViews();
        // Registers after setupViews has started the first load; without this, saves made on the
        // create/edit screen would not refresh the list.
        EventBus.getDefault().register(this);
    }

    //标签操作事件
    public static class GroupManageEvent {
    }

    //接收标签管理信息，刷新标签数据
    public void onEventMainThread(GroupManageEvent event) {
        // Under EventBus's onEventMainThread naming this runs on the main thread, so the reload
        // can safely touch the adapter when it returns.
        lodaData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts the close event before unregistering; this screen handles only GroupManageEvent,
        // so it does not react to its own post.
        EventBus.getDefault().post(new MyEvent(MyEvent.ET_TAG_COLSE));
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(R.string.tag_edit).showAction("新建");
    }

    @Override
    public void doTitlebarAction(View actionView) {
        CustomerGroupTagCreateActivity.redirectTo(this);
    }

    private void setupViews() {
        //标签排序
        mDragsortlistView.setDropListener(mOnDropListener);
        //标签点击事件
        mDragsortlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomerGroup customerGroup = mAdapter.getItem(position);
                CustomerGroupTagCreateActivity.redirectToEdit(CustomerGroupTagEditActivity.this, customerGroup.getId());
            }
        });
        lodaData();
    }

    /**
     * 查询本地分组列表所有数据.
     */
    public static List<CustomerGroup> getDocuments() {
        // Returns groups whose delete_flag is 0, newest first by create_at.
        return ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE)
                .getList("delete_flag= 0", null, "create_at desc");
    }

    //本地数据排序事件.
    private DragSortListView.DropListener mOnDropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop back onto the same row changes nothing, so the order is not saved again.
            if (from != to) {
                CustomerGroup item = mAdapter.getItem(from);
                mAdapter.remove(item);
                // Removes, then inserts at the target index; for rows A, B, C a drop from 0 to 2
                // leaves B, C and then A.
                mAdapter.add(to, item);
                //保存排序结果
                CustomerGroupHelper.resetGroupSeq(CustomerGroupTagEditActivity.this, mAdapter.getDataList());
            }
        }
    };

    protected void lodaData() {
        new GenericTask<Void, List<CustomerGroup>>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Void, List<CustomerGroup>>() {
            @Override
            public List<CustomerGroup> doTask(GenericTask<Void, List<CustomerGroup>> task, Void... params) throws Exception {
                // Reads the group list through CustomerGroupTagListQuery instead of getDocuments.
                return CustomerGroupTagListQuery.querySelectedGroup(CustomerGroupTagEditActivity.this);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<CustomerGroup>> taskResult) {
                if (mAdapter == null) {
                    mAdapter = new GroupAdapter(CustomerGroupTagEditActivity.this, taskResult.getResult());
                    mDragsortlistView.setAdapter(mAdapter);
                } else {
                    // On reloads the existing adapter's data is replaced and the list is told to
                    // redraw.
                    mAdapter.replaceAll(taskResult.getResult());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }).execute();
    }

    protected void onDeleteTagAction(final CustomerGroup customerGroup) {
        ViewFactory.getAlertDialog(this, -1, "提示", "标签中的客户不会被删除，是否删除标签？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomerGroupHelper.deleteCustomerGroup(CustomerGroupTagEditActivity.this, customerGroup.getId(),
                                new CustomerGroupHelper.IDeleteGroupCallback() {
                                    @Override
                                    public void deleteGroupSuccess() {
                                        // Removes the row at once for immediate feedback; the
                                        // event posted next triggers a full reload from the
                                        // database.
                                        mAdapter.remove(customerGroup);
                                        EventBus.getDefault().post(new GroupManageEvent());
                                    }
                                });
                    }
                }, null).show();
    }

    //标签默认显示adapter
    private class GroupAdapter extends AbsBaseAdapter<CustomerGroup, AbsBaseAdapter.ViewHolder> {

        GroupAdapter(Context context, List<CustomerGroup> data) {
            super(context, data);
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(), R.layout.item_tags_manage_view, null);
        }

        @Override
        protected void convert(ViewHolder holder, final CustomerGroup item, int position) {
            TextView groupName = holder.getView(com.welsara.base.R.id.text);
            ImageView delete_btn = holder.getView(R.id.imageView_delete_btn);
            groupName.setText(item.getGroupName());
            // The count view is looked up, but no text is set on it here.
            TextView customerNum = holder.getView(R.id.tv_manager_count);
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this row's group to the confirm-and-delete flow.
                    onDeleteTagAction(item);
                }
            });
        }
    }
}
