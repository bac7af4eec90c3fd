/*
 * Holds a customer's zodiac animal and constellation as integer codes on a record tagged "zodiac".
 * The codes are stored and returned unchanged, and both stay 0 until set.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 属相与星座
 */
public class Zodiac extends BaseCustomerData {
    private static final long serialVersionUID = 1L;
    /**
     * 属相
     */
    private int zodiac;
    /**
     * 星座
     */
    private int constellation;

    public Zodiac() {
        setMimeType("zodiac");
    }

    public int getZodiac() {
        return zodiac;
    }

    public void setZodiac(int zodiac) {
        this.zodiac = zodiac;
    }

    public int getConstellation() {
        return constellation;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }
}
