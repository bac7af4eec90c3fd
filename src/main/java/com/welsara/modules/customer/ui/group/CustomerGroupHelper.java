/*
 * Manages customer tag groups: it opens a multi-select screen for a customer's groups, syncs that
 * customer's group links with the chosen list, and creates, renames, reorders and deletes groups.
 * Most database work runs in background tasks, and results come back through callbacks. The
 * customer id is put into the selection config's bundle under EXTRA_CUSTOMER_ID by buildConfig.
 * CustomerGroupBatchSelection reads it back from the bundle it receives and passes it to
 * insertOrUpdateCustomerGroupLink. Where deletion checks an id's sign, rows with non-positive or
 * negative ids are removed outright and positive ones are only flagged.
 */
package com.welsara.modules.customer.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.GenericTask.GenericTaskCallback;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.LoadingTask.LoadingTaskCallback;
import com.welsara.base.control.LoadingTask.LoadingTaskWorker;
import com.welsara.base.control.NormalTask.TaskResult;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.ui.selection.BaseSelectionActivity.BaseSelectionConfig;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.ui.selection.SelectionProcessor.SelectionAction;
import com.welsara.common.ui.selection.SelectionProcessor.SelectionActionCallback;
import com.welsara.common.ui.selection.SelectionProcessor.SelectionBatchAction;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerGroupColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupLinkColumns;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.CustomerGroupLink;
import com.welsara.modules.customer.provider.CustomerGroupLinkQuery;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.thirdlibs.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomerGroupHelper {

    /**
     * Bundle key written by buildConfig and read in CustomerGroupBatchSelection; both sides must
     * use the same key, or the reader falls back to customer id 0.
     */
    private static final String EXTRA_CUSTOMER_ID = "customer_id";

    /**
     * Called from the insert task's result handler, only when the insert succeeded, with the group
     * object that was inserted.
     */
    public interface IAddGroupCallback {
        void addGroupSuccess(CustomerGroup newGroup);
    }

    /**
     * Called after the delete task finishes.
     */
    public interface IDeleteGroupCallback {
        void deleteGroupSuccess();
    }

    /**
     * Launches the select screen from a Context; the Fragment overload below builds the same
     * config.
     */
    public static void redirectToSelect(Context context, int customerId,
                                        ArrayList<CustomerGroup> customerGroups,
                                        Class<? extends SelectionAction> actionClazz) {
        SelectionProcessor.redirectTo(context, CustomerGroupTagSelectActivity.class,
                buildConfig(customerId, customerGroups, actionClazz));
    }

    public static void redirectToSelect(Fragment fragment, int customerId,
                                        ArrayList<CustomerGroup> customerGroups,
                                        Class<? extends SelectionAction> actionClazz) {
        SelectionProcessor.redirectTo(fragment, CustomerGroupTagSelectActivity.class,
                buildConfig(customerId, customerGroups, actionClazz));
    }

    /**
     * Builds the shared selection config; a null selection list becomes an empty list, so the
     * screen opens with nothing preselected.
     */
    private static BaseSelectionConfig<CustomerGroup> buildConfig(int customerId,
                                                                  ArrayList<CustomerGroup> customerGroups,
                                                                  Class<? extends SelectionAction> actionClazz) {
        BaseSelectionConfig<CustomerGroup> config = new BaseSelectionConfig<>();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CUSTOMER_ID, customerId);
        config.setRequestCode(RequestCodes.CUSTOMER_GROUP_MULTI_SELECT)
                .setSelectedList(customerGroups == null ? new ArrayList<CustomerGroup>() : customerGroups)
                .notShowAssocHint().setActionClass(actionClazz)
                .setBundle(bundle);
        return config;
    }

    /**
     * Joins non-empty group names with commas, e.g. names "A", "" and "B" build ",A,B" and return
     * "A,B"; a null or empty list returns "".
     */
    public static String buildConcatGroupsName(List<CustomerGroup> customerGroups) {
        StringBuffer sb = new StringBuffer();
        if (customerGroups == null || customerGroups.isEmpty()) {
            return sb.toString();
        }
        for (CustomerGroup g : customerGroups) {
            if (!TextUtils.isEmpty(g.getGroupName())) {
                sb.append(",");
                sb.append(g.getGroupName());
            }
        }
        // Drops the single leading comma that the loop adds before every name.
        return sb.length() > 0 ? sb.substring(",".length()) : sb.toString();
    }

    /**
     * 插入或者更新客户标签对象
     *
     * @param customerGroups 客户标签对象集合
     * @param customerId     客户id
     */
    public static void insertOrUpdateCustomerGroupLink(Context context, List<CustomerGroup> customerGroups,
                                                       int customerId) {
        ContentProviderUtil<CustomerGroupLink> util = ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE);
        // Base clause matches this customer's links that are not flagged deleted; both branches
        // below build on it.
        StringBuilder where = new StringBuilder(String.format(Locale.getDefault(), "%s = %d and %s = 0",
                "customer_id", customerId, "delete_flag"));
        if (customerGroups != null && !customerGroups.isEmpty()) {
            where.append(String.format(Locale.getDefault(), " and %s = ?", "group_id"));
            // Current links are read before any change, so the two loops below compute a diff
            // against the same snapshot; contains depends on CustomerGroup's equals.
            List<CustomerGroup> customerGroupList = CustomerGroupLinkQuery.querySelectedGroup(context, customerId);
            StringBuffer groupName = new StringBuffer();
            // 删除所有不存在的linked类
            for (CustomerGroup g : customerGroupList) {
                if (!customerGroups.contains(g)) {
                    CustomerGroupLink groupLink = util.get(where.toString(), new String[]{String.valueOf(g.getId())});
                    if (groupLink != null) {
                        util.delete(groupLink);
                        groupName.append("," + g.getGroupName());
                    }
                }
            }
            // 使用埋点数据记录删除的标签
            if (!TextUtil.isEmpty(groupName.toString())) {
                // substring(1) strips the leading comma, e.g. ",VIP,New" is reported as "VIP,New".
                TrackingCustomerHelper.tagRelatedDelete(customerId,
                        groupName.toString().substring(1, groupName.toString().length()));
            }

            // Clears the removed names so the add report lists only groups added below.
            groupName.setLength(0);
            // Groups in the new list but not in the snapshot get a link, unless a live link for
            // that group id already exists.
            for (CustomerGroup g : customerGroups) {
                if (!customerGroupList.contains(g)) {
                    CustomerGroupLink link = util.get(where.toString(), new String[]{String.valueOf(g.getId())});
                    if (link == null) {
                        link = new CustomerGroupLink();
                        link.setGroupId(g.getId());
                        link.setCustomerId(customerId);
                        util.insert(link);
                        groupName.append("," + g.getGroupName());
                    }
                }
            }
            // 使用埋点数据记录增加的标签
            if (!TextUtil.isEmpty(groupName.toString())) {
                TrackingCustomerHelper.tagRelatedAdd(customerId,
                        groupName.toString().substring(1, groupName.toString().length()));
            }
        } else {
            // Null or empty list: every link of this customer is removed; the snapshot is taken
            // first so tracking fires only if the customer had any group.
            List<CustomerGroup> tempCustomerGroups = CustomerGroupLinkQuery.querySelectedGroup(context, customerId);
            // links with a negative id are removed outright, the others are only marked deleted
            String sql = where + " and id < 0";
            util.delete(sql);
            util.markDelete(where.toString());
            // 使用埋点数据记录删除所有的标签
            if (!tempCustomerGroups.isEmpty()) {
                TrackingCustomerHelper.tagRelatedDelete(customerId, "所有标签");
            }
        }
    }

    /**
     * Saves an edited group on a background task; the result handler is empty, so the caller gets
     * no notice of the outcome.
     */
    public static void updateGroup(final CustomerGroup customerGroup) {
        new GenericTask<CustomerGroup, Void>().setTaskCallback(
                new GenericTaskCallback<CustomerGroup, Void>() {
                    @Override
                    public Void doTask(GenericTask<CustomerGroup, Void> task, CustomerGroup... params)
                            throws Exception {
                        ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).update(params[0]);
                        return null;
                    }

                    @Override
                    public void onTaskResult(TaskResult<Void> result) {
                    }
                }).execute(customerGroup);
    }

    /**
     * Shows a text dialog for a new group name; on confirm, empty text gets a toast and returns
     * false, a name over 15 characters is rejected, and otherwise a group with color 0 is
     * inserted.
     */
    public static void showAddGroupDialog(final Context ctx, final int seqId, final IAddGroupCallback callback) {
        SimpleEditDialog dialog = new SimpleEditDialog(ctx) {
            @Override
            protected String getTitle() {
                return "添加标签";
            }

            @Override
            protected String getHint() {
                return "请输入标签名字";
            }
        };

        dialog.setListener(new SimpleEditDialog.OnDialogConfirmListener() {
            @Override
            public boolean onConfirm(String content) {
                if (TextUtil.isEmpty(content)) {
                    TextUtil.makeShortToast(ctx, "请输入标签名字");
                    return false;
                }
                if (groupNameLengthValid(ctx, content)) {
                    // The value returned here is always true, because the insert runs
                    // asynchronously after this call returns.
                    return insertCustoemrGroup(ctx, content, seqId, 0, callback);
                } else {
                    return false;
                }
            }
        });

        dialog.showDialog();
    }

    /**
     * Builds the group in the worker and inserts it; returns true at once whatever the insert's
     * outcome, and the callback runs only on success and only if it is not null.
     */
    private static boolean insertCustoemrGroup(final Context context, final String groupName, final int seqId,
                                                final int groupColor, final IAddGroupCallback callback) {
        new GenericTask<Void, CustomerGroup>().setTaskCallback(
                new GenericTask.GenericTaskCallback<Void, CustomerGroup>() {
                    @Override
                    public CustomerGroup doTask(GenericTask<Void, CustomerGroup> task, Void... params)
                            throws Exception {
                        CustomerGroup g = new CustomerGroup();
                        g.setGroupName(groupName);
                        g.setSeqId(seqId);
                        g.setGroupColor(groupColor);
                        ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).insert(g);
                        return g;
                    }

                    @Override
                    public void onTaskResult(TaskResult<CustomerGroup> result) {
                        if (result.isSuccess() && callback != null) {
                            callback.addGroupSuccess(result.getResult());
                        }
                    }
                }).execute();
        return true;
    }

    /**
     * Public entry that lets the caller choose the color; the boolean from the insert is
     * discarded.
     */
    public static void createGroupName(Context context, String groupName, int seqId, int groupColor, IAddGroupCallback callback) {
        insertCustoemrGroup(context, groupName, seqId, groupColor, callback);
    }


    /**
     * Deletes a group and every link to it on a background task.
     */
    public static void deleteCustomerGroup(final Context context, final int customerGroupId,
                                           final IDeleteGroupCallback callback) {
        new GenericTask<CustomerGroup, Void>().setTaskCallback(
                new GenericTaskCallback<CustomerGroup, Void>() {

                    @Override
                    public Void doTask(GenericTask<CustomerGroup, Void> task, CustomerGroup... params)
                            throws Exception {

                        // A positive id only gets the delete flag on the group and its links; zero
                        // or negative ids are deleted outright.
                        if (customerGroupId > 0) {
                            ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).markDelete("id = " + customerGroupId);
                            ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE).markDelete("group_id = " + customerGroupId);
                        } else {
                            ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).delete("id = " + customerGroupId);
                            ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE).delete("group_id = " + customerGroupId);
                        }

                        return null;
                    }

                    @Override
                    public void onTaskResult(TaskResult<Void> result) {
                        // The toast and callback run without checking result.isSuccess(), and
                        // callback must not be null here.
                        TextUtil.makeShortToast(context, "删除标签成功");
                        callback.deleteGroupSuccess();

                    }
                }).execute();
    }

    /**
     * Null or empty names pass; a name passes only up to 15 characters, e.g. 15 is accepted and 16
     * shows a toast and returns false. length() counts UTF-16 units.
     */
    public static boolean groupNameLengthValid(Context ctx, String groupName) {
        if (!TextUtils.isEmpty(groupName)) {
            int valueLength = groupName.length();
            if (valueLength > 15) {
                TextUtil.makeShortToast(ctx, "输入的标签名字超过最大长度限制");
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the caller's thread and returns groups not flagged deleted, ordered by seqid
     * ascending.
     */
    public static List<CustomerGroup> getCustomerGroups() {
        return ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).getList(
                "delete_flag = 0", "seqid asc");
    }

    /**
     * Renumbers groups in list order on a loading task, e.g. [X, Y, Z] get seqId 1, 2 and 3, each
     * saved separately.
     */
    public static void resetGroupSeq(final Context context, final List<CustomerGroup> customerGroups) {
        new LoadingTask<Void, Void>(context).setTaskWorker(new LoadingTaskWorker<Void, Void>() {
            @Override
            public Void doTask(LoadingTask<Void, Void> task, Void... params) throws Exception {
                int size = customerGroups.size();
                for (int i = 0; i < size; i++) {
                    CustomerGroup group = customerGroups.get(i);
                    group.setSeqId(i + 1);
                    ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).update(group);
                }

                // Posted only after all updates, from the worker, so listeners see the final
                // order.
                EventBus.getDefault().post(new CustomerGroupTagEditActivity.GroupManageEvent());
                return null;
            }
        }).execute();
    }

    /**
     * Batch action for the select screen: it reads the customer id from the bundle, defaulting to
     * 0, and syncs links with the selected items on a background task.
     */
    public static class CustomerGroupBatchSelection implements SelectionBatchAction<CustomerGroup> {

        @Override
        public void processSelection(final Context context, final Bundle bundle, final List<CustomerGroup> selectedItems,
                                     List<CustomerGroup> leftItems, final SelectionActionCallback callback) {
            new CommonTask<Void, Void>(context).setTaskCallback(new LoadingTaskCallback<Void, Void>() {
                @Override
                public Void doTask(LoadingTask<Void, Void> task, Void... params) throws Exception {
                    insertOrUpdateCustomerGroupLink(context, selectedItems, bundle
                            .getInt(EXTRA_CUSTOMER_ID, 0));
                    return null;
                }

                @Override
                public void onTaskResult(TaskResult<Void> result) {
                    // Passes the task's success to the selection callback, with false as the
                    // second argument; the loading view is switched off by showLoading(false).
                    callback.onProcessCompleted(result.isSuccess(), false);
                }
            }).showLoading(false).execute();
        }
    }
}
