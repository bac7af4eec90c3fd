/*
 * Base for one editable row in a multi-entry customer field: a label spinner, an optional value
 * field and an add or delete button. The constructor first calls the subclass's setupViews, which
 * inflates the row and must call setupCommViews because resetCommViews uses the spinner and
 * button. It then fills the spinner and value from the entity and finally calls the subclass's
 * resetViews. Edits, label changes and the button write the modified and delete flags of the
 * shared mEntity, and buildEntity copies the chosen label and value back into it. The spinner's
 * last entry opens a dialog for a custom label.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welsara.base.R;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.ui.edit.CustomerDataBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAddMultiLayout<T extends LabelValue> extends
        LinearLayout implements CustomerDataBuilder<T>, AdapterView.OnItemSelectedListener {

    /**
     * Shared with subclasses and listeners. Every flag and value update goes into this one object,
     * which buildEntity returns.
     */
    protected T mEntity;
    protected int mCurPosition;
    protected OnAddOrRemoveListener<T> mAddOrRemoveListener;
    protected Spinner mSpinner;
    protected EditText mEditText;
    protected ImageView mOperation;
    private List<T> mTypeList;
    private LabelValueAdapter mAdapter;
    private SimpleEditDialog mLabelEditDialog;
    /**
     * Value at construction, compared with later input to decide the modified flag.
     */
    protected String mValue;
    protected boolean mIsPerson;

    public BaseAddMultiLayout(Context context) {
        super(context);
    }

    /**
     * setupViews runs before a subclass's constructor body and field initializers. It must not
     * depend on them, and any value it assigns to a field with an initializer is overwritten
     * afterwards.
     */
    public BaseAddMultiLayout(Context context, T entity, int curPosition, boolean isPerson) {
        super(context);
        mEntity = entity;
        mCurPosition = curPosition;
        mIsPerson = isPerson;
        mValue = mEntity.getValue();
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        setGravity(Gravity.CENTER_VERTICAL);
        setupViews();
        resetCommViews();
        resetViews();
    }
    protected void setupCommViews(View view) {
        this.mSpinner = (Spinner) view.findViewById(R.id.spinner);
        this.mEditText = (EditText) view.findViewById(com.cyrofen.baoyi.R.id.edit_phone);
        setupOperationViews(view);
        // Rows whose layout lacks the value field skip the value watcher.
        if(mEditText == null) {
            return;
        }
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable ss) {
                String content = ss.toString().trim();
                // Typing the saved value back resets the modified flag to 0. Emptying the field
                // marks the row deleted.
                if(content.length() > 0) {
                    mEntity.setModifiedFlag(!content.equals(mValue) ? 1 : 0);
                    mEntity.setDeleteFlag(0);
                } else {
                    mEntity.setModifiedFlag(0);
                    mEntity.setDeleteFlag(1);
                }
            }
        });
    }

    /**
     * Works on a new copy of the predefined items, so inserting custom labels never changes the
     * lists that getLabelValueItems returns.
     */
    private void resetCommViews() {

        mTypeList = new ArrayList<>();
        mTypeList.addAll(getLabelValueItems());
        // A saved custom label is not among the predefined items, so it is inserted as its own
        // entry before the trailing dialog entry.
        if (mEntity.getType() == getCustomType() && !TextUtils.isEmpty(mEntity.getLabel())) {
            mTypeList.add(mTypeList.size() - 1, mEntity);
        }

        mAdapter = new LabelValueAdapter(getContext(), mTypeList);
        mSpinner.setAdapter(mAdapter);

        // The index is 1-based and spinner positions are 0-based. A custom label selects the
        // inserted entry: with 5 predefined items, size 6 gives position 4.
        int selectedPosition = (mEntity.getType() == getCustomType() && !TextUtils.isEmpty(mEntity.getLabel()))
                ? mTypeList.size() - 1 : mEntity.getIndex();
        mSpinner.setSelection(selectedPosition - 1, true);

        resetOperationViews();

        if(mEditText != null) {
            mEditText.setText(mEntity.getValue());
        }
        mSpinner.setOnItemSelectedListener(this);
    }

    protected void setupOperationViews(View view) {
        mOperation = (ImageView) view.findViewById(com.cyrofen.baoyi.R.id.edit_operation);
        mOperation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperationViewClick(v);
            }
        });
    }

    /**
     * The first row shows an add icon; every other row shows a delete icon.
     */
    protected void resetOperationViews() {
        mOperation.setImageResource(mCurPosition == 0
                ? com.cyrofen.baoyi.R.mipmap.ico_red_add : com.cyrofen.baoyi.R.drawable.edit_delete_selector);
    }

    protected void onOperationViewClick(View v) {
        if (v.getId() == com.cyrofen.baoyi.R.id.edit_operation) {
            if (mAddOrRemoveListener != null) {
                // Only rows other than the first are flagged deleted before the listener runs, and
                // the listener gets isAdd true for the first row.
                if (mCurPosition != 0) {
                    mEntity.setDeleteFlag(1);
                }
                mAddOrRemoveListener.onAddOrRemove(mCurPosition == 0 ? true : false, this, mEntity);
            }
        }
    }

    public void setOnAddOrRemoveListener(OnAddOrRemoveListener<T> l) {
        mAddOrRemoveListener = l;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LabelValueAdapter adapter = (LabelValueAdapter) parent.getAdapter();
        LabelValue labelValue = (LabelValue) parent.getAdapter().getItem(position);
        int type = labelValue.getType();
        String label = labelValue.getLabel();
        // Only saved rows are flagged. A different type, or a different label under the custom
        // type, sets modified to 1, and choosing the original label again does not clear it.
        if(mEntity.getId() != 0 && (type != mEntity.getType()
                || (type == getCustomType() && !label.equals(mEntity.getLabel())))) {
            mEntity.setModifiedFlag(1);
        }

        // the last item opens a dialog for entering a custom label
        if (position == adapter.getCount() - 1) {
            // The dialog and its listener are built once, and later picks of the last entry reuse
            // them.
            if(mLabelEditDialog == null) {
                mLabelEditDialog = new SimpleEditDialog(getContext()) {
                    @Override
                    protected String getTitle() {
                        return BaseAddMultiLayout.this.getContext().getString(com.cyrofen.baoyi.R.string.custom_label_name);
                    }

                    @Override
                    protected String getHint() {
                        return BaseAddMultiLayout.this.getContext().getString(com.cyrofen.baoyi.R.string.custom_label_name_hint);
                    }
                };

                mLabelEditDialog.setListener(new SimpleEditDialog.OnDialogConfirmListener() {
                    @Override
                    public boolean onConfirm(String labelName) {
                        // An empty name shows a hint toast and returns false, and the spinner
                        // stays on the dialog entry.
                        if (TextUtils.isEmpty(labelName)) {
                            TextUtil.makeShortToast(getContext(), com.cyrofen.baoyi.R.string.custom_label_name_hint);
                            return false;
                        }
                        // The new label is inserted before the trailing entry. Selecting the
                        // entry just before it then picks the new label, and the dialog entry stays last.
                        adapter.add(adapter.getCount() - 1, (T) new LabelValue(getCustomType(), labelName));
                        mSpinner.setSelection(adapter.getCount() - 2);
                        return true;
                    }
                });
            }
            mLabelEditDialog.showDialog();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Trimmed text of the value field. An empty result makes buildEntity return null.
     */
    protected String getValue() {
        return mEditText.getText().toString().trim();
    }

    protected abstract List<T> getLabelValueItems();

    @Override
    public T buildEntity() {
        if(TextUtils.isEmpty(getValue())) {
            return null;
        }

        LabelValue labelValue = (LabelValue) mSpinner.getSelectedItem();
        int type = labelValue.getType();
        String label = labelValue.getLabel();

        mEntity.setType(type);
        // The label is overwritten only for the custom type with a non-empty label; other types
        // leave it unchanged.
        if (type == getCustomType() && !TextUtils.isEmpty(label)) {
            mEntity.setLabel(label);
        }
        mEntity.setValue(getValue());
        return mEntity;
    }

    /**
     * Type code that marks a custom label. In this class, the spinner insertion, the modified
     * check and buildEntity all compare against it.
     */
    protected int getCustomType() {
        return 0;
    }

    protected abstract void setupViews();
    protected abstract void resetViews();

    public interface OnAddOrRemoveListener<T> {
        void onAddOrRemove(boolean isAdd, View view, T entity);
    }

    /**
     * Spinner adapter that shows each item's label through the adapter_label_value_spinner layout.
     */
    private class LabelValueAdapter extends AbsBaseAdapter<T, AbsBaseAdapter.ViewHolder> {

        public LabelValueAdapter(Context context, List<T> data) {
            super(context, data);
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(), com.cyrofen.baoyi.R.layout.adapter_label_value_spinner, null);
        }

        @Override
        protected void convert(ViewHolder viewHolder, T item, int position) {
            ((TextView) viewHolder.getView(com.cyrofen.baoyi.R.id.spinner_text)).setText(item.getLabel());
        }
    }
}
