/*
 * Holds two storage sizes in KB and formats each one as gigabytes for display.
 */
package com.welsara.bean;

import com.welsara.common.util.NumberUtils;

/**
 * 云存储空间 bean
 */

public class JbOssSpace extends BaseJb {

    public float avaliable_capacity_KB;
    public float remain_capacity_KB;

    public String getAvalibale() {
        // Dividing by 1024 twice turns KB into GB, so 1572864 KB gives 1.5 before it is formatted
        // and given the G suffix.
        return NumberUtils.float2(avaliable_capacity_KB / 1024f / 1024f) + "G";
    }

    public String getRemain() {
        return NumberUtils.float2(remain_capacity_KB / 1024f / 1024f) + "G";
    }
}
