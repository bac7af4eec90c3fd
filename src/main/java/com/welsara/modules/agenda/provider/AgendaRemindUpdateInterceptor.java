/*
 * Post-update hook that keeps an agenda's remind info in step with its reminder after writes that
 * are not deletes. It handles writes to two tables. For an agenda write it looks up the reminder
 * by the agenda's UUID, and for a reminder write it looks up the agenda by the reminder's
 * associated UUID. In both cases it loads the stored agenda, attaches the reminder and has
 * AgendaProviderHelper rebuild the remind info, doing nothing when there is no reminder or it is
 * set to Never.
 */
package com.welsara.modules.agenda.provider;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilPostUpdateInterceptor;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.remind.data.columns.RemindColumns;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;

/**
 * 在数据库操作完成之后，将提醒信息同步到日程中并重建日程的提醒信息
 */
public class AgendaRemindUpdateInterceptor implements ContentProviderUtilPostUpdateInterceptor {

    @Override
    public void onDataUpdated(Entity entity, ColumnsType<?> columnsType, ContentProviderUtilUpdateInterceptor.UpdateType updateType, ProviderContext context) {
        if (updateType.isDelete()) {
            return;
        }
        if (columnsType == AgendaColumns.INSTANCE) {

            Remind remind = RemindProviderHelper.getRemind(((Agenda) entity).getUUID(), Type.AGENDA);
            if (remind == null || remind.getRemindInadvance() == RemindInadvance.Never) {
                return;
            }
            // The agenda is reloaded by its table id instead of using the entity passed in, so the
            // rebuild works on the stored row; a null result ends the work quietly.
            Agenda agenda = ProviderFactory.getProvider(AgendaColumns.INSTANCE).getByLocalId(entity.getTableId());
            if (agenda != null) {
                agenda.setRemind(remind);
                AgendaProviderHelper.rebuildRemindInfo(agenda);
            }

        } else if (columnsType == RemindColumns.INSTANCE) {
            Remind remind = (Remind) entity;
            // Reminders tied to other object types are ignored.
            if (remind.getAssocType() != Type.AGENDA || remind.getRemindInadvance() == RemindInadvance.Never) {
                return;
            }
            Agenda agenda = ProviderFactory.getProvider(AgendaColumns.INSTANCE).getByUUID(remind.getAssocUUID());
            if (agenda != null) {
                agenda.setRemind(remind);
                AgendaProviderHelper.rebuildRemindInfo(agenda);
            }
        }

    }

    @Override
    public boolean isColumnsTypeApplicable(ColumnsType<?> columnsType, ProviderContext context) {
        // Limits the hook to the agenda and reminder tables, matching the two branches above.
        return columnsType == AgendaColumns.INSTANCE || columnsType == RemindColumns.INSTANCE;
    }
}
