/*
 * Keeps the links between a calendar item (task or agenda) and the records attached to it, such as
 * customers, in the link table chosen by a CalendarItemLinkColumns type. Customers gathered on the
 * helper are written out by insertCalendarItemLink, and saveOrUpdateCalendarLinks compares the old
 * and new selections to delete or insert link rows. Both branches of that comparison pass the
 * added and removed records to saveTracking, which records tracking entries against the owning
 * task or agenda. A nested customer-selection action runs a background task and reports its
 * outcome to a callback.
 */
package com.welsara.modules.calendar.ui;

import android.content.Context;
import android.os.Bundle;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.common.Type;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.CommonTask;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.calendar.data.columns.CalendarItemLinkColumns;
import com.welsara.modules.calendar.data.entity.CalendarItem;
import com.welsara.modules.calendar.data.entity.CalendarItemLink;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.columns.TaskLinkColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.support.assoc.AssocHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implement for {@link CalendarItem} associate helper.
 */
public class CalendarItemAssocHelper extends AssocHelper {

    /**
     * Writes one link row per customer currently held by the helper, so customers must be added or
     * set before this call; with no customers nothing is inserted.
     */
    public <T extends CalendarItemLink> void insertCalendarItemLink(CalendarItemLinkColumns<T> columnsType, int foreignId) {
        ContentProviderUtil<T> util = ProviderFactory.getProvider(columnsType);

        for (CustomerSimpleInfo customerSimpleInfo : getCustomers()) {
            // 11 is the customer assoc type
            T link = buildCalendarItemLink(columnsType, foreignId, customerSimpleInfo.getId(), Type.CUSTOMER);
            util.insert(link);
        }
    }

    /**
     * Builds an unsaved link entity from the columns type's factory and fills in the owner id, the
     * attached record's id and the kind of record; the caller decides whether to insert it.
     */
    public static <T extends CalendarItemLink> T buildCalendarItemLink(CalendarItemLinkColumns<T> columnsType,
                                                                int foreignId, int assocId, int assocType) {
        T link = columnsType.createEntityInstance();
        link.setForeignId(foreignId);
        link.setAssocId(assocId);
        link.setAssocType(assocType);
        return link;
    }

    /**
     * Brings the stored links of one assocType for one entity in line with newValues, using equals
     * of E to compare old and new items. For example, old [A, B] and new [B, C] delete A's link,
     * insert C's link and leave B's untouched.
     */
    public static <T extends CalendarItemLink, E extends SyncableEntity> void saveOrUpdateCalendarLinks
            (CalendarItemLinkColumns<T> columnsType, int entityId, int assocType, List<E> oldValues, List<E> newValues) {
        List<E> insertList = new ArrayList<>();
        List<E> deleteList = new ArrayList<>();

        // delete all link datas
        if (newValues.isEmpty()) {
            // Unlike the per-item clause below, this clause has no delete_flag condition, so it
            // matches every link of this type for the entity.
            String whereClause = String.format("%s = %s and %s = %d",
                    columnsType.getEntityLinkColumn(), entityId, "assoc_type", assocType);

            // A positive entityId goes through markDelete, while any other id goes through delete.
            if (entityId > 0) {
                ProviderFactory.getProvider(columnsType).markDelete(whereClause);
            } else {
                ProviderFactory.getProvider(columnsType).delete(whereClause);
            }

            // Every previously linked value is reported as removed, even though no per-item row
            // lookup happens here.
            deleteList.addAll(oldValues);
        } else {
            ContentProviderUtil<T> provider = ProviderFactory.getProvider(columnsType);

            // oldValues are values before user select
            // newValues are values after user select

            String whereClause = String.format("%s = %s and %s = ? and %s = %d and %s = 0",
                    columnsType.getEntityLinkColumn(), entityId, "assoc_id",
                    "assoc_type", assocType, "delete_flag");

            // The where clause only matches rows whose delete_flag is 0, so links already flagged
            // as deleted are neither found nor removed here.
            for (E oldValue : oldValues) {
                if (newValues.contains(oldValue)) {
                    continue;
                }

                T link = provider.get(whereClause, new String[]{String.valueOf(oldValue.getId())});
                if (link != null) {
                    provider.delete(link);
                }
                // The value is reported as removed even when no live link row was found.
                deleteList.add(oldValue);
            }

            for (E newValue : newValues) {
                if (oldValues.contains(newValue)) {
                    continue;
                }

                // Looking up the row first means a live link that already exists is not inserted a
                // second time; the value still goes into insertList.
                T link = provider.get(whereClause, new String[]{String.valueOf(newValue.getId())});
                if (link == null) {
                    provider.insert(buildCalendarItemLink(columnsType, entityId, newValue.getId(), assocType));
                }

                insertList.add(newValue);
            }
        }

        // Tracking runs after the link rows have changed, with whichever lists the branch filled.
        saveTracking(columnsType, entityId, insertList, deleteList);
    }

    /**
     * Picks the owner type from the runtime class of columnsType: task links record task tracking
     * and agenda links record agenda tracking, while any other columns type records nothing. The
     * loaded task or agenda is used directly, so entityId must name a record that getAvailableById
     * returns.
     */
    public static <T extends CalendarItemLink, E extends SyncableEntity> void saveTracking
            (CalendarItemLinkColumns<T> columnsType, int entityId, List<E> insertList, List<E> deleteList) {

        if (columnsType instanceof TaskLinkColumns) {
            ContentProviderUtil<Task> contentProviderUtil = ProviderFactory.getProvider(TaskColumns.INSTANCE);
            Task task = contentProviderUtil.getAvailableById(entityId);

            TrackingProviderHelper.buildTaskRelatedTracking(task.getId(), task.getUUID(),
                    task.getContent(), insertList, deleteList);
        } else if (columnsType instanceof AgendaLinkColumns) {
            ContentProviderUtil<Agenda> contentProviderUtil = ProviderFactory.getProvider(AgendaColumns.INSTANCE);
            Agenda agenda = contentProviderUtil.getAvailableById(entityId);

            TrackingProviderHelper.buildAgendaRelatedTracking(agenda.getId(), agenda.getUUID(),
                    agenda.getContent(), insertList, deleteList);
        }
    }

    /**
     * Customer-selection action for a calendar item; its columns type is fixed when it is
     * constructed.
     */
    public static class AssocCustomerSingleAction<T extends CalendarItemLink> implements CustomerSelectActivity.CustomerSelectBatchAction {

        private CalendarItemLinkColumns<T> mColumnsType;

        public AssocCustomerSingleAction(CalendarItemLinkColumns<T> columnsType) {
            mColumnsType = columnsType;
        }

        @Override
        public void processSelection(Context from, final Bundle savedParams, List<CustomerSimpleInfo> selectedValues,
                                     List<CustomerSimpleInfo> unSelectedValues,
                                     final SelectionProcessor.SelectionActionCallback callback) {
            // Runs the work off the UI thread with no loading indicator shown.
            new CommonTask<Void, Void>(from) {

                @Override
                protected Void doTask(Void... params) throws Exception {
                    CalendarItem calendarItem = (CalendarItem) savedParams.getSerializable("entity");
                    return null;
                }

                @Override
                protected void onTaskResult(CommonTask.TaskResult<Void> result) {
                    // Passes the task's success flag to the selection callback, with false as the
                    // second argument.
                    callback.onProcessCompleted(result.isSuccess(), false);
                }
            }.showLoading(false).execute();
        }
    }
}
