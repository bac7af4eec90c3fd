/*
 * Edits the service-manager section of a person customer: four single-choice tag rows (source,
 * worth, relation, state) and a multi-choice customer group row. onCreate reads tableId; initData
 * then loads the tag lists and, when tableId is nonzero, the saved ServiceMangerInfo used to
 * pre-check tags and groups. initView builds the check box rows from that state. The check boxes
 * write their state straight into the Tag and CustomerGroup objects, so those lists carry the
 * selection until save. Saving runs on an IO thread and stores basic info, then service-manager
 * info, then operation records; the main thread then posts ET_CUSTOMER_SAVE and closes the screen.
 * An ET_TAG_COLSE event repeats initData and initView.
 */
package com.welsara.modules.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.welsara.common.BaseEditActivity;
import com.welsara.common.MyEvent;
import com.welsara.common.util.ViewUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.data.model.section.ServiceMangerInfo;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.group.CustomerGroupHelper;
import com.welsara.modules.customer.ui.group.CustomerGroupTagEditActivity;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.CustomTagsProvider;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsManageActivity;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CustomerManagerActivity extends BaseEditActivity {

    /**
     * Opens the screen without a tableId, so it runs with tableId 0 and isEdit() is false.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomerManagerActivity.class));
    }

    /**
     * A nonzero tableId makes isEdit() true, so initData loads that customer's saved
     * service-manager info.
     */
    public static void start(Context context, int tableId) {
        context.startActivity(new Intent(context, CustomerManagerActivity.class).putExtra("tableId", tableId));
    }

    @ViewInject(R.id.ll_source)
    LinearLayout ll_source;
    @ViewInject(R.id.ll_worth)
    LinearLayout ll_worth;
    @ViewInject(R.id.ll_relation)
    LinearLayout ll_relation;
    @ViewInject(R.id.ll_state)
    LinearLayout ll_state;
    @ViewInject(R.id.ll_group)
    LinearLayout ll_group;


    int tableId;
    CustomTagsProvider mCustomTagsProvider;
    ServiceMangerInfo mServiceMangerInfo;
    CustomerInfoUtil infoUtil;
    /**
     * Tag lists keyed by tag type; initData clears it and stores the BASE_INFO_POSITION tags under
     * their own type.
     */
    private SparseArray<List<Tag>> mNewBaseInfoTag = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manager);
        // Registered before any data is loaded so that tag-editor close events reach onEvent;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        tableId = getIntent().getIntExtra("tableId", 0);
        // CustomerInfoUtil builds the check box rows and is given the screen width less 40dp.
        infoUtil = new CustomerInfoUtil(mContext, ViewUtil.getScreenWidth(mContext) - ViewUtil.dip2px(40));
        mCustomTagsProvider = new CustomTagsProvider();
        // initData must run first, because initView creates its check boxes from the tag lists and
        // selectGroups that initData fills and pre-checks.
        initData();
        initView();
        New7DaysUtil.setp5(3);

    }


    /**
     * Each edit button opens an editor for one row. The group button opens the group editor, and
     * the others open TagsManageActivity with the matching tag type. The rows are rebuilt when an
     * ET_TAG_COLSE event arrives.
     */
    @OnClick({R.id.btn_group_edit, R.id.btn_relation_edit, R.id.btn_source_edit, R.id.btn_state_edit, R.id.btn_worth_edit})
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.btn_group_edit:
                CustomerGroupTagEditActivity.redirectTo(mContext);
                break;


            case R.id.btn_relation_edit:
                TagsManageActivity.redirectTo(CustomerManagerActivity.this, TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION);
                break;


            case R.id.btn_source_edit:
                TagsManageActivity.redirectTo(CustomerManagerActivity.this, TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE);
                break;


            case R.id.btn_state_edit:
                TagsManageActivity.redirectTo(CustomerManagerActivity.this, TagTypes.SERVICE_MANAGER_CUSTOMER_STATE);
                break;


            case R.id.btn_worth_edit:
                TagsManageActivity.redirectTo(CustomerManagerActivity.this, TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH);
                break;

        }

    }


    /**
     * Reloads all four tag lists, replacing the lists assigned by the field initializers, then
     * marks the saved choices in edit mode.
     */
    private void initData() {
        tagsSource = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE);
        tagsWorth = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH);
        tagsRelation = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION);
        tagsState = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE);

        mNewBaseInfoTag.clear();
        mNewBaseInfoTag.put(TagTypes.BASE_INFO_POSITION, TagProvider.loadTags(TagTypes.BASE_INFO_POSITION));

        // In add mode (tableId 0) nothing is pre-checked and selectGroups keeps whatever it
        // already held.
        if (isEdit()) {
            mServiceMangerInfo = CustomerEditHelper.getServiceManagerInfo(mContext, tableId);
            if (mServiceMangerInfo != null) {
                // Each row pre-checks at most one option, taken from the first saved tag of that
                // category; see updateCheck.
                updateCheck(mServiceMangerInfo.getCustomerSourceList(), tagsSource);
                updateCheck(mServiceMangerInfo.getCustomerWorthList(), tagsWorth);
                updateCheck(mServiceMangerInfo.getCustomerRelationList(), tagsRelation);
                updateCheck(mServiceMangerInfo.getCustomerStateList(), tagsState);
                if (mServiceMangerInfo.getCustomerTagList() != null) {
                    // The saved groups replace the current selection; a null saved list leaves
                    // selectGroups unchanged.
                    selectGroups.clear();
                    selectGroups.addAll(mServiceMangerInfo.getCustomerTagList());
                }
            }

        }
    }

    private void initView() {
        setTitle("客户管家编辑");
        setRight("保存", v -> save(false));


        // Kept in the basicInfo field so that saveCustomer writes the same basic info back;
        // getBaseInfo substitutes an empty BasicInfo if this returns null.
        basicInfo = CustomerEditHelper.getBasicInfo(mContext, tableId);

        initSource();
        initWorth();
        initRelation();
        initState();
        initGroup();
    }

    private void initSource() {
        // Each row is cleared first because onEvent calls initView again, and every call would
        // otherwise add a second set of boxes.
        ll_source.removeAllViews();
        List<CheckBox> checkBoxes = new ArrayList<>();
        // The listener captures checkBoxes, which is filled with the returned boxes only after
        // addTagsCheckBox returns, so clearing reaches the boxes once the row is built.
        checkBoxes.addAll(infoUtil.addTagsCheckBox(ll_source, tagsSource, (buttonView, isChecked) -> {

            Tag tag = (Tag) buttonView.getTag();
            // Checking a box unchecks its siblings in the row, which keeps the choice single. Each
            // sibling that gets unchecked fires this same listener with false, which clears its
            // Tag's flag.
            if (isChecked)
                clearCheckBox(checkBoxes, tag);
            // The Tag object holds the selection that getServiceMangerInfo later copies into the
            // saved info.
            tag.setChecked(isChecked);
        }));
    }

    /**
     * Same single-choice row as initSource, built over tagsWorth.
     */
    private void initWorth() {
        ll_worth.removeAllViews();
        List<CheckBox> checkBoxes = new ArrayList<>();
        checkBoxes.addAll(infoUtil.addTagsCheckBox(ll_worth, tagsWorth, (buttonView, isChecked) -> {

            Tag tag = (Tag) buttonView.getTag();
            if (isChecked)
                clearCheckBox(checkBoxes, tag);
            tag.setChecked(isChecked);
        }));
    }

    /**
     * Same single-choice row as initSource, built over tagsRelation.
     */
    private void initRelation() {
        ll_relation.removeAllViews();
        List<CheckBox> checkBoxes = new ArrayList<>();
        checkBoxes.addAll(infoUtil.addTagsCheckBox(ll_relation, tagsRelation, (buttonView, isChecked) -> {

            Tag tag = (Tag) buttonView.getTag();
            if (isChecked)
                clearCheckBox(checkBoxes, tag);
            tag.setChecked(isChecked);
        }));
    }

    /**
     * Same single-choice row as initSource, built over tagsState.
     */
    private void initState() {
        ll_state.removeAllViews();
        List<CheckBox> checkBoxes = new ArrayList<>();
        checkBoxes.addAll(infoUtil.addTagsCheckBox(ll_state, tagsState, (buttonView, isChecked) -> {

            Tag tag = (Tag) buttonView.getTag();
            if (isChecked)
                clearCheckBox(checkBoxes, tag);
            tag.setChecked(isChecked);
        }));
    }

    /**
     * The saved groups, passed to addTagsCheckBoxGroup when the row is built; on save it is
     * cleared and refilled with the checked entries of customerGroupList.
     */
    List<CustomerGroup> selectGroups = new ArrayList<>();
    /**
     * Every customer group, reloaded on each initGroup; getServiceMangerInfo reads the checked
     * flags set on these objects.
     */
    List<CustomerGroup> customerGroupList = new ArrayList<>();

    private void initGroup() {

        ll_group.removeAllViews();
        customerGroupList.clear();
        customerGroupList.addAll(CustomerGroupHelper.getCustomerGroups());
        infoUtil.addTagsCheckBoxGroup(ll_group, customerGroupList, selectGroups, (buttonView, isChecked) -> {

            CustomerGroup tag = (CustomerGroup) buttonView.getTag();
            // Groups allow any number of choices, so, unlike the tag rows, nothing else is
            // unchecked here.
            tag.checked = isChecked;
        });
    }

    private void save(final boolean isContinue) {
        // The Observable emits one Customer from saveCustomer on an IO thread and hands it to the
        // main thread, where the toast, the ET_CUSTOMER_SAVE event and finish run.
        Observable.create(new Observable.OnSubscribe<Customer>() {
            @Override
            public void call(Subscriber<? super Customer> subscriber) {
                Customer customer = saveCustomer();
                subscriber.onNext(customer);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(customer -> {
                    showToast("已保存");
                    EventBus.getDefault().post(new MyEvent(MyEvent.ET_CUSTOMER_SAVE));
                    finish();
                });

    }


    private Customer saveCustomer() {
        // The person customer is stored first because the returned Customer is passed to the
        // service-manager and operation writes that follow.
        BasicInfo basicInfo = getBaseInfo();
        Customer customer = ProviderFactory.getProvider(CustomerProvider.class).insertOrUpdatePersonCustomer(basicInfo);

        ServiceMangerInfo mServiceMangerInfo = getServiceMangerInfo();
        CustomerEditHelper.insertOrUpdateServiceMangerInfo(mContext, mServiceMangerInfo, customer);

        OperationHelper.buildCustomerOperation(customer, OperationType.PersonCustomerEdit);
        OperationHelper.saveReport(customer, mServiceMangerInfo);
        return customer;
    }


    BasicInfo basicInfo;

    /**
     * Returns the basic info loaded in initView, or a new empty BasicInfo when none was loaded.
     */
    private BasicInfo getBaseInfo() {
        if (basicInfo == null) {
            basicInfo = new BasicInfo();
        }


        return basicInfo;
    }

    /**
     * Builds the info to save from the current screen state. In edit mode it reuses the object
     * loaded by initData, so fields this method does not set stay as loaded.
     */
    private ServiceMangerInfo getServiceMangerInfo() {
        if (mServiceMangerInfo == null) {
            mServiceMangerInfo = new ServiceMangerInfo();
        }

        // After clearTags, each category gets every tag of its row, checked or not; the chosen one
        // is marked by each Tag's checked flag.
        mServiceMangerInfo.clearTags();
        mServiceMangerInfo.getCustomerSourceList().addAll(tagsSource);
        mServiceMangerInfo.getCustomerRelationList().addAll(tagsRelation);
        mServiceMangerInfo.getCustomerStateList().addAll(tagsState);
        mServiceMangerInfo.getCustomerWorthList().addAll(tagsWorth);
        // Unlike tags, only checked groups are stored; selectGroups is refilled, and that same
        // list object is set on the info.
        selectGroups.clear();
        for (CustomerGroup customerGroup : customerGroupList) {
            if (customerGroup.checked)
                selectGroups.add(customerGroup);
        }
        mServiceMangerInfo.setCustomerTagList(selectGroups);
        return mServiceMangerInfo;
    }

    boolean isEdit() {
        // tableId 0, the default when the extra is missing, means a new entry.
        return tableId != 0;
    }


    /**
     * These initializers load tags when the activity object is constructed; initData loads them
     * again in onCreate.
     */
    List<Tag> tagsSource = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE);
    List<Tag> tagsWorth = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH);
    List<Tag> tagsRelation = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION);
    List<Tag> tagsState = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE);

    /**
     * Unchecks every box whose tag value differs from the given tag's value, and also any box
     * where either tag, or its value, is missing or empty. Example: with values "A", "B" and "C"
     * and tag "B", only the "B" box stays checked.
     */
    private void clearCheckBox(List<CheckBox> checkBoxes, Tag tag) {
        for (CheckBox checkBox : checkBoxes) {
            Tag boxTag = (Tag) checkBox.getTag();
            if (boxTag == null || tag == null || TextUtils.isEmpty(boxTag.getValue()) || TextUtils.isEmpty(tag.getValue())
                    || !boxTag.getValue().equals(tag.getValue()))
                checkBox.setChecked(false);
        }
    }

    /**
     * Checks the first option whose value starts with the first saved tag's value, then stops; an
     * empty or null saved list leaves every option as it was. Example: saved "A" with options "B",
     * "AB" and "AC" checks only "AB".
     */
    private void updateCheck(List<Tag> listTag, List<Tag> tags) {
        if (listTag == null || listTag.size() == 0)
            return;
        Tag tag = listTag.get(0);

        for (Tag option : tags) {
            if (option.getValue().startsWith(tag.getValue())) {
                option.setChecked(true);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MyEvent event) {
        // Sent when a tag editor closes; data and rows are rebuilt so that edited tags appear.
        if (event.type == MyEvent.ET_TAG_COLSE) {
            initData();
            initView();
        }
    }
}
