package com.welsara.base.util;

import java.math.BigDecimal;

/**
 * 字符串工具类
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * 保留两位小数(四舍五入)，如 12.5 得 "12.50"
     */
    public static String twoDecimal(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 将文本中的 \\uXXXX 转义还原为字符，其余字符原样保留
     */
    public static String decodeUnicode(String input) {
        if (input == null) {
            return null;
        }
        int len = input.length();
        StringBuilder out = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            if (c == '\\' && i + 1 < len && input.charAt(i + 1) == 'u' && isHex(input, i + 2, 4)) {
                out.append((char) Integer.parseInt(input.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static boolean isHex(String s, int start, int count) {
        if (start + count > s.length()) {
            return false;
        }
        for (int i = start; i < start + count; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
