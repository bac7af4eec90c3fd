/*
 * Loads, saves and deletes agendas through the agenda provider, and picks a repeat helper by
 * repeat type to compute search flags, search year and reminder times. A "current and later" edit
 * or delete of a repeating agenda that starts before the chosen day does not rewrite the whole
 * series. It ends the stored series the day before, and a save then stores the edited agenda
 * separately. Every save goes through saveAgendaForAll, which builds the search fields before
 * writing and stores the tags after writing.
 */
package com.welsara.modules.agenda.service;

import com.welsara.base.util.Logger;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.repeat.DailyRepeatHelper;
import com.welsara.modules.agenda.service.repeat.DailyWeekdayRepeatHelper;
import com.welsara.modules.agenda.service.repeat.MonthlyDayRepeatHelper;
import com.welsara.modules.agenda.service.repeat.MonthlyWeekRepeatHelper;
import com.welsara.modules.agenda.service.repeat.NoRepeatHelper;
import com.welsara.modules.agenda.service.repeat.WeeklyRepeatHelper;
import com.welsara.modules.agenda.service.repeat.YearlyRepeatHelper;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.service.TagProvider;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AgendaProviderHelper {
	
	protected static final String tag = "AgendaProviderHelper";
	
	/**
	 * Filled once in the static block with seven repeat types. getRepeatHelper returns null for a
	 * type with no entry, and callers dereference the result directly.
	 */
	private static final Map<Agenda.RepeatType, AgendaRepeatHelper> REPEAT_TYPE_HELPER_MAP = 
			new HashMap<Agenda.RepeatType, AgendaRepeatHelper>();
	
	static {
		REPEAT_TYPE_HELPER_MAP.put(Agenda.RepeatType.NoRepeat, new NoRepeatHelper());
		REPEAT_TYPE_HELPER_MAP.put(Agenda.RepeatType.Daily, new DailyRepeatHelper());
		REPEAT_TYPE_HELPER_MAP.put(Agenda.RepeatType.DailyWorkday, new DailyWeekdayRepeatHelper());
		REPEAT_TYPE_HELPER_MAP.put(Agenda.RepeatType.Weekly, new WeeklyRepeatHelper());
		REPEAT_TYPE_HELPER_MAP.put(Agenda.RepeatType.MonthlyDay, new MonthlyDayRepeatHelper());
		REPEAT_TYPE_HELPER_MAP.put(Agenda.RepeatType.MonthlyWeek, new MonthlyWeekRepeatHelper());
		REPEAT_TYPE_HELPER_MAP.put(Agenda.RepeatType.Yearly, new YearlyRepeatHelper());
	}

	public static AgendaRepeatHelper getRepeatHelper(Agenda.RepeatType repeatType) {
		return REPEAT_TYPE_HELPER_MAP.get(repeatType);
	}
	
	public static Agenda getAgenda(int localId) {
		return getAgenda(localId, false);
	}
	
	/**
	 * Tags are loaded only when the agenda exists and loadTags is true; otherwise the agenda is
	 * returned as read, or null.
	 */
	public static Agenda getAgenda(int localId, boolean loadTags) {
		final Agenda agenda = ProviderFactory.getProvider(AgendaColumns.INSTANCE).getByLocalId(localId);
		if (agenda != null && loadTags) {
			agenda.setAgendaTypeTags(TagProvider.loadTags(TagTypes.AGENDA_TYPE, agenda != null ? agenda.getId() : 0));
		}
		
		return agenda;
	}
	
    public static Agenda saveAgenda(Agenda agenda) {
    	return saveAgenda(agenda, AgendaModifyCriteria.all());
    }
    
    /**
     * The split path is taken only for an agenda already stored (table id above 0) in
     * CurrentAndLater mode. New agendas and All mode save the whole record.
     */
    public static Agenda saveAgenda(Agenda agenda, AgendaModifyCriteria criteria) {
    	if (agenda.getTableId() > 0 && criteria.getMode() == AgendaModifyCriteria.ModifyMode.CurrentAndLater) {
    		return updateAgendaForCurrentAndLater(agenda, criteria);
    	} else {
    		return saveAgendaForAll(agenda);
    	}
    }
    
    private static Agenda updateAgendaForCurrentAndLater(Agenda agenda, AgendaModifyCriteria criteria) {
    	// Reads the stored version using the table id, since the passed agenda may already hold
    	// the edits.
    	final Agenda oldAgenda = getAgenda(agenda.getTableId());
    	
        // Splits only when the stored agenda repeats and starts before the criteria day's
        // midnight. Otherwise the edit replaces the whole record.
        if (oldAgenda.getRepeatType() != Agenda.RepeatType.NoRepeat && oldAgenda.getAgendaDate() < criteria.getDate().getTime()) {
        	final Calendar criteriaCal = Calendar.getInstance(Locale.getDefault());
        	criteriaCal.setTime(criteria.getDate());
        	// The old series ends the day before the chosen day: a criteria day of the 10th gives
        	// an end of the 9th at midnight.
        	criteriaCal.add(Calendar.DAY_OF_MONTH, -1);
        	oldAgenda.setRepeatEndDate(criteriaCal.getTimeInMillis());
        	
    		final Calendar oldAgendaCal = Calendar.getInstance(Locale.getDefault());
    		oldAgendaCal.setTimeInMillis(oldAgenda.getAgendaDate());
    		
        	// 如果修改当天日程就是重复日程的第一天，则保存为普通日程
        	if (criteriaCal.get(Calendar.YEAR) == oldAgendaCal.get(Calendar.YEAR)
        			&& criteriaCal.get(Calendar.MONTH) == oldAgendaCal.get(Calendar.MONTH)
        			&& criteriaCal.get(Calendar.DAY_OF_MONTH) == oldAgendaCal.get(Calendar.DAY_OF_MONTH)) {
        		// Only year, month and day are compared, so a start at 09:00 on the 9th still
        		// matches an end of the 9th at 00:00.
        		oldAgenda.setRepeatEndDate(0);
        		oldAgenda.setRepeatType(Agenda.RepeatType.NoRepeat);
        	}
        	
        	// The shortened old record is saved first and through the same path, so its search
        	// flags match the reduced range.
        	saveAgendaForAll(oldAgenda);
        	
        	// Runs on the edited agenda after the old record is stored and before the edited one
        	// is saved.
        	ProviderFactory.getProvider(AgendaColumns.INSTANCE).clearFlags(agenda);
    		
    		// This check is made only when the edited agenda repeats and has a positive end date.
    		if (agenda.getRepeatType() != Agenda.RepeatType.NoRepeat && agenda.getRepeatEndDate() > 0) {
    			
        		final Calendar newAgendaCal = Calendar.getInstance(Locale.getDefault());
        		newAgendaCal.setTimeInMillis(agenda.getRepeatEndDate());
        		// Moves criteriaCal from the day before back to the criteria day itself, so the
        		// test asks whether the new series ends on the day it starts.
        		criteriaCal.add(Calendar.DAY_OF_MONTH, 1);
        		
        		// 如果修改当天日程就是重复日程的最后一天，则保存为普通日程
            	if (criteriaCal.get(Calendar.YEAR) == newAgendaCal.get(Calendar.YEAR)
            			&& criteriaCal.get(Calendar.MONTH) == newAgendaCal.get(Calendar.MONTH)
            			&& criteriaCal.get(Calendar.DAY_OF_MONTH) == newAgendaCal.get(Calendar.DAY_OF_MONTH)) {
            		agenda.setRepeatEndDate(0);
            		agenda.setRepeatType(Agenda.RepeatType.NoRepeat);
            	}
    		}
        	
        	return saveAgendaForAll(agenda);
        } else {
        	return saveAgendaForAll(agenda);
        }
    	
    }
    
    /**
     * Search flags and year are set before insertOrUpdate so the written row carries them. Tags
     * are saved afterwards with the agenda's id; a tag failure is only logged, and the agenda is
     * still returned.
     */
    private static Agenda saveAgendaForAll(Agenda agenda) {
    	
    	buildSearchFlags(agenda);
    	
    	ProviderFactory.getProvider(AgendaColumns.INSTANCE).insertOrUpdate(agenda);
    	
		// 保存关联标签
		if (agenda.getAgendaTypeTags() != null) {
			try {
				TagProvider.saveRefTags(TagTypes.AGENDA_TYPE, agenda.getId(), agenda.getAgendaTypeTags());
			} catch (Exception e) {
				Logger.e(e);
			}
		}
    	
    	return agenda;
    }
    
    /**
     * When no remind is attached, it is loaded by UUID and returns early if absent or set to
     * Never. An already attached remind skips that Never check. The remind is saved only when the
     * repeat helper's buildRemindTime returns true.
     */
    public static void rebuildRemindInfo(Agenda agenda) {
    	if (agenda.getRemind() == null) {
	    	agenda.setRemind(RemindProviderHelper.getRemind(agenda.getUUID(), Type.AGENDA));
	    	if (agenda.getRemind() == null || agenda.getRemind().getRemindInadvance() == RemindInadvance.Never) {
	    		return;
	    	}
    	}
    	
    	if (getRepeatHelper(agenda.getRepeatType()).buildRemindTime(agenda)) {
        	RemindProviderHelper.saveOrUpdateRemind(agenda.getRemind());
    	}
    }
    
    /**
     * Both values come from the helper for the agenda's current repeat type, so the repeat type
     * must be set before saving.
     */
    private static void buildSearchFlags(Agenda agenda) {
    	final long searchFlags = REPEAT_TYPE_HELPER_MAP.get(agenda.getRepeatType()).buildSearchFlags(agenda);
    	final int searchYear = REPEAT_TYPE_HELPER_MAP.get(agenda.getRepeatType()).buildSearchYear(agenda);
    	agenda.setSearchFlags(searchFlags);
    	agenda.setSearchYear(searchYear);
    	AgendaSearchFlagsBuilder.printSearchFlags("buildSearchFlags", searchFlags);
    }
	
    public static void deleteAgenda(Agenda agenda) {
    	deleteAgenda(agenda, AgendaModifyCriteria.all());
    }
    
	public static void deleteAgenda(Agenda agenda, AgendaModifyCriteria criteria) {
		if (agenda.getTableId() > 0 && criteria.getMode() == AgendaModifyCriteria.ModifyMode.CurrentAndLater) {
			deleteAgendaForCurrentAndLater(agenda, criteria);
		} else {
			deleteAgendaForAll(agenda);
		}
	}
	
	/**
	 * A repeating agenda that starts before the criteria day is only shortened and saved, and
	 * nothing is deleted. In any other case the stored record is deleted. For example, when the
	 * start falls on or after the criteria day's midnight, the condition fails and the whole
	 * series is removed.
	 */
	private static void deleteAgendaForCurrentAndLater(Agenda agenda, AgendaModifyCriteria criteria) {
    	final Agenda oldAgenda = getAgenda(agenda.getTableId());
		
		if (oldAgenda.getRepeatType() != Agenda.RepeatType.NoRepeat 
				&& oldAgenda.getAgendaDate() < criteria.getDate().getTime()) {
        	final Calendar criteriaCal = Calendar.getInstance(Locale.getDefault());
        	criteriaCal.setTime(criteria.getDate());
        	criteriaCal.add(Calendar.DAY_OF_MONTH, -1);
        	oldAgenda.setRepeatEndDate(criteriaCal.getTimeInMillis());
        	
    		final Calendar oldAgendaCal = Calendar.getInstance(Locale.getDefault());
    		oldAgendaCal.setTimeInMillis(oldAgenda.getAgendaDate());
    		
        	// 如果修改当天日程就是重复日程的第一天，则保存为普通日程
        	if (criteriaCal.get(Calendar.YEAR) == oldAgendaCal.get(Calendar.YEAR)
        			&& criteriaCal.get(Calendar.MONTH) == oldAgendaCal.get(Calendar.MONTH)
        			&& criteriaCal.get(Calendar.DAY_OF_MONTH) == oldAgendaCal.get(Calendar.DAY_OF_MONTH)) {
        		oldAgenda.setRepeatEndDate(0);
        		oldAgenda.setRepeatType(Agenda.RepeatType.NoRepeat);
        	}
        	
        	saveAgendaForAll(oldAgenda);
        	
        	return;
		}
		
		deleteAgendaForAll(oldAgenda);
	}
    
    private static void deleteAgendaForAll(Agenda agenda) {
		ProviderFactory.getProvider(AgendaColumns.INSTANCE).delete(agenda);
    }

}
