/*
 * Abstract horizontal row for editing one label-value entity: a spinner picks its type, an edit
 * field holds the value, and a remark field and a tag selector hold remarks and relation-level
 * tags. The constructor runs setupViews first, and setupViews must assign the shared views before
 * resetCommViews fills the spinner and setTagsListener wires the tag selector. This row's tag list
 * is kept in mNewRelationAddTags under the row position, and the tag screen's result comes back
 * through onAddTagsActivityResult. Spinner changes and buildEntity write the type, label, value,
 * remarks and the modified or delete flags back onto the same entity, and the operation icon
 * reports add or remove to a listener.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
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
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.util.TextUtil;
import com.welsara.common.widget.LabelValueEditLayout;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Relation;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.welsara.modules.customer.ui.edit.CustomerDataBuilder;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class NewBaseAddMultiLayout<T extends LabelValue> extends LinearLayout implements
        CustomerDataBuilder<T> , AdapterView.OnItemSelectedListener {

    /**
     * Selected tags keyed by mCurPosition; this class only reads or writes that one key, and a
     * non-null stored list is cast to ArrayList when the tag screen is opened.
     */
    protected SparseArray<List<Tag>> mNewRelationAddTags = new SparseArray<>();

    protected int relationsLevelFlagValue = 500;

    /**
     * Tag type passed to the tag screen; the full constructor sets it to CUSTOMER_RELATION0.
     */
    protected int relationsLevelTagValue;

    protected LabelValueSelectLayout relationLevelLayout;

    protected Spinner mSpinner;
    protected EditText mEditText;
    protected LabelValueEditLayout mRemarkText;
    protected ImageView mOperation;
    /**
     * Row position. Position 0 makes the operation icon mean add and any other position means
     * remove; it is also the key into mNewRelationAddTags and the position sent to the tag screen.
     */
    protected int mCurPosition;
    protected boolean mIsPerson;
    protected T mEntity;

    protected OnAddOrRemoveListener<T> mAddOrRemoveListener;
    private List<T> mTypeList;
    private LabelValueAdapter mAdapter;
    private SimpleEditDialog mLabelEditDialog;

    protected NewRelationInfo newRelationInfo;

    protected int mCustomerId ;

    /**
     * Leaves every view and the entity unset; only the full constructor builds the row.
     */
    public NewBaseAddMultiLayout(Context context) {
        super(context);
    }

    public NewBaseAddMultiLayout(Context context, T entity, int pos, boolean isPerson, NewRelationInfo newRelationInfo) {

        super(context);

        this.relationsLevelTagValue = TagTypes.CUSTOMER_RELATION0;
        this.mEntity = entity;
        this.mCurPosition = pos;
        this.mIsPerson = isPerson;
        this.newRelationInfo = newRelationInfo;
        // Without relation info, the customer id sent to the tag screen is 0.
        this.mCustomerId = newRelationInfo == null ? 0 : newRelationInfo.getCustomerId();


        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        setGravity(Gravity.CENTER_VERTICAL);

        // The order matters: resetCommViews uses mSpinner and mEntity, and setTagsListener uses
        // relationLevelLayout, so setupViews must assign them first.
        setupViews();
        resetCommViews();
        resetViews();

        setTagsListener();
        initSelectTags();

    }


    /**
     * With no relation info the row starts from the default relation tags and leaves the selector
     * text unchanged; otherwise it uses and shows the entity's own tags.
     */
    private void initSelectTags() {
        if (newRelationInfo == null) {
            mNewRelationAddTags.put(mCurPosition,TagProvider.loadTags(TagTypes.CUSTOMER_RELATION0));
        } else {
            getFromInfoRelationLevelTagsValue();
        }
    }

    /**
     * Unchecks every tag in this row's list in place; it does nothing when either the list or the
     * selector view is missing.
     */
    public void clearSelectLabel(){
        List<Tag> list = mNewRelationAddTags.get(mCurPosition);
        if (list != null && relationLevelLayout != null){
            for (Tag tag : list) {
                tag.setChecked(false);
            }
            return;
        }
    }

    /**
     * A non-null mEntity must be a Relation or the cast throws. A null or empty tag list falls
     * back to the default relation tags, so a list is always stored and shown here.
     */
    private void getFromInfoRelationLevelTagsValue() {
        List<Tag> relationLevelTags = new ArrayList<>();
        if (mEntity != null) {
            relationLevelTags = ((Relation) mEntity).getTagsComplete();
        }
        if (relationLevelTags == null || relationLevelTags.isEmpty()) {
            relationLevelTags = TagProvider.loadTags(TagTypes.CUSTOMER_RELATION0);
        }

        mNewRelationAddTags.put(mCurPosition, relationLevelTags);
        relationLevelLayout.setText(TagProvider.buildSelectedTagString(relationLevelTags));
    }



    public void setTagsListener() {

        relationLevelLayout.setOnClickListener(view -> {
            startToTagsActForResult(relationsLevelTagValue);
        });

    }

    private void startToTagsActForResult(int relationsLevelTagValue) {

        // The row position goes along so the result can be routed back to this row.
        TagsActivity.redirectToForResult(getContext(),
                relationsLevelTagValue,
                mCustomerId,
                (ArrayList<Tag>) mNewRelationAddTags.get(mCurPosition),
                true,
                RequestCodes.NEW_RELATION_TAGS,
                mCurPosition);
    }


    /**
     * Replaces this row's tag list with the returned one and refreshes the selector text.
     */
    protected void onAddTagsActivityResult(int requestCode, List<Tag> data) {

        //把当前的relation 对应的标签设置为新的标签
        mNewRelationAddTags.put(mCurPosition, data);

        String tagString = TagProvider.buildSelectedTagString(data);
        resetSelectedEducationTagString(tagString);
    }



    private void resetSelectedEducationTagString(String tagString) {
        relationLevelLayout.setText(tagString);
    }



    /**
     * Binds the shared views from the inflated row, then the operation icon; these fields must be
     * set during setupViews, for example by calling this, before resetCommViews runs.
     */
    protected void setupCommViews(View itemView) {

        mSpinner = (Spinner) itemView.findViewById(R.id.spinner);
        mEditText = (EditText) itemView.findViewById(com.cyrofen.baoyi.R.id.edit_phone);
        mRemarkText = (LabelValueEditLayout) itemView.findViewById(com.cyrofen.baoyi.R.id.relation_remark);
        relationLevelLayout = (LabelValueSelectLayout) itemView.findViewById(com.cyrofen.baoyi.R.id.relation_ship_layout);


        setupOperationViews(itemView);
    }

    private void resetCommViews() {

        // Requires a non-null mEntity. The subclass's standard items form the list, and its last
        // entry is the custom-label entry that onItemSelected treats specially.
        mTypeList = new ArrayList<>();
        mTypeList.addAll(getLabelValueItems());
        // A custom-typed entity with a non-empty label is inserted before the custom entry so its
        // own label appears as an option.
        if (mEntity.getType() == getCustomType() && !TextUtils.isEmpty(mEntity.getLabel())) {
            mTypeList.add(mTypeList.size() - 1, mEntity);
        }
        mAdapter = new LabelValueAdapter(getContext(), mTypeList);

        mSpinner.setAdapter(mAdapter);
        // Entity indexes are 1-based. For example, with 3 standard items plus the inserted custom
        // one, size 4 gives position 2.
        int index = mEntity.getType() == getCustomType() && !TextUtils.isEmpty(mEntity.getLabel()) ? mTypeList.size() - 1 : mEntity.getIndex();
        mSpinner.setSelection(index - 1, true);
        resetOperationViews(newRelationInfo);

        if (mEditText != null) {
            mEditText.setText(mEntity.getValue());
        }

        mSpinner.setOnItemSelectedListener(this);
    }

    protected abstract void resetOperationViews(NewRelationInfo newRelationInfo);

    protected abstract void resetViews();


    protected abstract void setupViews();


    protected void setupOperationViews(View itemView) {

        mOperation = (ImageView) itemView.findViewById(com.cyrofen.baoyi.R.id.edit_operation);
        mOperation.setOnClickListener(this::onOperationViewClick);
    }

    /**
     * Position 0 reports add and any other position reports remove. A removed entity with a
     * non-zero id gets deleteFlag 1 first. Example: row 2 with id 15 is flagged and reported with
     * add=false, while row 0 is reported with add=true and not flagged.
     */
    protected void onOperationViewClick(View v) {

        int id = v.getId();
        // Ignores clicks from other views and clicks made while no listener is set.
        if (!(id == com.cyrofen.baoyi.R.id.edit_operation && mAddOrRemoveListener != null)) {
            return;
        }

        if (mCurPosition != 0 && mEntity.getId() != 0) {
            mEntity.setDeleteFlag(1);
        }

        mAddOrRemoveListener.onAddOrRemove(mCurPosition == 0, this, mEntity, mCurPosition);
    }

    public void setOnAddOrRemoveListener(OnAddOrRemoveListener<T> listener) {

        mAddOrRemoveListener = listener;
    }


    /**
     * An entity with a non-zero id is marked modified when the chosen type, a custom label or the
     * remark differs from the entity. Picking the last adapter item opens the custom-label dialog.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        LabelValueAdapter adapter = (LabelValueAdapter) parent.getAdapter();
        LabelValue item = (LabelValue) parent.getAdapter().getItem(position);
        int type = item.getType();
        String label = item.getLabel();

        if (mEntity.getId() != 0
                && (
                type != mEntity.getType()
                        || (type == getCustomType() && !label.equals(mEntity.getLabel()))
                        || !getRemarkValue().equals(mEntity.getRemarks())
        )
                ) {
            mEntity.setModifiedFlag(1);
        }

        if (position == adapter.getCount() - 1) {  // 自定义

            // The dialog is built once and reused for later picks of the custom entry.
            if (mLabelEditDialog == null) {

                mLabelEditDialog = new SimpleEditDialog(getContext()) {

                    @Override
                    protected String getTitle() {
                        return NewBaseAddMultiLayout.this.getContext().getString(com.cyrofen.baoyi.R.string.custom_label_name);
                    }

                    @Override
                    protected String getHint() {
                        return NewBaseAddMultiLayout.this.getContext().getString(com.cyrofen.baoyi.R.string.custom_label_name_hint);
                    }
                };

                mLabelEditDialog.setListener(name -> {

                    // An empty name shows the hint as a toast and returns false, rejecting it.
                    if (TextUtils.isEmpty(name)) {
                        TextUtil.makeShortToast(getContext(), com.cyrofen.baoyi.R.string.custom_label_name_hint);
                        return false;
                    }

                    // The new label goes just before the custom entry, which moves to the end, so
                    // the new item sits at count - 2. Example: count 4 with custom at 3 inserts at
                    // 3, count becomes 5, and selection goes to 3.
                    adapter.add(adapter.getCount() - 1, (T) new LabelValue(getCustomType(), name));
                    mSpinner.setSelection(adapter.getCount() - 2);

                    return true;
                });
            }

            mLabelEditDialog.showDialog();
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Type value that marks custom labels; 0 unless a subclass overrides it.
     */
    protected int getCustomType() {

        return 0;
    }

    protected String getValue() {

        return mEditText.getText().toString().trim();
    }

    protected String getRemarkValue() {

        return mRemarkText.getText();
    }

    protected abstract List<T> getLabelValueItems();

    /**
     * An empty trimmed value drops the row: its tags are unchecked, deleteFlag is set and nothing
     * else is copied. Otherwise the entity is always marked modified and receives the spinner's
     * type, the value and the remarks.
     */
    public T buildEntity() {

        if (TextUtils.isEmpty(getValue())) {
            clearSelectLabel();
            mEntity.setDeleteFlag(1);

            return mEntity;
        }

        mEntity.setModifiedFlag(1);
        LabelValue item = (LabelValue) mSpinner.getSelectedItem();
        int type = item.getType();
        String label = item.getLabel();

        mEntity.setType(type);

        // Only a custom type with a non-empty label overwrites the label; standard types keep the
        // entity's existing label.
        if (type == getCustomType() && !TextUtils.isEmpty(label)) {
            mEntity.setLabel(label);
        }

        mEntity.setValue(getValue());
        mEntity.setRemarks(getRemarkValue());

        return mEntity;
    }

    /**
     * Adopts the given relation info only when none is held yet; an existing one is kept and the
     * argument is then ignored.
     */
    public void saveTags(NewRelationInfo newRelationInfo){
        if (this.newRelationInfo == null && newRelationInfo == null){
            return;
        }
        if (this.newRelationInfo == null && newRelationInfo != null){
            this.newRelationInfo = newRelationInfo;
        }
    }

    /**
     * Receives add=true from the position 0 row and add=false from any other, with the row view,
     * its entity and its position.
     */
    public interface OnAddOrRemoveListener<T> {

        void onAddOrRemove(boolean add, View v, T data, int pos);
    }

    /**
     * Spinner adapter over mTypeList; each item inflates a fresh view that shows only the item's
     * label.
     */
    private class LabelValueAdapter extends AbsBaseAdapter<T, AbsBaseAdapter.ViewHolder> {

        public LabelValueAdapter(Context context,List<T> items){
            super(context,items);
        }
        protected View getConvertView(int position) {
            return View.inflate(getContext(), com.cyrofen.baoyi.R.layout.adapter_label_value_spinner, null);
        }


        protected void convert(AbsBaseAdapter.ViewHolder holder, LabelValue item, int pos) {

            TextView spinIcon = (TextView) holder.getView(com.cyrofen.baoyi.R.id.spinner_text);
            spinIcon.setText(item.getLabel());

        }
    }
}
