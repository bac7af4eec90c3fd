/*
 * Binds Tag rows into the customer_group_select_item layout, showing each tag's value in black on
 * the row's check view and drawing its mark from the base adapter's selection state.
 * setSelectionList lets the list screen replace the whole selection after loading; it edits the
 * selection list in place and then redraws every row.
 */
package com.welsara.modules.tags.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;

import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

import java.util.List;

public class TagsSelectAdapter extends BaseSelectionAdapter<Tag> {


    public TagsSelectAdapter(Activity activity, SelectionConfig<Tag> config, List<Tag> datas) {
        super(activity, config, datas);
    }

    @Override
    protected View getConvertView(int position) {
        return View.inflate(getContext(), R.layout.customer_group_select_item, null);
    }

    @Override
    protected void convert(ViewHolder holder, Tag tag, int position) {
        super.convert(holder, tag, position);
        CheckedTextView checkView = getCheckView(holder);
        checkView.setText(tag.getValue());
        checkView.setTextColor(Color.BLACK);
        setCheckStatus(holder, isSelected(tag));
    }

    public void setSelectionList(List<Tag> list){
        getSelection().clear();
        getSelection().addAll(list);
        notifyDataSetChanged();
    }
}
