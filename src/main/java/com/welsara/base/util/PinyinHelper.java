package com.welsara.base.util;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * 拼音工具类
 */
public class PinyinHelper {

    private PinyinHelper() {
    }

    /**
     * 汉字转为小写全拼，各字的拼音直接相连，非汉字原样保留，如"张三"得"zhangsan"
     */
    public static String convertChineseToFullPinyin(String chinese) {
        if (chinese == null || chinese.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            if (Pinyin.isChinese(c)) {
                sb.append(Pinyin.toPinyin(c).toLowerCase());
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 生成拼音搜索用的like模式：去掉空格后在输入的每个字符之后插入分隔符(最后一个字符之后由appendTail决定)，
     * 如("zs", "%", true)得"z%s%"，可匹配排序键"zhangsan 张三"
     */
    public static String getPinyinSearchRegExp(String search, String separator, boolean appendTail) {
        if (search == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < search.length(); i++) {
            char c = search.charAt(i);
            if (c == ' ') {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(c);
        }
        if (appendTail && sb.length() > 0) {
            sb.append(separator);
        }
        return sb.toString();
    }
}
