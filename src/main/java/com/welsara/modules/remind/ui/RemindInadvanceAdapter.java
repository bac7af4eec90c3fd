/*
 * Adapts a list of RemindInadvance values to centered spinner rows showing each label, and maps an
 * option back to its row index.
 */
package com.welsara.modules.remind.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.cyrofen.baoyi.R;

import java.util.List;

public class RemindInadvanceAdapter extends AbsBaseAdapter<RemindInadvance, AbsBaseAdapter.ViewHolder> {
    public RemindInadvanceAdapter(Context context, List<RemindInadvance> data) {
        super(context, data);
    }

    @Override
    protected View getConvertView(int position) {
        // Every call inflates a new row and centers its text; convert then fills in the label.
        View view = View.inflate(getContext(), R.layout.view_comm_spinner_item, null);
        TextView textView = (TextView) view.findViewById(R.id.spinner_text);
        textView.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    protected void convert(AbsBaseAdapter.ViewHolder holder, RemindInadvance item, int position) {
        TextView textView = (TextView) holder.getView(R.id.spinner_text);
        textView.setText(item.label);
    }

    /**
     * 通过remindInadvance获得对应选项
     * @param remindInadvance
     * @return
     */
    public int getSelectedPosition(RemindInadvance remindInadvance) {
        // A null argument and an option absent from the list both give 0, the first row. Matching
        // uses reference equality (==), not equals.
        if (remindInadvance == null) {
            return 0;
        }
        for (int i =0;i< getCount(); i++) {
            if (remindInadvance == mDataList.get(i))
                return i;
        }
        return 0;
    }
}
