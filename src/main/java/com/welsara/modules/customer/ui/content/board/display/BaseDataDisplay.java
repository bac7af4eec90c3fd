/*
 * Adds list-backed rendering to the row base. setData fetches the entries stored for the item's
 * type. One display instance then yields a row per entry by advancing mCurrentIndex after each
 * createView, with hasValue true while the index is in range.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;

import java.util.List;

public abstract class BaseDataDisplay<T extends BaseCustomerData> extends CustomerItemDetailDisplay {

    protected int mCurrentIndex;

    private List<T> mDatas;

    @SuppressWarnings("unchecked")
    @Override
    public void setData(CustomerContentData data) {
        super.setData(data);
        // Looked up by getItem().getType(), so setItem must have run. The raw cast changes the
        // list's element type without a check.
        mDatas = (List<T>) (List) data.getDatas(getItem().getType());
    }

    @Override
    public boolean hasValue() {
        // Replaces the base once-only rule, and a null list means no rows. For example, with two
        // entries hasValue is true at indexes 0 and 1 and false at 2.
        return mDatas != null && mDatas.size() > mCurrentIndex;
    }

    public View createView(Context context, ViewGroup itemContainerView) {
        View createView = super.createView(context, itemContainerView);
        // Incremented after binding, so getData during createView returns this row's entry.
        mCurrentIndex ++;
        return createView;
    }

    protected T getData() {
        return mDatas.get(mCurrentIndex);
    }

    protected List<T> getDatas() {
        return mDatas;
    }

    /**
     * Prefixes each non-empty value with separator, then strips the leading separator. concat("-",
     * "a", null, "b") builds "-a-b" and returns "a-b"; when every value is null or empty the
     * result is "".
     */
    protected String concat(String separator, String... values) {
        StringBuffer sb = new StringBuffer();
        for (String value : values) {
            if (value != null && value.length() > 0) {
                sb.append(separator);
                sb.append(value);
            }
        }
        return sb.length() > 0?sb.substring(separator.length()):sb.toString();
    }
}
