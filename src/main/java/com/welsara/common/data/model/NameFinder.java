package com.welsara.common.data.model;

/**
 * 能给出自己显示名称的实体（关联对象名称）
 */
public interface NameFinder {
    String findName();
}
