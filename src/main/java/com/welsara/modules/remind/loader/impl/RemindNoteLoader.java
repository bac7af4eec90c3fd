/*
 * Produces reminder items for notes. Window loading queries notes whose remind_time falls inside
 * the clamped range. createRemindData checks permission on whatever the note is attached to, and
 * loadRemindData reloads one note by local id with its remind record. Every path calls
 * NoteProviderHelper.loadNoteInfo on the note before wrapping it in RemindNoteData, so each item
 * carries the extra note info.
 */
package com.welsara.modules.remind.loader.impl;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.loader.CalendarDataLoaderHelper;
import com.welsara.modules.collaboration.data.entity.TeamMemberRole;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.provider.NoteWithRemindQuery;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.impl.RemindNoteData;
import com.welsara.modules.remind.loader.RemindDataLoaderBase;
import com.welsara.modules.remind.provider.RemindQueryExtension;
import com.welsara.modules.remind.service.RemindProviderHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemindNoteLoader extends RemindDataLoaderBase {
	
	public RemindNoteLoader() {
	}

	@Override
	public boolean isRemindDataLoadEnabled() {
		return RemindConfig.RemindFilterConfig.NOTE;
	}

	@Override
	public List<RemindData> loadRemindDatas(Date currentDate, Date nextAlarmTime) {
		List<Note> notes = loadRemindNotes(currentDate, nextAlarmTime);
		
		List<RemindData> result = new ArrayList<RemindData>();
		for (Note note : notes) {
			// Loads the extra note info for each note individually before wrapping it, which costs
			// one helper call per note in the window.
			NoteProviderHelper.loadNoteInfo(note);
			result.add(new RemindNoteData(note));
		}
		
		return result;
	}

	@Override
	protected ColumnsType<? extends SyncableEntity> getColumnsType() {
		return NoteColumns.INSTANCE;
	}

	@Override
	protected RemindData createRemindData(SyncableEntity entity) {
		Note note = (Note) entity;
		// Permission is checked only for attached notes, meaning the owner type is positive and
		// the owner id is nonzero. It uses the owner's own type rather than a fixed customer type.
		// A note with type 0 or id 0 skips the lookup and always gets a reminder.
		if (note.getNoteableType() > 0 && note.getNoteableId() != 0
				&& TeamPermissionVerification.loadRole(note.getNoteableType(), note.getNoteableId())
						== TeamMemberRole.NoPermission) {
			return null;
		}
		
		NoteProviderHelper.loadNoteInfo(note);
		return new RemindNoteData(note);
	}

	@Override
	public int getRemindType() {
		return Type.NOTE;
	}

	@Override
	public RemindData loadRemindData(int tableId, long remindTime) {
		Note note = ProviderFactory.getProvider(NoteColumns.INSTANCE).getAvailableByLocalId(tableId);
		if (note != null) {
			note.setRemind(RemindProviderHelper.getRemind(note.getUUID(), 
					Type.NOTE));
			NoteProviderHelper.loadNoteInfo(note);
			
			RemindNoteData data = new RemindNoteData(note);
			// A customer is attached only when the note belongs to a customer; notes on other
			// owner types leave the associated customer unset.
			if (note.getNoteableType() == Type.CUSTOMER) {
				data.setAssocCustomer(ProviderFactory.getProvider(CustomerColumns.INSTANCE).getById(note.getNoteableId()));
			}
			
			return data;
		}
		return null;
	}
	
	public static List<Note> loadRemindNotes(Date begin, Date end) {
		Date date = CalendarDataLoaderHelper.fixDateRangeByCurrentDate(begin,
				end);
		if (date == null) {
			return new ArrayList<Note>();
		}

		// Selects notes whose remind time falls between the clamped start and the caller's end,
		// both inclusive. Start 1000 and end 5000 give "remind_time between 1000 and 5000".
		String where = String.format("%s between %s and %s", 
				RemindQueryExtension.getRemindColumn("remind_time"),
				date.getTime(),
				end.getTime());
		
		return NoteWithRemindQuery.queryRemindNotes(BaseApplication.getInstance(), where, null, null);
	}

}
