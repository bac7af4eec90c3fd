/*
 * Tracks one day's three check-ins; done() needs all three equal 1.
 */
package com.welsara.modules.activities.new21days;

public class Days {
    int morning;
    int afternoon;
    int evening;

    public boolean done() {
        boolean l = morning == 1 && afternoon == 1 && evening == 1;
        return l;
    }
}
