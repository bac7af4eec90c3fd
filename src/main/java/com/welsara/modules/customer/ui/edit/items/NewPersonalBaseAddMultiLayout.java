/*
 * Abstract base for one editable label-value row: a spinner of types, a value EditText and an
 * add/remove button, all bound to an entity T. The constructor stores the entity and its original
 * value, then calls setupViews, resetCommViews and resetViews in that order. setupViews must
 * therefore set mSpinner and mOperation (for example through setupCommViews) before the shared
 * setup uses them. Text and spinner edits update the entity's modified and delete flags as they
 * happen. The last spinner entry opens a dialog for a custom label, and buildEntity writes the
 * selected type, custom label and trimmed value back.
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

/****
 * 基础类
 * @param <T>
 */
public abstract class NewPersonalBaseAddMultiLayout<T extends LabelValue> extends LinearLayout
        implements CustomerDataBuilder<T>, AdapterView.OnItemSelectedListener {

    protected Spinner mSpinner;
    protected ImageView mOperation;
    protected EditText mEditText;

    protected T mEntity;
    protected int mCurPosition;
    protected boolean mIsPerson;  // 人员or公司
    /**
     * Entity value at construction; the text watcher compares new text against it to set the
     * modified flag.
     */
    protected String mValue;

    /**
     * Spinner items: the subclass's choices, plus the entity itself when it carries a custom
     * label.
     */
    private List<T> mTypeList;

    /**
     * Leaves mEntity null and no views set up, so the other members that use mEntity or the views
     * cannot run on an instance made this way.
     */
    public NewPersonalBaseAddMultiLayout(Context context) {
        super(context);
    }

    public NewPersonalBaseAddMultiLayout(Context context, T entity, int curPosition, boolean isperson) {
        super(context);
        mEntity = entity;
        mCurPosition = curPosition;
        mIsPerson = isperson;
        mValue = mEntity.getValue();

        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        setGravity(Gravity.CENTER_VERTICAL);

        setupViews();
        resetCommViews();
        resetViews();
    }

    /**
     * Must return the fixed choices with the custom entry last. resetCommViews inserts before the
     * last item, and onItemSelected treats the last position as the custom entry.
     */
    abstract protected List<T> getLabelValueItems();

    abstract protected void setupViews();

    abstract protected void resetViews();

    protected void setupCommViews(View view) {
        mSpinner = (Spinner) view.findViewById(R.id.spinner);
        mEditText = (EditText) view.findViewById(com.cyrofen.baoyi.R.id.edit_phone);

        setupOperationViews(view);

        if (mEditText != null) {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only stored entities (id not 0) track flags. Non-empty text sets modified
                    // when its trimmed form differs from mValue and clears the delete flag. For
                    // example, original "123" with typed "123 " trims to equal, so modified is 0.
                    // Clearing the text sets deleted and unmodified.
                    if (mEntity.getId() != 0) {
                        String newValue = s.toString().trim();
                        if (newValue.length() > 0) {
                            mEntity.setModifiedFlag(!newValue.equals(mValue) ? 1 : 0);
                            mEntity.setDeleteFlag(0);
                        } else {
                            mEntity.setModifiedFlag(0);
                            mEntity.setDeleteFlag(1);
                        }
                    }
                }
            });
        }
    }

    private void resetCommViews() {

        mTypeList = new ArrayList<>();
        mTypeList.addAll(getLabelValueItems());
        // A custom-typed entity with a label is inserted before the custom entry so its own label
        // appears as a choice.
        if (mEntity.getType() == getCustomType() && !TextUtils.isEmpty(mEntity.getLabel())) {
            mTypeList.add(mTypeList.size() - 1, mEntity);
        }

        mAdapter = new LabelValueAdapter(getContext(), mTypeList);
        mSpinner.setAdapter(mAdapter);
        // getIndex is 1-based, so index 2 selects position 1. A custom entity selects the inserted
        // item just before the last. For example, with 3 items plus the entity, size is 4 and the position is 2.
        mSpinner.setSelection((mEntity.getType() == getCustomType() && !TextUtils.isEmpty(mEntity.getLabel())
                ? mTypeList.size() - 1 : mEntity.getIndex()) - 1, true);

        resetOperationViews();

        if (mEditText != null) {
            mEditText.setText(mEntity.getValue());
        }

        mSpinner.setOnItemSelectedListener(this);
    }

    protected void setupOperationViews(View view) {

        mOperation = (ImageView) view.findViewById(com.cyrofen.baoyi.R.id.edit_operation);

        mOperation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onOperationViewClick(view);
            }
        });
    }

    protected void resetOperationViews() {
        // The first row shows the add icon; every later row shows the delete icon.
        mOperation.setImageResource(mCurPosition == 0 ? com.cyrofen.baoyi.R.mipmap.ico_red_add : com.cyrofen.baoyi.R.drawable.edit_delete_selector);
    }

    protected void onOperationViewClick(View view) {
        if (view.getId() == com.cyrofen.baoyi.R.id.edit_operation) {
            if (mAddOrRemoveListener != null) {
                // The delete flag is only set on removable rows with a stored entity. The listener
                // always receives isAdd true for position 0 and false for any other position.
                if (mCurPosition != 0 && mEntity.getId() != 0) {
                    mEntity.setDeleteFlag(1);
                }
                mAddOrRemoveListener.onAddOrRemove(mCurPosition == 0, this, mEntity);
            }
        }
    }

    /*********************public****************************/
    /***返回增加，或者删除标记
     * T是泛型写法
     * @param <T>
     */
    public interface OnAddOrRemoveListener<T> {
        /**
         * Called with whether the add row was pressed, the row view itself, and the row's entity.
         */
        void onAddOrRemove(boolean isAdd, View layout, T entity);
    }

    protected OnAddOrRemoveListener<T> mAddOrRemoveListener;

    public void setOnAddOrRemoveListener(OnAddOrRemoveListener<T> listener) {
        mAddOrRemoveListener = listener;
    }


    /*********************Adapter****************************/
    private SimpleEditDialog mLabelEditDialog;
    private LabelValueAdapter mAdapter;
    private class LabelValueAdapter extends AbsBaseAdapter<T, AbsBaseAdapter.ViewHolder> {

        public LabelValueAdapter(Context context, List<T> data) {
            super(context, data);
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(), com.cyrofen.baoyi.R.layout.adapter_label_value_spinner, null);
        }

        @Override
        protected void convert(AbsBaseAdapter.ViewHolder holder, T entity, int position) {
            ((TextView) holder.getView(com.cyrofen.baoyi.R.id.spinner_text)).setText(entity.getLabel());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        final LabelValueAdapter adapter = (LabelValueAdapter) adapterView.getAdapter();
        LabelValue entity = (LabelValue) adapter.getItem(position);

        int type = entity.getType();
        String label = entity.getLabel();
        // A stored entity is flagged modified when the chosen type differs, or when both are the
        // custom type but the labels differ. Nothing here ever clears the flag.
        if (mEntity.getId() != 0 && (type != mEntity.getType() || (type == getCustomType() && !label.equals(mEntity.getLabel())))) {
            mEntity.setModifiedFlag(1);
        }

        // The dialog is created on the first pick of the last entry and reused after that. Its
        // listener captures this adapter, which is the one set in resetCommViews.
        if (position == adapter.getCount() - 1) {//自定义值
            if (mLabelEditDialog == null) {
                mLabelEditDialog = new SimpleEditDialog(getContext()) {
                    @Override
                    protected String getTitle() {
                        return NewPersonalBaseAddMultiLayout.this.getContext().getString(com.cyrofen.baoyi.R.string.custom_label_name);
                    }

                    @Override
                    protected String getHint() {
                        return NewPersonalBaseAddMultiLayout.this.getContext().getString(com.cyrofen.baoyi.R.string.custom_label_name_hint);
                    }
                };
                mLabelEditDialog.setListener(new SimpleEditDialog.OnDialogConfirmListener() {
                    @Override
                    public boolean onConfirm(String value) {

                        if (TextUtils.isEmpty(value)) {
                            // An empty name shows the hint as a toast and returns false without
                            // inserting anything.
                            TextUtil.makeShortToast(getContext(), com.cyrofen.baoyi.R.string.custom_label_name_hint);
                            return false;
                        }

                        // Inserting at count - 1 keeps the custom entry last. Selecting the item
                        // just before it then lands on the new label.
                        adapter.add(adapter.getCount() - 1, (T) new LabelValue(getCustomType(), value));
                        // For example, with 4 entries the new label goes in at index 3, the count
                        // becomes 5, and index 3 is selected.
                        mSpinner.setSelection(adapter.getCount() - 2);
                        return true;
                    }
                });
            }
            mLabelEditDialog.showDialog();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /* 自定义类型 */
    protected int getCustomType() {
        // Subclasses override this when their custom type code is not 0; both the spinner
        // insertion and buildEntity compare against it.
        return 0;
    }

    protected String getValue() {
        // Requires mEditText to be set, unlike setupCommViews and resetCommViews, which skip the
        // EditText when it is null.
        return mEditText.getText().toString().trim();
    }

    /*********************存储****************************/
    @Override
    public T buildEntity() {
        // An empty value returns null even for a stored entity. The text watcher's delete flag
        // stays on mEntity, but the entity is not returned from here.
        if (TextUtils.isEmpty(getValue())) {
            return null;
        }

        LabelValue labelValue = (LabelValue) mSpinner.getSelectedItem();
        int type = labelValue.getType();
        String label = labelValue.getLabel();
        mEntity.setType(type);
        // The label is only overwritten for the custom type; for fixed types the entity keeps
        // whatever label it already had.
        if (type == getCustomType() && !TextUtils.isEmpty(label)) {
            mEntity.setLabel(label);
        }

        mEntity.setValue(getValue());

        return mEntity;
    }
}
