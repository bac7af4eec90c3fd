/*
 * Empty class: an instance carries meaning only through its type.
 */
package com.welsara.baixiaobang.eventbus;

public class CalendarItemEvent {

}
