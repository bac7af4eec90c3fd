/*
 * Options for one selection screen, passed through Intent extras and fragment arguments: title,
 * type, single or multiple choice, and the items to preselect.
 */
package com.welsara.modules.tags.ui.adapter;

import java.io.Serializable;
import java.util.List;

public class SelectionConfig<T extends Serializable> implements Serializable {
    public String selectTitle;
    public int selectType;
    public boolean isMultiSelection;
    public List<T> mOriginalSelectedList;
    public List<T> mSelectedList;

    public List<T> mSelectedListCache;

    public String mProcessText; //自定义处理文本
}
