/*
 * Rounds a float half-up to two decimals with BigDecimal and returns the result as text.
 */
package com.welsara.common.util;

import java.math.BigDecimal;

public class NumberUtils {
    //保留两位小数的字符串数值
    public static String float2(float num){
        BigDecimal decimal = new BigDecimal(Float.toString(num));
        // Example: 2.345f gives "2.35", but 2.5f gives "2.5" because converting back to float
        // drops trailing zeros.
        return "" + decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
