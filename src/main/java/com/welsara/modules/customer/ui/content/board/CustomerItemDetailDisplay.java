/*
 * Base for rendering one customer field as a row. setData supplies the content, hasValue decides
 * whether a row is needed, and createView inflates a container into the parent, then a label or
 * no-label row layout, and binds text into it. Subclasses supply getText and may implement
 * LabelDisplay, which switches the layout and adds label binding. setData must come before
 * createView, since getCustomer and getText read the content.
 */
package com.welsara.modules.customer.ui.content.board;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.cyrofen.baoyi.R;

public abstract class CustomerItemDetailDisplay {

    protected CustomerContentData mContentData;

    protected Context mContext;

    protected boolean mCreated;

    protected CustomerItem mItem;

    public void setData(CustomerContentData data) {
        this.mContentData = data;
    }

    /**
     * True until createView has run once, so displays that keep this rule yield at most one row.
     */
    public boolean hasValue() {
        return !mCreated;
    }

    public View createView(final Context context, ViewGroup parentView) {
        this.mContext = context;
        ViewGroup itemContainer = inflateItemCoontainerView(context, parentView);
        // inflateView attaches into the container and returns the container itself, so bindData
        // searches only this row's container.
        View customerInfoItemView = inflateView(context, itemContainer);
        bindData(customerInfoItemView);
        mCreated = true;
        return customerInfoItemView;
    }

    protected View inflateView(final Context context, ViewGroup itemContainer) {
        if (this instanceof LabelDisplay) {
            return View.inflate(context, R.layout.customer_content_item_text_label,
                    itemContainer);
        } else {
            return View.inflate(context, R.layout.customer_content_item_text_nolabel,
                    itemContainer);
        }
    }

    /**
     * Inflates customer_content_item into parentView, finds its itemContainer and clears that id.
     * The next call on the same parent then finds the newly added container rather than this one.
     */
    private ViewGroup inflateItemCoontainerView(final Context context, ViewGroup parentView) {
        View.inflate(context, R.layout.customer_content_item, parentView);
        ViewGroup itemContainer = (ViewGroup) parentView.findViewById(R.id.itemContainer);
        itemContainer.setId(View.NO_ID);
        return itemContainer;
    }

    /**
     * The label is bound before the null check, so a LabelDisplay's layout must contain
     * labelTextView. A layout without valueTextView just gets no value text.
     */
    protected void bindData(View view) {
        if (this instanceof LabelDisplay) {
            bindLabelData((TextView) view.findViewById(R.id.labelTextView));
        }
        TextView valueView = (TextView) view.findViewById(R.id.valueTextView);
        if (valueView == null) {
            return;
        }
        bindValueData(valueView);
    }

    protected void bindLabelData(TextView labelTextView) {
        labelTextView.setText(((LabelDisplay) this).getLabel(labelTextView.getContext()));
    }

    protected void bindValueData(TextView valueView) {
        valueView.setText(getText());
    }

    protected abstract CharSequence getText();

    public Customer getCustomer() {
        return mContentData.getCustomer();
    }

    public interface LabelDisplay {
        public String getLabel(Context context);
    }

    public void setItem(CustomerItem item) {
        this.mItem = item;
    }

    public CustomerItem getItem() {
        return mItem;
    }
}
