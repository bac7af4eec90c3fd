/*
 * Maps agenda entities to and from JSON records. build flattens each field into a snake_case key,
 * turning the category, type and repeat enums into their numeric codes and the all-day flag into a
 * text digit. parse reads the same keys back and rebuilds each enum through its fromCode lookup.
 * createEntityInstance gives parse a fresh Agenda to fill.
 */
package com.welsara.modules.agenda.datasync.batch;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.agenda.data.entity.Agenda;

import org.json.JSONObject;

public class AgendaMapper implements EntityMapper<Agenda> {

    @Override
    public void build(Agenda entity, JSONObject data) throws Exception {
        data.put("content", entity.getContent());
        data.put("remarks", entity.getRemarks());
        data.put("agenda_category", entity.getAgendaCategory().code);
        // A null agenda type is sent as code 0, so the key is always written.
        data.put("agenda_type", entity.getAgendaType() != null ? entity.getAgendaType().code : 0);
        // All-day goes out as the string "1" or "0"; parse turns it back into a boolean by
        // comparing the fetched int with 1.
        data.put("all_day", entity.isAllDay() ? "1" : "0");
        data.put("agenda_date", entity.getAgendaDate());
        data.put("start_time", entity.getStartTime());
        data.put("end_time", entity.getEndTime());
        data.put("address", entity.getAddress());
        data.put("repeat_type", entity.getRepeatType().code);
        data.put("repeat_end_date", entity.getRepeatEndDate());
        data.put("status", entity.getStatus());
        data.put("search_flags", entity.getSearchFlags());
        data.put("search_year", entity.getSearchYear());
    }

    @Override
    public Agenda createEntityInstance() {
        return new Agenda();
    }

    @Override
    public void parse(Agenda entity, JSONObject data) throws Exception {
        entity.setContent(EntityMapperHelper.fetchString(data, "content"));
        entity.setRemarks(EntityMapperHelper.fetchString(data, "remarks"));
        // Each enum is restored from its stored code via fromCode, which reverses the .code values
        // that build writes.
        entity.setAgendaCategory(Agenda.AgendaCategory.fromCode(EntityMapperHelper.fetchInt(data, "agenda_category")));
        entity.setAgendaType(Agenda.AgendaType.fromCode(EntityMapperHelper.fetchInt(data, "agenda_type")));
        entity.setAllDay(EntityMapperHelper.fetchInt(data, "all_day") == 1);
        // Agenda date, repeat end date and search flags are read as longs, while start time, end
        // time, status and search year are read as ints.
        entity.setAgendaDate(EntityMapperHelper.fetchLong(data, "agenda_date"));
        entity.setStartTime(EntityMapperHelper.fetchInt(data, "start_time"));
        entity.setEndTime(EntityMapperHelper.fetchInt(data, "end_time"));
        entity.setAddress(EntityMapperHelper.fetchString(data, "address"));
        entity.setRepeatType(Agenda.RepeatType.fromCode(EntityMapperHelper.fetchInt(data, "repeat_type")));
        entity.setRepeatEndDate(EntityMapperHelper.fetchLong(data, "repeat_end_date"));
        entity.setStatus(EntityMapperHelper.fetchInt(data, "status"));
        entity.setSearchFlags(EntityMapperHelper.fetchLong(data, "search_flags"));
        entity.setSearchYear(EntityMapperHelper.fetchInt(data, "search_year"));
    }
}
