/*
 * Builds one editable child entry for a family-asset form: name, age, gender radio buttons, and
 * education and hobby tag pickers, all bound to a NewFamilyAssetAddOther entity. The constructor
 * inflates and injects the views, fills them from the entity, loads tag lists into per-position
 * SparseArrays and attaches the gender listener, in that order. Picking a linked contact goes
 * through SelectionProcessor to CustomerSelectActivity. FamilySelectContactAction then broadcasts
 * the choice with this row's UUID as the intent category, and this row's receiver (registered in
 * the constructor, unregistered on detach) copies the name and relation UUID back. Tag results
 * come in through onActivityEducationResult and onActivityHobbiesResult, and buildEntity writes
 * the text fields and gender back into the entity.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.widget.LabelValueEditLayout;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.customer.ui.edit.CustomerDataBuilder;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Position 0 is the add row and every other position is a removable row; this decides both the
 * button icon and what the button asks the listener to do.
 */
public class NewFamilyAssetChildAddView extends LinearLayout implements CustomerDataBuilder<NewFamilyAssetAddOther> {

    /**
     * Row index among its siblings. It is the key into both tag SparseArrays and is also passed to
     * TagsActivity with the tag request.
     */
    public int mCurPosition;
    private NewFamilyAssetAddOther newFamilyAssetAddOther;
    private NewFamilyAssetInfo newFamilyAssetInfo;
    private boolean mIsAdd;
    /**
     * Hobby tag lists keyed by row position; each view only reads and writes the entry under its
     * own mCurPosition.
     */
    private SparseArray<List<Tag>> mNewFamilyAssetAddTags = new SparseArray<>();
    /**
     * Education tag lists keyed by row position, handled the same way as the hobby lists.
     */
    private SparseArray<List<Tag>> childEducationAddTags = new SparseArray<>();
    private Context context;
    /**
     * Set in echoData from newFamilyAssetInfo, or 0 when there is none. It also stays 0 if the
     * entity is null, because echoData returns before setting it. It is passed to TagsActivity.
     */
    private int mCustomerId;
    private int educationFlagValue = 300;// 孩子学历
    private int hobbiesFlagValue = 400;// 孩子爱好
    /**
     * These are handed to TagProvider.loadTags and TagsActivity, and startToTagsActForResult
     * switches on them, so they must stay equal to TagTypes.CHILD_EDUCATION0 and CHILD_HOBBIES0.
     */
    private int educationTagValue;
    private int hobbiesTagValue;

    @ViewInject(R.id.family_add_layout)
    private ImageView addLayout;
    @ViewInject(R.id.family_link_contact_img)  // 联系人选择
    private ImageView selectCustomer;
    @ViewInject(R.id.child_name_layout)
    public LabelValueEditLayout childNameLayout;
    @ViewInject(R.id.child_age_layout)
    public EditText childAgeLayout;
    @ViewInject(R.id.child_gender_selection)
    public RadioGroup mRadioGroup;
    @ViewInject(R.id.child_male)
    public RadioButton childMale;
    @ViewInject(R.id.child_female)
    private RadioButton childFemale;
    @ViewInject(R.id.child_education_layout)
    public LabelValueSelectLayout childEducationLayout;
    @ViewInject(R.id.child_hobbies_layout)
    public LabelValueSelectLayout childHobbiesLayout;

    /**
     * Gender code kept in step with the radio group: "1" for male and "2" for female. It stays "1"
     * when the entity stores no gender.
     */
    private String gender = "1";

    public NewFamilyAssetChildAddView(Context context, int curPosition, NewFamilyAssetAddOther assetAddOther, NewFamilyAssetInfo assetInfo) {
        super(context);
        this.context = context;
        this.newFamilyAssetAddOther = assetAddOther;
        this.newFamilyAssetInfo = assetInfo;
        mCurPosition = curPosition;
        // Only the first row is the add row: it shows the add icon, and its button passes isAdd
        // true to the listener.
        mIsAdd = mCurPosition == 0;
        /* 设置不同的标志值 */
        educationTagValue = TagTypes.CHILD_EDUCATION0;
        hobbiesTagValue = TagTypes.CHILD_HOBBIES0;
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));

        // newFamilyAssetAddOther must be non-null at this point, because its UUID becomes the
        // receiver's filter category.
        registerContactSelectReceiver();

        // Injection must come before echoData and initSelectTag, because both write into the
        // injected views.
        ViewUtils.inject(inflate(context, R.layout.customer_family_asset_child_add_view, this));
        addLayout.setImageResource(mIsAdd ? R.drawable.edit_add_selector : R.drawable.edit_delete_selector);
        echoData(newFamilyAssetAddOther);
        initSelectTag();
        initRadioGroupListener();
    }

    /**
     * The intent filter carries the entity UUID as a category. A broadcast whose only category is
     * one row's UUID therefore matches only that row's filter, so several child rows can share the
     * same action string.
     */
    private void registerContactSelectReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_CONTACT_SELECTED);
        filter.addCategory(newFamilyAssetAddOther.getUUID());
        context.registerReceiver(mFamilyContactSelectedReceiver, filter);
    }

    /**
     * Unregisters and then registers again, so the filter picks up the entity's current UUID.
     */
    private void redoRegisterContactSelectReceiver() {
        getContext().unregisterReceiver(mFamilyContactSelectedReceiver);
        registerContactSelectReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(mFamilyContactSelectedReceiver);
    }

    /**
     * Without section info, both tag lists are loaded fresh from TagProvider and the labels stay
     * as they are. With section info, the stored selections for this position are used and their
     * summary text is shown.
     */
    private void initSelectTag() {
        if (newFamilyAssetInfo == null) {
            loadNewFamilyInfoTags();
        } else {
            // 爱好，学历标签
            getFromInfoEducationTagsValue();
            getFromInfoHobbiesTagsValue();
        }
    }

    private void loadNewFamilyInfoTags() {
        mNewFamilyAssetAddTags.put(mCurPosition, TagProvider.loadTags(hobbiesTagValue));
        childEducationAddTags.put(mCurPosition, TagProvider.loadTags(educationTagValue));
    }

    /**
     * Falls back to TagProvider's list for the hobby type when the stored list is null or empty,
     * then caches it under this position and shows its selected-tag summary.
     */
    private void getFromInfoHobbiesTagsValue() {
        List<Tag> hobbiesTags = newFamilyAssetInfo.getChildHobbies(mCurPosition);
        if (hobbiesTags == null || hobbiesTags.isEmpty()) {
            hobbiesTags = TagProvider.loadTags(hobbiesTagValue);
        }

        mNewFamilyAssetAddTags.put(mCurPosition, hobbiesTags);
        childHobbiesLayout.setText(TagProvider.buildSelectedTagString(hobbiesTags));
    }

    /**
     * For each tag kind, blanks the label and unchecks the cached tags, but only when that label
     * currently shows text. It is called on the remove path of the button set up in
     * setCallbackListener.
     */
    public void clearSelectLabel() {
        List<Tag> educationTag = childEducationAddTags.get(mCurPosition);
        List<Tag> hobbiesTag = mNewFamilyAssetAddTags.get(mCurPosition);

        if (educationTag != null && childEducationLayout != null && !TextUtils.isEmpty(childEducationLayout.getText())) {
            childEducationLayout.setText(null);
            for (Tag tags : educationTag) {
                tags.setChecked(false);
            }
        }

        if (hobbiesTag != null && childHobbiesLayout != null && !TextUtils.isEmpty(childHobbiesLayout.getText())) {
            childHobbiesLayout.setText(null);
            for (Tag tags : hobbiesTag) {
                tags.setChecked(false);
            }
        }
    }


    /**
     * Same fallback and caching as the hobby version, using the education type and cache.
     */
    private void getFromInfoEducationTagsValue() {
        List<Tag> educationTags = newFamilyAssetInfo.getChildEducation(mCurPosition);
        if (educationTags == null || educationTags.isEmpty()) {
            educationTags = TagProvider.loadTags(educationTagValue);
        }

        childEducationAddTags.put(mCurPosition, educationTags);
        childEducationLayout.setText(TagProvider.buildSelectedTagString(educationTags));
    }

    @OnClick(R.id.child_education_layout)
    private void onChildEducatiOnClick(View view) {
        startToTagsActForResult(educationTagValue);
    }

    @OnClick(R.id.child_hobbies_layout)
    private void onChildHobbiesOnClick(View view) {
        startToTagsActForResult(hobbiesTagValue);
    }

    @OnClick(R.id.family_link_contact_img)
    private void onFamilyLinkContactClick(View view) {
        openSelectCustomerActivity();
    }

    /**
     * Builds the picker's filter list from the owning customer's id and, once the row is linked,
     * the linked customer's UUID. The row's own UUID travels in the bundle so the result broadcast
     * can reach this row.
     */
    private void openSelectCustomerActivity() {
        ArrayList<CustomerSimpleInfo> filterList = new ArrayList<>();
        CustomerSimpleInfo info = new CustomerSimpleInfo();
        info.setId(newFamilyAssetAddOther.getCustomerId());
        filterList.add(info);  //客户过滤

        if (newFamilyAssetAddOther.getRelationUUID() != null) { // 选中关联的客户过滤
            CustomerSimpleInfo info1 = new CustomerSimpleInfo();
            info1.setUUID(newFamilyAssetAddOther.getRelationUUID());
            filterList.add(info1);
        }

        Bundle data = new Bundle();
        String uuid = newFamilyAssetAddOther.getUUID();
        data.putString(EXTRA_DATA_UUID, uuid);//这里传递当前选中的数据对象uuid

        // Limits the picker to persons, does not exclude contacts, and names
        // FamilySelectContactAction as the handler class for the picked item. setFilterList
        // returns a more general config type, hence the cast back to CustomerSelectConfig.
        CustomerSelectActivity.CustomerSelectConfig customerSelectConfig = (CustomerSelectActivity.CustomerSelectConfig) new CustomerSelectActivity.CustomerSelectConfig().setPersonOnly().excludeContact(false).setFilterList(filterList);
        SelectionProcessor.SelectionConfig<CustomerSimpleInfo> config = customerSelectConfig.setActionClass(FamilySelectContactAction.class).setBundle(data);
        SelectionProcessor.redirectTo(getContext(), CustomerSelectActivity.class, config);
    }

    /**
     * Static and holding no row reference, so the selection framework can run it from its class;
     * it reaches the originating row only through the broadcast.
     */
    public static class FamilySelectContactAction implements CustomerSelectActivity.CustomerSelectSingleAction{
        @Override
        public void processSelection(Context context, Bundle bundle, CustomerSimpleInfo data, boolean confirmed, SelectionProcessor.SelectionActionCallback callback) {
            // data goes in where a Customer is expected, which compiles only because
            // CustomerSimpleInfo is a Customer subtype.
            notifyResult(context, data, bundle);
            callback.onProcessCompleted(true, false);  //选中完成处理
        }
    }

    /**
     * Copies the picker bundle, which carries EXTRA_DATA_UUID, into the intent and adds that UUID
     * as the category. Only the row registered with the same UUID receives the broadcast.
     */
    private static void notifyResult(Context context, Customer customer, Bundle bundle) {
        Intent intent = new Intent(ACTION_CONTACT_SELECTED);
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_CUSTOMER_NAME, customer.getName());
        intent.putExtra(EXTRA_CUSTOMER_UUID, customer.getUUID());
        intent.addCategory(bundle.getString(EXTRA_DATA_UUID));
        context.sendBroadcast(intent);
    }

    private static final String ACTION_CONTACT_SELECTED = "com.welsara.modules.customer.ui.edit.items.ACTION_CONTACT_SELECTED";
    private static final String EXTRA_CUSTOMER_NAME = "customer_name";
    private static final String EXTRA_CUSTOMER_UUID = "customer_uuid";
    private static final String EXTRA_DATA_UUID = "data_uuid";

    /**
     * Writes the chosen contact's name into both the entity and the name field. It also stores the
     * contact's UUID as the relation UUID, which openSelectCustomerActivity adds to the filter
     * list on the next pick.
     */
    private BroadcastReceiver mFamilyContactSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            newFamilyAssetAddOther.setChildName(intent.getStringExtra(EXTRA_CUSTOMER_NAME));
            newFamilyAssetAddOther.setRelationUUID(intent.getStringExtra(EXTRA_CUSTOMER_UUID));
            childNameLayout.setText(intent.getStringExtra(EXTRA_CUSTOMER_NAME));
        }
    };

    /**
     * 打开Tags管理界面
     * 用于孩子学历标签,爱好标签开启选择
     *
     * @param type 学历或爱好的标签类型值
     */
    private void startToTagsActForResult(int type) {
        // Both tag kinds share one request code and both pass mCurPosition, so the caller has to
        // tell education results from hobby results and route each to the right row's result
        // method. The casts require the cached lists to be ArrayLists.
        switch (type) {
            case TagTypes.CHILD_EDUCATION0:
                TagsActivity.redirectToForResult(getContext(), TagTypes.CHILD_EDUCATION0, mCustomerId, (ArrayList<Tag>) childEducationAddTags.get(mCurPosition), true, RequestCodes.NEW_FAMILY_ASSET_TAGS,  mCurPosition);
                break;
            case TagTypes.CHILD_HOBBIES0:
                TagsActivity.redirectToForResult(getContext(), TagTypes.CHILD_HOBBIES0, mCustomerId, (ArrayList<Tag>) mNewFamilyAssetAddTags.get(mCurPosition), true, RequestCodes.NEW_FAMILY_ASSET_TAGS,  mCurPosition);
                break;
        }
    }

    /**
     * Stores the returned tags in the entity, the position cache and the label, so the next picker
     * launch starts from this selection.
     */
    public void onActivityEducationResult(int requestCode, List<Tag> tags) {
        newFamilyAssetAddOther.setTagsEducation(tags);
        childEducationAddTags.put(mCurPosition, tags);
            // 孩子学历
        resetSelectedEducationTagString(TagProvider.buildSelectedTagString(tags));
    }

    /**
     * Hobby counterpart of onActivityEducationResult: it updates the entity, the position cache
     * and the label.
     */
    public void onActivityHobbiesResult(int requestCode, List<Tag> tags) {
        newFamilyAssetAddOther.setTagsHobbies(tags);
        mNewFamilyAssetAddTags.put(mCurPosition, tags);
        // 孩子爱好
        resetSelectedHobbiesTagString(TagProvider.buildSelectedTagString(tags));
    }

    private void resetSelectedEducationTagString(String tags) {
        childEducationLayout.setText(tags);
    }

    private void resetSelectedHobbiesTagString(String tags) {
        childHobbiesLayout.setText(tags);
    }

    /**
     * A null entity returns at once, leaving mCustomerId at 0 and gender at "1". A null stored
     * gender returns before any radio button is checked. Any other value except "2" checks male;
     * for example, a stored "0" shows male.
     */
    private void echoData(NewFamilyAssetAddOther other) {
        if (other == null) {
            return;
        }
        if (newFamilyAssetInfo == null) {
            mCustomerId = 0;
        } else {
            mCustomerId = newFamilyAssetInfo.getCustomerId();
        }

        childNameLayout.setText(other.getChildName());
        childAgeLayout.setText(other.getChildAge());
        if (other.getChildGender() == null) {
            return;
        }
        if (other.getChildGender().equals("2")) {
            childFemale.setChecked(true);
        } else {
            childMale.setChecked(true);
        }
        // Keeps the stored code even when male was checked for it, so a stored "0" stays "0". The
        // radio listener is only attached later in the constructor, so the setChecked calls above
        // do not overwrite gender.
        gender = other.getChildGender();
    }

    /**
     * Checked ids other than the two buttons leave gender unchanged.
     */
    private void initRadioGroupListener() {
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == childMale.getId()) {
                gender = "1";
            } else if (checkedId == childFemale.getId()) {
                gender = "2";
            }
        });
    }

    /***
     * 设置 添加一行时 监听
     * @param listener
     */
    public void setCallbackListener(final BaseAddMultiLayout.OnAddOrRemoveListener<NewFamilyAssetAddOther> listener) {
        // A removable row whose entity is already stored (id not 0) is flagged deleted before the
        // listener runs; a never-saved entity is passed on unflagged. Removal also clears the tag
        // labels and checks first. The add row just passes isAdd true with its entity.
        if (addLayout != null) {
            addLayout.setOnClickListener(v -> {
                if (!mIsAdd && newFamilyAssetAddOther.getId() != 0) {
                    newFamilyAssetAddOther.setDeleteFlag(1);
                }
                // 清除爱好，学历标签
                if (!mIsAdd) {
                    clearSelectLabel();
                }
                listener.onAddOrRemove(mIsAdd, NewFamilyAssetChildAddView.this, newFamilyAssetAddOther);
            });
        }
    }

    @Override
    public NewFamilyAssetAddOther buildEntity() {
        // A row counts as blank when all text fields are empty and gender is unchanged from the
        // stored value, or from the default "1" when none is stored. A blank stored row is
        // returned flagged as deleted. A blank new row returns
        // null and is not saved.
        if (TextUtils.isEmpty(childNameLayout.getText()) // 孩子姓名
                && TextUtils.isEmpty(childAgeLayout.getText()) // 孩子年龄
                && (gender == null || gender.equals(newFamilyAssetAddOther.getChildGender() == null ? "1" : newFamilyAssetAddOther.getChildGender())) // 性别
                && TextUtils.isEmpty(childEducationLayout.getText())  // 学历
                && TextUtils.isEmpty(childHobbiesLayout.getText())) { // 爱好
            if (newFamilyAssetAddOther.getId() != 0) {
                newFamilyAssetAddOther.setDeleteFlag(1);
                return newFamilyAssetAddOther;
            }
            return null;
        }
        // A stored entity is flagged modified on every non-blank build, whether or not any field
        // actually changed.
        if (newFamilyAssetAddOther.getId() != 0) {
            newFamilyAssetAddOther.setModifiedFlag(1);
        }

        // Only name, trimmed age and gender are copied here; tags reach the entity only through
        // the onActivity…Result methods.
        newFamilyAssetAddOther.setChildName(childNameLayout.getText());
        newFamilyAssetAddOther.setChildAge(childAgeLayout.getText().toString().trim());
        newFamilyAssetAddOther.setChildGender(gender);
        return newFamilyAssetAddOther;
    }

    /**
     * Adopts info as the section when none was given at construction, then passes info to both
     * tag-save methods. When both the field and info are null, it returns without doing anything.
     */
    public void saveAllTags(NewFamilyAssetInfo info) {

        if (newFamilyAssetInfo == null && info == null) {
            return;
        }

        if (newFamilyAssetInfo == null && info != null) {
            this.newFamilyAssetInfo = info;
        }
        // 家庭资产--》爱好标签存储
        selectHobbiesTagSave(info);

        // 家庭资产-->学历标签存储
        selectEducationTagSave(info);

    }

    /*********** Select all Tags **********************************************************/

    private void selectHobbiesTagSave(NewFamilyAssetInfo info) {
    }

    private void selectEducationTagSave(NewFamilyAssetInfo info) {
    }

}
