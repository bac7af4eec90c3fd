/*
 * Declares an empty class that holds no state and no behaviour.
 */
package com.welsara.common.widget;

public class ShowYearDateDialog {
}
