/*
 * Adapter for the contact import list: it inflates one row per contact, groups rows under letter
 * headers and keeps each contact's state (ADD, SELECTED or ADDED) in step with the parent
 * adapter's selection. Contacts already ADDED are not changed by select-all, deselect-all or a
 * click, and their row shows a disabled label. Each row's checkbox text and enabled state are
 * rebuilt in convert from the entity.
 */
package com.welsara.modules.customer.ui.phone;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.adapter.AlphaSectionAdapter;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.cyrofen.baoyi.R;

import java.util.List;

public class AddContactsAdapter extends AlphaSectionAdapter<ContactEntity> {

    /**
     * offset is the number of list header rows, passed on to the parent.
     */
    public AddContactsAdapter(Context context, List<ContactEntity> data, int offset) {
        super(context, data, offset);
    }

    @Override
    protected View getConvertView(int position) {

        return View.inflate(getContext(), R.layout.add_phone_contact_list_item, null);
    }

    @Override
    public void selectAll() {

        // States are set before the parent updates its selection; ADDED entries keep theirs.
        resetState(true);

        super.selectAll();
    }

    @Override
    public void deselectAll() {

        resetState(false);

        super.deselectAll();
    }

    private void resetState(boolean selected) {
        for (ContactEntity entity : getDataList()) {
            if (entity.getState() != ContactEntity.State.ADDED) {
                entity.setState(selected ? ContactEntity.State.SELECTED : ContactEntity.State.ADD);
            }
        }
    }

    @Override
    protected void convert(AbsBaseAdapter.ViewHolder holder, ContactEntity entity, int position) {

        ((TextView) holder.getView(R.id.alpha)).setText(entity.getAlpha());

        // The letter header shows only on the first row or where the letter differs from the
        // previous row: letters A, A, B show it on rows 0 and 2.
        String preAlpha = position - 1 >= 0 ? mDataList.get(position - 1).getAlpha() : "";
        holder.getView(R.id.alpha_layout).setVisibility(
                preAlpha.equals(entity.getAlpha()) ? View.GONE : View.VISIBLE);

        ((TextView) holder.getView(R.id.contact_name)).setText(entity.getName());
        ((TextView) holder.getView(R.id.contact_phone)).setText(entity.buildConcatNumber());

        CheckedTextView checkBoxSelected = ((CheckedTextView) holder
                .getView(android.R.id.checkbox));

        resetAddOrSelectedState(checkBoxSelected, isSelected(entity), entity);
    }

    @Override
    public boolean onItemClick(AdapterView<?> parent, View view, int position,
                               long id) {
        // Reads the item through the list's own adapter, which accounts for header rows at the
        // given position.
        ContactEntity entity = (ContactEntity) parent.getAdapter()
                .getItem(position);
        // Rows with no state or already ADDED cannot be toggled.
        if (entity.getState() == null || entity.getState() == ContactEntity.State.ADDED) {
            return false;
        }

        AbsBaseAdapter.ViewHolder holder = (AbsBaseAdapter.ViewHolder) view.getTag();
        CheckedTextView checkBoxSelected = ((CheckedTextView) holder
                .getView(android.R.id.checkbox));

        // Selection and state flip together, then the checkbox is redrawn with the new value.
        boolean isSelected = isSelected(entity);

        if (!isSelected) {
            select(entity);

            entity.setState(ContactEntity.State.SELECTED);
        } else {
            deselect(entity);

            entity.setState(ContactEntity.State.ADD);
        }

        resetAddOrSelectedState(checkBoxSelected, !isSelected, entity);

        return false;
    }

    private void resetAddOrSelectedState(CheckedTextView checkBoxSelected,
                                         boolean isSelected, ContactEntity entity) {

        // ADDED rows are disabled and labelled as added; their checked state is left as is.
        if (entity.getState() == ContactEntity.State.ADDED) {
            checkBoxSelected.setEnabled(false);
            checkBoxSelected.setText(R.string.customer_added);
        } else {
            checkBoxSelected.setEnabled(true);
            checkBoxSelected
                    .setText(isSelected ? R.string.customer_selected : R.string.customer_add);
            checkBoxSelected.setChecked(isSelected);
        }
    }
}
