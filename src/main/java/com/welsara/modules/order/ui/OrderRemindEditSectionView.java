/*
 * Edits the reminder agendas attached to one associated record. setAssoc must be called first,
 * because loading queries by mAssocType and mAssocId. On save, rows flagged as deleted are
 * removed; every other row is saved with its reminder, and an agenda link to mAssocId is inserted
 * only if no active one exists.
 */
package com.welsara.modules.order.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welsara.common.ui.selection.BaseSectionView;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.data.entity.AgendaLink;
import com.welsara.modules.agenda.provider.AgendaAssocQuery;
import com.welsara.modules.agenda.provider.AgendaQueryCriteria;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.calendar.ui.CalendarItemAssocHelper;
import com.welsara.modules.remind.service.RemindProviderHelper;

import java.util.List;

public class OrderRemindEditSectionView extends BaseSectionView<Agenda> {

    private int mAssocType;
    private int mAssocId;

    public OrderRemindEditSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAssoc(int assocType, int assocId) {
        this.mAssocType = assocType;
        this.mAssocId = assocId;
    }

    @Override
    protected Agenda createSectionDataInstance() {
        return new Agenda();
    }

    @Override
    protected List<Agenda> loadSectionDataList() {
        // Reminders are loaded along with each agenda so the item layouts can show their settings.
        return AgendaAssocQuery.queryAssocAgendas(getContext(),
                new AgendaQueryCriteria().setAssocType(mAssocType).setAssocId(mAssocId).setLoadReminds(true));
    }

    @Override
    protected View createSectionItemView(Agenda data) {
        return new OrderRemindLayout(getContext(), data, 2, this);
    }

    @Override
    protected String getHeaderText() {
        return "提醒设置";
    }

    @Override
    protected String getHeaderEditText() {
        return "增加提醒";
    }

    @Override
    protected void saveSectionDataList(List<Agenda> dataList) {
        for (Agenda agenda : dataList) {
            // A delete flag of 1 marks a row the user removed, so the agenda is deleted instead of
            // saved.
            if (agenda.getDeleteFlag() == 1) {
                AgendaProviderHelper.deleteAgenda(agenda);
            } else {
                // The returned agenda supplies the id used for the link lookup and insert below.
                final Agenda newOrderAgenda = AgendaProviderHelper.saveAgenda(agenda);
                RemindProviderHelper.saveRemindToAgenda(agenda.getUUID(), 0L, agenda.getRemindInadvance());

                //保存关联
                String where = String.format("%s = %s and %s = ? and %s = %d and %s = 0",
                        "agenda_id", newOrderAgenda.getId(),
                        "assoc_id", "assoc_type", 17,
                        "delete_flag");
                // Looks up an active link, one whose delete_flag is 0, between the saved agenda
                // and this record. The agenda id and link type are written into the query text,
                // and the assoc id is passed as the bound argument.
                AgendaLink agendaLink = ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE).get(where, new String[]{String.valueOf(mAssocId)});

                //如果存在，则不需要再次保存
                if (agendaLink == null) {
                    // Inserting only when no link is found keeps repeated saves of the same agenda
                    // from creating duplicate links.
                    ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE).insert(
                            CalendarItemAssocHelper.buildCalendarItemLink(
                                    AgendaLinkColumns.INSTANCE,
                                    newOrderAgenda.getId(),
                                    mAssocId,
                                    17));
                }
            }
        }
    }

}
