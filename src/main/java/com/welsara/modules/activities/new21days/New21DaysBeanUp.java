/*
 * Pairs an activity id with its twenty-one-day progress record.
 */
package com.welsara.modules.activities.new21days;

public class New21DaysBeanUp {
    int activity_id;
    New21DaysBean process;
}
