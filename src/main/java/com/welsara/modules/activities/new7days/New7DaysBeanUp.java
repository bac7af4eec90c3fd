/*
 * Wrapper pairing an activity id with a New7DaysBean progress object.
 */
package com.welsara.modules.activities.new7days;

public class New7DaysBeanUp {
	int activity_id;
	New7DaysBean process;
}
