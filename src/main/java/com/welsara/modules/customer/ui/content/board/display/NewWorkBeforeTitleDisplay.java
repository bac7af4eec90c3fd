/*
 * Decides whether a previous-job header row, inflated from customer_work_before_title, appears. It
 * shows when any of four NewWorkOther fields is filled, or when the CustomerContentData passed to
 * setData holds a non-empty tag for one fixed item type. setData must run before hasValue, because
 * it stores that data and sets isCheckTagFlag, which the tag check unboxes.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.ui.content.board.CustomerItem;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.welsara.modules.tags.data.entity.Tags;
import com.cyrofen.baoyi.R;

public class NewWorkBeforeTitleDisplay extends BaseDataDisplay<NewWorkOther> implements CustomerItemDetailDisplay.LabelDisplay {

    private Boolean isCheckTagFlag;
    private CustomerContentData customerContentData;

    @Override
    public void setData(CustomerContentData data) {
        super.setData(data);
        this.customerContentData = data;
        isCheckTagFlag = true;
    }

    private boolean getTags() {
        if (!isCheckTagFlag) {
            return false;
        }
        CustomerItem itemw = new CustomerItem(0x10000075);
        Tags tags = this.customerContentData.getTags(itemw.getType());
        if (tags == null || tags.getValue() == null || tags.getValue().length() <= 0) {
            return false;
        } else {
            isCheckTagFlag=false;
            return true;
        }
    }

    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.customer_work_before_title, parent);
    }

    @Override
    public boolean hasValue() {
        // This parses as (super.hasValue() && checkDataState()) || checkTagsState(), so tags alone
        // can show the row even when super.hasValue() is false. After a tag-only success has
        // cleared the flag, a later call with all four fields empty returns false until setData
        // runs again.
        return super.hasValue() && checkDataState() || checkTagsState();
    }

    private Boolean checkDataState() {
        if (TextUtils.isEmpty(this.getData().getCompanyName())
                && TextUtils.isEmpty(this.getData().getStartDate())
                && TextUtils.isEmpty(this.getData().getEndDate())
                && TextUtils.isEmpty(this.getData().getCompanyLocation())
                && getTags() == false) {
            return false;
        } else {
            isCheckTagFlag=false;
            return true;
        }
    }

    private Boolean checkTagsState() {
        return getTags();
    }


    @Override
    public String getLabel(Context context) {
        return "前一份工作";
    }

    @Override
    protected CharSequence getText() {

        // The text is a fixed "0", whatever the data holds.
        return "0";
    }

}
