/*
 * Holds the list of address rows on the customer edit screen. It creates one AddressAddLayout per
 * address and registers itself as each row's add or remove listener. The ce_isPerson attribute
 * decides whether rows use person or company labels. It also passes map-picker results on to the
 * row at the given child position.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.welsara.modules.customer.data.columns.data.AddressColumns;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.cyrofen.baoyi.R;

public class AddressAddMultiView extends BaseAddMultiView<Address> implements BaseAddMultiLayout.OnAddOrRemoveListener<Address> {

    /**
     * Read in setupAttrs, and true, meaning person labels, when the attribute is absent.
     */
    private boolean mIsPerson;
    public AddressAddMultiView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AddressAddMultiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ContactEdit);
        if (array != null) {
            mIsPerson = array.getBoolean(R.styleable.ContactEdit_ce_isPerson, true);
            array.recycle();
        }
    }

    @Override
    protected void addContentView(Address entity, int position) {
        // Positions 10 and above add no row.
        if(position >= 10) {
            return;
        }

        // A null entity starts a new row whose label index is its 1-based position, capped at the
        // last predefined label index. For example, position 2 gives index 3 unless fewer labels
        // exist.
        if (null == entity) {
            entity = new Address();
            entity.setCreate(true);
            entity.setIndex(Math.min(position + 1, AddressColumns.getMaxLabelTypeIndex(mIsPerson)));
            entity.setType(AddressColumns.getLabelTypeByIndex(entity.getIndex(), mIsPerson));
        } else {
            entity.setIndex(AddressColumns.getLabelTypeIndex(entity.getType(), mIsPerson));
        }

        AddressAddLayout addressView = new AddressAddLayout(getContext(), entity, position, mIsPerson);
        addressView.setOnAddOrRemoveListener(this);
        // Each row is inserted at index 0, so the children appear in reverse order of creation.
        addView(addressView, 0);
    }

    @Override
    protected void addContentView(Address entity, int position, NewFamilyAssetInfo
            familyInfo) {

    }

    @Override
    protected void addRelationContentView(Address relation, int position, NewRelationInfo info) {

    }

    /**
     * A missing position extra selects child 0. A position with no child does nothing.
     */
    public void onActivityResult(Intent data) {
        int position = data.getIntExtra("addressLayoutPosition", 0);
        AddressAddLayout addressView = (AddressAddLayout)getChildAt(position);
        if(addressView != null) {
            addressView.onActivityResult(data);
        }
    }
}
