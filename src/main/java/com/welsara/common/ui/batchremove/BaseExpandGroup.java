package com.welsara.common.ui.batchremove;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开列表的一组：组标题、类型和组内的子项
 */
public class BaseExpandGroup<T> {

    private String mGroupTitle;
    private int mType;
    private List<T> mChildList = new ArrayList<T>();

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        mGroupTitle = groupTitle;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * 不会为 null，可直接 add
     */
    public List<T> getChildList() {
        return mChildList;
    }

    /**
     * null 时换成空列表
     */
    public void setChildList(List<T> childList) {
        mChildList = childList == null ? new ArrayList<T>() : childList;
    }

    /**
     * 组内子项的个数
     */
    public int getGroupCount() {
        return mChildList.size();
    }
}
