/*
 * Packs an agenda's occurrence pattern into one long. Days use bits 0–31, months start at bit 32,
 * weekdays at bit 48 and weeks at bit 56. Each append ORs bits into the value passed in, and an
 * empty argument list sets the whole field. printSearchFlags logs the value grouped by byte, and
 * buildSearchYear encodes one year or a pair of years.
 */
package com.welsara.modules.agenda.service;

import com.welsara.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个工具类，用户创建日程搜索时所需的 FLAGS，支持按年月日、星期和周次出现的统计
 * 
 */
public class AgendaSearchFlagsBuilder {
	
	private static final int OFFSET_DAYS = 0;
	/**
	 * Day d sets bit d-1, while month m sets bit m+32 with no minus one, so month 11 lands on bit
	 * 43. Weekday w sets bit w-1+48, and week w sets bit w-1+56.
	 */
	private static final int OFFSET_MONTHS = 32;
	private static final int OFFSET_WEEKDAYS = 48;
	private static final int OFFSET_WEEKS = 56;
	
	public static final int WEEK_LAST = 7; // 每月最后一个星期算第七周

	/**
	 * The masks cover bits 0–31 for days, 32–47 for months, 48–55 for weekdays and 56–62 for
	 * weeks. All values here are powers of two that double holds exactly.
	 */
	public static final long DAYS_FULL = (long) (Math.pow(2, 32) - 1) * (long) Math.pow(2, OFFSET_DAYS);
	public static final long MONTHS_FULL = (long) (Math.pow(2, 16) - 1) * (long) Math.pow(2, OFFSET_MONTHS);
	public static final long WEEKDAYS_FULL = (long) (Math.pow(2, 8) - 1) * (long) Math.pow(2, OFFSET_WEEKDAYS);
	public static final long WEEKS_FULL = (long) (Math.pow(2, 7) - 1) * (long) Math.pow(2, OFFSET_WEEKS);

	public static long appendDays(long searchFlags, Integer ... days) {
		if (days.length > 0) {
			for (int day : days) {
				searchFlags |= (long) Math.pow(2, day - 1 + OFFSET_DAYS);
			}
		} else {
			searchFlags |= DAYS_FULL;
		}
		
		return searchFlags;
	}

	public static long appendMonths(long searchFlags, Integer ... months) {
		if (months.length > 0) {
			for (int month : months) {
				searchFlags |= (long) Math.pow(2, month + OFFSET_MONTHS);
			}
		} else {
			searchFlags |= MONTHS_FULL;
		}
		return searchFlags;
	}
	
	public static long appendWeekdays(long searchFlags, Integer ... weekdays) {
		if (weekdays.length > 0) {
			for (int weekday : weekdays) {
				searchFlags |= (long) Math.pow(2, weekday - 1 + OFFSET_WEEKDAYS);
			}
		} else {
			searchFlags |= WEEKDAYS_FULL;
		}
		return searchFlags;
	}
	
	public static long appendWeeks(long searchFlags, Integer ... weeks) {
		if (weeks.length > 0) {
			for (int week : weeks) {
				// WEEK_LAST (7) maps to bit 62, the highest bit in WEEKS_FULL.
				searchFlags |= (long) Math.pow(2, week - 1 + OFFSET_WEEKS);
			}
		} else {
			searchFlags |= WEEKS_FULL;
		}
		return searchFlags;
	}

	public static void printSearchFlags(String tag, long searchFlags) {
		if (!Logger.isLogEnabled()) {
			return;
		}
		
		final String bitStr = Long.toString(searchFlags, 2);
		
		List<String> byteList = new ArrayList<String>();
		String lastBitStr = bitStr;
		while (lastBitStr.length() > 0) {
			if (lastBitStr.length() <= 8) {
				// Left-pads the highest group to 8 characters: "101" becomes "        101", and
				// substring(3) leaves "     101".
				byteList.add(0, "        ".concat(lastBitStr).substring(lastBitStr.length()));
				break;
			}
			
			String last8BitStr = lastBitStr.substring(lastBitStr.length() - 8);
			byteList.add(0, last8BitStr);
			lastBitStr = lastBitStr.substring(0, lastBitStr.length() - 8);
		}
		
		// Pads to eight groups so the printed line always covers 64 bits and lines up with the
		// header.
		while (byteList.size() < 8) {
			byteList.add(0, "        ");
		}

		String printStr = "";
		for (String str : byteList) {
			printStr += str + " ";
		}
		
		final char[] array = printStr.toCharArray();

		final int[] indexArray = { 9, 36, 18, 19, 20, 21 };
		for (int index : indexArray) {
			array[index] = ' ';
		}

		tag = "SearchFlags-" + tag;
		
		Logger.v(tag, "-------- -------- -------- -------- -------- -------- -------- -------- ");
		Logger.v(tag, "[Weeks ] [Wkdays] [ Months 12  1  ] [ Days   24       16       8      ] ");
		Logger.v(tag, "-------- -------- -------- -------- -------- -------- -------- -------- ");
		Logger.v(tag, new String(array));
		Logger.v(tag, bitStr);
	}
	
	public static int buildSearchYear(int searchYear) {
		return searchYear;
	}

	/**
	 * Equal years are returned unchanged; otherwise both are packed as lastYear * 10000 +
	 * searchYear, so 12 and 13 give 130012.
	 */
	public static int buildSearchYear(int searchYear, int lastYear) {
		if (searchYear == lastYear) {
			return searchYear;
		} else {
			return lastYear * 10000 + searchYear;
		}
	}
	

}
