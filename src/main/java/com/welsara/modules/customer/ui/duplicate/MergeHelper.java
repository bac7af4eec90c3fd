/*
 * Merges duplicate customers into one target customer on a background task with a progress dialog.
 * For each source customer other than the target, the replace methods re-point that customer's
 * rows from the source id or UUID to the target's. Those rows are contact data, group links,
 * agenda and task links, call logs, notes, messages, operation records, orders, tracking,
 * reminders and tag references. After that, the source customer row is deleted and a merge-delete
 * operation is logged for it. Most replace methods share one pattern: query by the source key, set
 * the target key on each row, and write it back with updateByUUID.
 */
package com.welsara.modules.customer.ui.duplicate;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.NormalTask;
import com.welsara.base.control.ProgressTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.AgendaLink;
import com.welsara.modules.contacts.data.columns.CallLogColumns;
import com.welsara.modules.contacts.data.columns.MessageColumns;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.CustomerDataColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupLinkColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.CustomerGroupLink;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.operation.data.columns.OperationColumns;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.Operation;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.order.data.columns.OrderColumns;
import com.welsara.modules.order.data.entity.Order;
import com.welsara.modules.remind.data.columns.RemindColumns;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.tags.data.columns.RefTagsColumns;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.task.data.columns.TaskLinkColumns;
import com.welsara.modules.task.data.entity.TaskLink;
import com.welsara.modules.tracking.data.columns.TrackingColumns;
import com.welsara.modules.tracking.data.entity.Tracking;

import java.util.List;

public class MergeHelper {
    /**
     * Created on first use by replaceCustomerData and reused by every later call and merge, since
     * it is static and this class never sets it back to null.
     */
    public static NewRelationInfo newRelationInfo = null;

    /**
     * Runs the merge asynchronously. The progress maximum is mergeCustomers.size(), and progress
     * advances once per list entry, including an entry that is the target itself and gets skipped.
     */
    public static void mergeCustomer(final Context context, final CustomerSimpleInfo destCustomer, final List<CustomerSimpleInfo> mergeCustomers, final MergeChangeListener mergeChangeListener) {
        new ProgressTask<Void, Integer>(context).setTitle("合并客户").setMessage("正在处理中，需要一段时间，请耐心等待...").setMax(mergeCustomers.size()).setTaskCallback(new ProgressTask.ProgressTaskCallback<Void, Integer>() {
            private ProgressTask progressTask;

            @Override
            public Integer doTask(ProgressTask<Void, Integer> progressTask, Void... params) throws Exception {
                // Kept so that onTaskResult can close the progress dialog. The null check there
                // covers the case where doTask has not assigned it.
                this.progressTask = progressTask;
                int i = 0;
                for (CustomerSimpleInfo customer : mergeCustomers) {
                    // An entry with the target's id is skipped, so the target is neither merged
                    // into itself nor deleted.
                    if(customer.getId() != destCustomer.getId()) {
                        // If any of these calls throws, doTask exits before the delete below, so
                        // the source customer row is not removed.
                        replaceCustomerData(customer, destCustomer);
                        replaceCustomer_group_link(customer, destCustomer);
                        replaceAgenda_link(customer, destCustomer);
                        replaceCallLog(customer, destCustomer);
                        replacNotes(customer, destCustomer);
                        replaceMsgs(customer, destCustomer);
                        replaceOperation(customer, destCustomer);
                        replaceOrders(customer, destCustomer);
                        replaceTask_Link(customer, destCustomer);
                        replaceTracking(customer, destCustomer);
                        replaceRemind(customer, destCustomer);
                        replaceTags_ref(customer, destCustomer);
                        ProviderFactory.getProvider(CustomerColumns.INSTANCE).delete(customer);//关联数据改完才删除
                        OperationHelper.buildCustomerOperation(customer, OperationType.MergeDeleteCustomer);
                    }
                    // Counts every list entry, including the skipped target.
                    i++;
                    progressTask.publishProgress(i);
                }
                // The merge operation for the target is logged whenever the list was non-empty,
                // even if its only entry was the target itself.
                if (i > 0) {
                    OperationHelper.buildCustomerOperation(destCustomer, OperationType.MergeCustomer);
                }
                // onTaskResult does not inspect this value. It dismisses the dialog and notifies
                // the listener whatever the result holds.
                return 0;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Integer> result) {
                if (progressTask != null) {
                    progressTask.dissProgressDialog();
                }
                if (mergeChangeListener != null) {
                    mergeChangeListener.mergeSuccess();
                }
            }
        }).execute();
    }

    /**
     * Folds the source's remark and company into the target, then moves the source's contact-data
     * rows, then loads the source's relations and saves relation info to the target. Remarks are
     * joined by plain concatenation with no separator: target "A" and source "B" give "AB", and an
     * empty target remark simply takes "B". Company is copied only when the target has 0 and the
     * source has a non-zero value.
     */
    public static void replaceCustomerData(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        boolean isNeedUpdate = false;
        if (!TextUtil.isEmpty(customer.getRemark())) {
            String remark = (TextUtil.isEmpty(destCustomer.getRemark())) ? customer.getRemark() : destCustomer.getRemark() + customer.getRemark();
            destCustomer.setRemark(remark);
            isNeedUpdate = true;
        }
        if(destCustomer.getCompanyId()==0 && customer.getCompanyId()!=0){
            destCustomer.setCompanyId(customer.getCompanyId());
            isNeedUpdate = true;
        }
        // The target customer row is written only if the remark or the company changed.
        if (isNeedUpdate) {
            ProviderFactory.getProvider(CustomerColumns.INSTANCE).update(destCustomer);
        }

        // Rows whose mimetype is 'relation' are not moved by the loop below.
        String sel = "customer_id = " + customer.getId() + " and mimetype <> 'relation'";
        List<CustomerData> list = ProviderFactory.getProvider(CustomerDataColumns.INSTANCE).getList(sel, null);
        for (CustomerData cd : list) {
            // Name rows of the source are deleted rather than moved, so the source's name is not
            // carried onto the target.
            if ("name".equals(cd.getMimeType())) {
                ProviderFactory.getProvider(CustomerDataColumns.INSTANCE).delete(cd);//如果是联系人姓名则直接删除
                continue;
            }
            cd.setCustomerId(destCustomer.getId());
            ProviderFactory.getProvider(CustomerDataColumns.INSTANCE).updateByUUID(cd);
        }

        // The return value of this call is not used here.
        CustomerEditHelper.getCustomerRelations(BaseApplication.getInstance(), customer.getId());//加载联系人
        // newRelationInfo is created only while it is still null. A value set earlier, by this
        // class or elsewhere, since the field is public and static, is passed on as it is.
        if(newRelationInfo == null){
            newRelationInfo = new NewRelationInfo();
        }
        CustomerEditHelper.insertOrUpdateNewRelationInfo(newRelationInfo,destCustomer);
    }

    /**
     * Moves each group-link row keyed by customer_id from the source to the target id.
     */
    public static void replaceCustomer_group_link(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        String sel = "customer_id = " + customer.getId();
        List<CustomerGroupLink> list = ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE).getList(sel, null);
        for (CustomerGroupLink cl : list) {
            cl.setCustomerId(destCustomer.getId());
            ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE).updateByUUID(cl);
        }
    }

    /**
     * Agenda links match on assoc_id together with assoc_type 11. Notes, task links and tracking
     * use the same type filter.
     */
    public static void replaceAgenda_link(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        String sel = "assoc_id = " + customer.getId() + " and assoc_type = 11";
        List<AgendaLink> list = ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE).getList(sel, null);
        for (AgendaLink li : list) {
            li.setAssocId(destCustomer.getId());
            ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE).updateByUUID(li);
        }
    }

    /**
     * Call logs link by called_id, with no type filter.
     */
    public static void replaceCallLog(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        String sel = "called_id = " + customer.getId();
        List<CallLog> list = ProviderFactory.getProvider(CallLogColumns.INSTANCE).getList(sel, null);
        for (CallLog cl : list) {
            cl.setCalledId(destCustomer.getId());
            ProviderFactory.getProvider(CallLogColumns.INSTANCE).updateByUUID(cl);
        }
    }

    /**
     * Messages link by contact_id, with no type filter.
     */
    public static void replaceMsgs(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        String sel = "contact_id = " + customer.getId();
        List<Message> list = ProviderFactory.getProvider(MessageColumns.INSTANCE).getList(sel, null);
        for (Message ms : list) {
            ms.setContactId(destCustomer.getId());
            ProviderFactory.getProvider(MessageColumns.INSTANCE).updateByUUID(ms);
        }
    }

    /**
     * Notes match on noteable_id together with noteable_type 11.
     */
    public static void replacNotes(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        String sel = "noteable_id = " + customer.getId() + " and noteable_type = 11";
        List<Note> list = ProviderFactory.getProvider(NoteColumns.INSTANCE).getList(sel, null);
        for (Note no : list) {
            no.setNoteableId(destCustomer.getId());
            ProviderFactory.getProvider(NoteColumns.INSTANCE).updateByUUID(no);
        }
    }

    /**
     * Selects operation rows whose assoc_id is the source and whose assoc_type is one of three
     * OperationAssoc codes placed in the IN list.
     */
    public static void replaceOperation(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        String sel = "assoc_id = " + customer.getId() + " and assoc_type"
                + " in ( " + BaseOperation.OperationAssoc.Customer.code + ", "
                + BaseOperation.OperationAssoc.CustomerAssoc.code + ", "
                + BaseOperation.OperationAssoc.ShareWay.code + " )";
        List<Operation> list = ProviderFactory.getProvider(OperationColumns.INSTANCE).getList(sel, null);
        for (Operation operation : list) {
            // belongTo moves only when it also held the source id. A row owned by another record
            // keeps its belongTo while its assoc_id still moves to the target.
            if (operation.getBelongTo() == customer.getId()) {
                operation.setBelongTo(destCustomer.getId());
            }
            operation.setAssocId(destCustomer.getId());
            ProviderFactory.getProvider(OperationColumns.INSTANCE).updateByUUID(operation);
        }
    }

    /**
     * Orders link by customer_id.
     */
    public static void replaceOrders(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        String sel = "customer_id = " + customer.getId();
        List<Order> list = ProviderFactory.getProvider(OrderColumns.INSTANCE).getList(sel, null);
        for (Order order : list) {
            order.setCustomerId(destCustomer.getId());
            ProviderFactory.getProvider(OrderColumns.INSTANCE).updateByUUID(order);
        }
    }

    /**
     * Task links use the assoc_id and assoc_type 11 pair, like agenda links.
     */
    public static void replaceTask_Link(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        String sel = "assoc_id = " + customer.getId() + " and assoc_type = 11";
        List<TaskLink> list = ProviderFactory.getProvider(TaskLinkColumns.INSTANCE).getList(sel, null);
        for (TaskLink link : list) {
            link.setAssocId(destCustomer.getId());
            ProviderFactory.getProvider(TaskLinkColumns.INSTANCE).updateByUUID(link);
        }
    }

    /**
     * Tracking rows use the assoc_id and assoc_type 11 pair, like agenda links.
     */
    public static void replaceTracking(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        String sel = "assoc_id = " + customer.getId() + " and assoc_type = 11";
        List<Tracking> list = ProviderFactory.getProvider(TrackingColumns.INSTANCE).getList(sel, null);
        for (Tracking tr : list) {
            tr.setAssocId(destCustomer.getId());
            ProviderFactory.getProvider(TrackingColumns.INSTANCE).updateByUUID(tr);
        }
    }

    /**
     * Reminders link by UUID rather than numeric id. Rows with assoc_type 30 and an assoc_uuid
     * equal to the source's UUID receive the target's UUID.
     */
    public static void replaceRemind(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        String sel = "assoc_type = 30 and assoc_uuid = '" + customer.getUUID() + "'";
        List<Remind> remindList = ProviderFactory.getProvider(RemindColumns.INSTANCE).getList(sel, null);
        for (Remind remind : remindList) {
            remind.setAssocUUID(destCustomer.getUUID());
            ProviderFactory.getProvider(RemindColumns.INSTANCE).updateByUUID(remind);
        }
    }

    public static void replaceTags_ref(CustomerSimpleInfo customer, CustomerSimpleInfo destCustomer) {
        // Matches tag rows whose type lies in the range 268435456 to 536870912, with both ends
        // included because SQL BETWEEN is inclusive, and whose refid is the source id.
        String sel = String.format("%s between %s and %s and %s = %s",
                "type", 268435456, 536870912,
                "refid", customer.getId());

        List<Tags> tagsList = ProviderFactory.getProvider(RefTagsColumns.INSTANCE).getList(sel, null);
        for (Tags tags : tagsList) {
            tags.setRefId(destCustomer.getId());
            ProviderFactory.getProvider(RefTagsColumns.INSTANCE).updateByUUID(tags);
        }
    }

    /**
     * Implemented by callers that want to know the merge task has finished. onTaskResult calls it
     * once after dismissing the progress dialog.
     */
    public static interface MergeChangeListener {
        public void mergeSuccess();
    }


}
