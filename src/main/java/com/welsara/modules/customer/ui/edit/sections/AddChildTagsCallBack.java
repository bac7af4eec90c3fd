/*
 * Callback that receives the tags chosen for an item at a given position.
 */
package com.welsara.modules.customer.ui.edit.sections;

import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

public interface AddChildTagsCallBack {
    void callBack(int position, List<Tag> legendTagList);
}
