/*
 * Holds progress for twenty-one days, one Days per field, and getDays turns a 1-based day number
 * into the matching field.
 */
package com.welsara.modules.activities.new21days;

public class New21DaysBean {

    /**
     * Each field starts as a fresh Days with every check-in at 0, so a new bean reports no day as
     * done.
     */
    public Days a = new Days();
    public Days b = new Days();
    public Days c = new Days();
    public Days d = new Days();
    public Days e = new Days();
    public Days f = new Days();
    public Days g = new Days();
    public Days h = new Days();
    public Days i = new Days();
    public Days j = new Days();
    public Days k = new Days();
    public Days l = new Days();
    public Days m = new Days();
    public Days n = new Days();
    public Days o = new Days();
    public Days p = new Days();
    public Days q = new Days();
    public Days r = new Days();
    public Days s = new Days();
    public Days t = new Days();
    public Days u = new Days();


    /**
     * Maps day 1 to a through day 21 to u; for example getDays(12) returns l. Any other index,
     * such as 0 or 22, gets a new Days that is not stored in this bean, so changes to it are lost
     * and its done() is false.
     */
    public Days getDays(int index) {
        Days bean = null;
        switch (index) {
            case 1:
                bean = a;
                break;
            case 2:
                bean = b;
                break;
            case 3:
                bean = c;
                break;
            case 4:
                bean = d;
                break;
            case 5:
                bean = e;
                break;
            case 6:
                bean = f;
                break;
            case 7:
                bean = g;
                break;
            case 8:
                bean = h;
                break;
            case 9:
                bean = i;
                break;
            case 10:
                bean = j;
                break;
            case 11:
                bean = k;
                break;
            case 12:
                bean = l;
                break;
            case 13:
                bean = m;
                break;
            case 14:
                bean = n;
                break;
            case 15:
                bean = o;
                break;
            case 16:
                bean = p;
                break;
            case 17:
                bean = q;
                break;
            case 18:
                bean = r;
                break;
            case 19:
                bean = s;
                break;
            case 20:
                bean = t;
                break;
            case 21:
                bean = u;
                break;
            default:
                bean = new Days();
                break;
        }
        // Covers a field that has been set to null, so callers never get null back.
        if (bean == null) {
            bean = new Days();
        }
        return bean;
    }
}
