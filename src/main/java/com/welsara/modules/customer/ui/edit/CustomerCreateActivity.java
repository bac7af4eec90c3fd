/*
 * Drives the screen that creates a person customer or edits an existing one, depending on whether
 * the launch config carries a nonzero table id. setupViews pairs each collapsible section title
 * with its content view and prefills the form from the stored customer, a phone contact, or a
 * BasicInfo handed in through CustomerEditConfig. In edit mode a section's stored data loads only
 * the first time its title is toggled, and the same view-tag mark later decides which optional
 * sections are written back. Saving runs in a LoadingTask: the customer record is written first,
 * then team, service-manager, basic-info, section, picture, operation and avatar data keyed by the
 * customer id. The screen then returns that id, table id and name as its result and finishes.
 */
package com.welsara.modules.customer.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.mtl.log.a_2;
import com.luck.picture.lib.config.PictureConfig;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.MyEvent;
import com.welsara.common.Type;
import com.welsara.common.ui.ActivityHelper;
import com.welsara.common.ui.BaseEditConfig;
import com.welsara.common.util.GsonUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.ui.team.TeamInfoLoader;
import com.welsara.modules.collaboration.ui.team.TeamInfoViewOwnableHelper;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.IPerson;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.data.model.section.NewAdditionPictureInfo;
import com.welsara.modules.customer.data.model.section.NewCustomerAndYouInfo;
import com.welsara.modules.customer.data.model.section.NewEducationInfo;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.data.model.section.NewLiveStyleInfo;
import com.welsara.modules.customer.data.model.section.NewPersonalInfo;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.welsara.modules.customer.data.model.section.NewWorkInfo;
import com.welsara.modules.customer.data.model.section.ServiceMangerInfo;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.CustomerBanner;
import com.welsara.modules.customer.ui.edit.sections.BasicInfoView;
import com.welsara.modules.customer.ui.edit.sections.NewAdditionPictureInfoView;
import com.welsara.modules.customer.ui.edit.sections.NewCustomerAndYouInfoView;
import com.welsara.modules.customer.ui.edit.sections.NewEducationInfoView;
import com.welsara.modules.customer.ui.edit.sections.NewFamilyAssetInfoView;
import com.welsara.modules.customer.ui.edit.sections.NewLiveStyleInfoView;
import com.welsara.modules.customer.ui.edit.sections.NewPersonalInfoView;
import com.welsara.modules.customer.ui.edit.sections.NewRelationInfoView;
import com.welsara.modules.customer.ui.edit.sections.NewWorkInfoView;
import com.welsara.modules.customer.ui.edit.sections.ServiceMangerView;
import com.welsara.modules.customer.ui.phone.AddContactsHelper;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.support.amap.GeocodeService;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerCreateActivity extends BaseActivity implements CustomerSectionTitleLayout.SectionToggleListener,ActivityCustomTitle.ActivityCustomTitleFeature {


    /**
     * Each optional section is a pair of fields: a CustomerSectionTitleLayout that toggles and a
     * content view that holds the inputs. setupViews links each pair. All injected fields stay
     * null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.personal_layout)
    CustomerSectionTitleLayout mPersonalInfoTitle;
    @ViewInject(R.id.personal_content_layout)
    NewPersonalInfoView mPersonalContentView;
    @ViewInject(R.id.family_asset_layout)
    CustomerSectionTitleLayout mFamilyAssetTitle;
    @ViewInject(R.id.family_asset_content_layout)
    NewFamilyAssetInfoView mFamilyAssetContentLayout;
    @ViewInject(R.id.relation_content_layout)
    NewRelationInfoView mRelationContentLayout;
    @ViewInject(R.id.relation_layout)
    CustomerSectionTitleLayout mRelationInfoTitle;
    @ViewInject(R.id.customer_banner)
    CustomerBanner mCustomerBanner;
    @ViewInject(R.id.basic_info_section_layout)
    CustomerSectionTitleLayout mBasicInfoTitle;
    @ViewInject(R.id.contact_info_scroll)
    ScrollView mScrollView;
    @ViewInject(R.id.layout_service_manager)
    ServiceMangerView mServiceMangerView;
    @ViewInject(R.id.education_content_layout)
    NewEducationInfoView mEducationContentLayout;
    @ViewInject(R.id.education_this_layout)
    CustomerSectionTitleLayout mEducationInfoTitle;
    @ViewInject(R.id.work_info_layout)
    CustomerSectionTitleLayout mWorkInfoTitle;
    @ViewInject(R.id.work_info_content_layout)
    NewWorkInfoView mWorkInfoContentLayout;
    @ViewInject(R.id.live_style_content_layout)
    NewLiveStyleInfoView mLiveStyleContentLayout;
    @ViewInject(R.id.live_style_layout)
    CustomerSectionTitleLayout mLiveStyleTitle;
    @ViewInject(R.id.customer_and_you_layout)
    CustomerSectionTitleLayout mCustomerAndYouTitle;
    @ViewInject(R.id.customer_and_you_content_layout)
    NewCustomerAndYouInfoView mCustomerAndYouContentLayout;
    @ViewInject(R.id.addition_picture_layout)
    CustomerSectionTitleLayout mAdditionPictureTitle;
    @ViewInject(R.id.addition_picture_content_layout)
    NewAdditionPictureInfoView mAdditionPictureContentLayout;


    /**
     * Always-present name, phone and company form. Its data is saved on every save, whether or not
     * its title was toggled.
     */
    @ViewInject(R.id.basic_info_layout)
    BasicInfoView mBasicInfoView;

    @ViewInject(R.id.layout_service_manager_section)
    CustomerSectionTitleLayout mManagerTitleLayout;

    /**
     * Created in setupViews. Saving only touches team data while this helper reports itself
     * visible, and the create-from-contact and create-from-config paths hide it.
     */
    TeamInfoViewOwnableHelper mTeamInfoViewHelper;

    /**
     * Filled from the launch intent only when the boolean extra named "boolean" is true. Otherwise
     * the id stays 0 and the name null, and neither is used.
     */
    boolean mCompanyAssoc;
    int mCompanyId;
    String mCompanyName;

    /**
     * Starts this screen carrying the given config. getConfig later reads that config back and
     * casts it to CustomerEditConfig.
     */
    public static void redirectTo(Context ctx, BaseEditConfig config) {
        ActivityHelper.redirectTo(ctx, config, CustomerCreateActivity.class);
    }

    /**
     * Created on the first getConfig call rather than in onCreate, so getConfig works whenever it
     * is first reached.
     */
    ActivityHelper mActivityHelper;

    public CustomerEditConfig getConfig() {
        if (mActivityHelper == null) {
            mActivityHelper = new ActivityHelper(this);
        }
        // A fresh CustomerEditConfig is passed on every call, and the returned object is cast to
        // CustomerEditConfig. Callers such as doTask and onTaskResult call getConfig repeatedly
        // instead of caching the result.
        return (CustomerEditConfig) mActivityHelper.getConfig(new CustomerEditConfig());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The company extras are captured here so that setupViews, called at the end of onCreate,
        // can pass them to the basic-info view.
        mCompanyAssoc = getIntent().getBooleanExtra("boolean", false);
        if (mCompanyAssoc) {
            mCompanyId = getIntent().getIntExtra("contactCompanyId", 0);
            mCompanyName = getIntent().getStringExtra("contactCompanyName");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_person_create_contentview);
        // Hides the shared title bar's divider line for this layout.
        findViewById(com.welsara.base.R.id.titlebar_line).setVisibility(View.GONE);
        // Injection must come before setupViews, because setupViews dereferences every injected
        // view.
        ViewUtils.inject(this);
        setupViews();
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // The title depends on edit mode. The save action label is a fixed string.
        configuration.showTitle(isEdit() ? R.string.contact_person_edit : R.string.add_person);
        configuration.showAction("保存");
    }

    private boolean isEdit() {
        // A table id of 0 means nothing is stored yet, so the screen is in create mode. Any other
        // value means it edits that record.
        return getCustomerTableId() != 0;
    }

    private int getCustomerTableId() {
        return getConfig().getTableId();
    }

    @Override
    public void doTitlebarAction(View view) {

        // A confirmation dialog is shown only for a visible, non-private team setting that has no
        // saved team yet (team null or id 0). Any other state saves at once. For example, choosing
        // a team on a brand-new customer shows the dialog, and confirming it calls
        // saveOrUpdateCustomer.
        if (mTeamInfoViewHelper != null && mTeamInfoViewHelper.isVisible() && !mTeamInfoViewHelper.isPrivate() &&
                (mTeamInfoViewHelper.getTeam() == null || mTeamInfoViewHelper.getTeam().getId() == 0)) {
            // The two messages differ only in wording for converting an existing customer versus
            // setting up a new one.
            String message = isEdit()
                    ? "是否确定把客户转为团队客户，一旦转为团队客户则无法变为私有客户!"
                    : "是否确定将客户设置为团队客户，一旦设置为团队客户则无法变为私有客户!";
            ViewFactory.getAlertDialog(this, "保存提示", message, (dialog, which) -> saveOrUpdateCustomer(), null).show();
        } else {
            saveOrUpdateCustomer();
        }
    }

    private void saveOrUpdateCustomer() {
        // A failed team check stops the save silently here; validateInput is relied on to report
        // the problem.
        if (mTeamInfoViewHelper != null && mTeamInfoViewHelper.isVisible() && !mTeamInfoViewHelper.validateInput()) {
            return;
        }

        // An empty name only shows a toast, and the task is never started.
        if (mBasicInfoView.isNameEmpty()) {
            TextUtil.makeShortToast(this, R.string.customer_name_empty);
        } else {
            new LoadingTask<Void, Customer>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, Customer>() {
                @Override
                public Customer doTask(LoadingTask<Void, Customer> task, Void... voids) throws Exception {
                    BasicInfo basicInfo = mBasicInfoView.getBasicInfo();
                    // A creating way set on the config overrides whatever the basic-info view
                    // reports.
                    if (getConfig().getCreatingWay() != null) {
                        basicInfo.setCreatingWay(getConfig().getCreatingWay());//前面的页面传过来的
                    }
                    // The completeness flag is stored as the string "1" or "0" on the name field.
                    basicInfo.getName().setBaseInfoComplete(basicInfo.baseInfoComplete() ? "1" : "0");

                    // The previous record is read before insertOrUpdatePersonCustomer writes, so
                    // isCustomerFieldModified receives the pre-save state. In create mode the
                    // lookup uses the view's customer id, which has not been assigned yet.
                    Customer old = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getAvailableById(basicInfo.getCustomerId());
                    Customer customer = ProviderFactory.getProvider(CustomerProvider.class).insertOrUpdatePersonCustomer(basicInfo);
                    OperationHelper.isCustomerFieldModified(old);

                    // Team data needs the customer id, so it is written only after the customer
                    // record exists, and only when the team helper is visible. Otherwise team is
                    // null, and the same value goes to saveTracking.
                    Team team = mTeamInfoViewHelper == null || !mTeamInfoViewHelper.isVisible() ? null :
                            mTeamInfoViewHelper.saveTeamInfo(Type.CUSTOMER, customer.getId());
                    saveTracking(customer, team);

                    // Service-manager data is saved on every save, even if its section was never
                    // opened.
                    CustomerEditHelper.insertOrUpdateServiceMangerInfo(CustomerCreateActivity.this, mServiceMangerView.getServiceMangerInfo(), customer);

                    // Writes the first selected tag of each service-manager list, and any customer
                    // groups, as operation records.
                    saveReport(customer, mServiceMangerView.getServiceMangerInfo());

                    Context ctx = CustomerCreateActivity.this;

                    CustomerEditHelper.insertOrUpdateBasicInfo(ctx,mBasicInfoView.getBasicInfo(),customer);
                    // Copies the id back onto the local BasicInfo, so it carries the customer id
                    // from here on even on a first save.
                    basicInfo.setCustomerId(customer.getId());

                    // Geocoding is started for every save, keyed by the customer id and the
                    // CUSTOMER type.
                    GeocodeService.startGeocodeService(ctx, customer.getId(), Type.CUSTOMER);

                    // needSaveOrUpdate is true only if this title was toggled before the save,
                    // since onPartitionToggle marks the view through hasLoaded. Untouched sections
                    // are skipped, so an edit never overwrites stored section data that was never
                    // loaded into the form. The same rule applies to the six blocks below.
                    if (!needSaveOrUpdate(mPersonalInfoTitle)) {
                        ;
                    } else {
                        NewPersonalInfo personalInfo = mPersonalContentView.getNewPersonalInfo();
                        CustomerEditHelper.insertOrUpdateNewPersonalInfo(personalInfo, customer);
                    }

                    if (!needSaveOrUpdate(mFamilyAssetTitle)) {
                        ;
                    } else {
                        CustomerEditHelper.insertOrUpdateNewFamilyAssetInfo(mFamilyAssetContentLayout.getNewFamilyAssetInfo(), customer);
                    }

                    if (!needSaveOrUpdate(mRelationInfoTitle)) {
                        ;
                    } else {
                        CustomerEditHelper.insertOrUpdateNewRelationInfo(mRelationContentLayout.getNewRelationInfo(), customer);
                    }

                    if (!needSaveOrUpdate(mEducationInfoTitle)) {
                        ;
                    } else {
                        CustomerEditHelper.insertOrUpdateNewEducationInfo(mEducationContentLayout.getNewEducationInfo(), customer);
                    }

                    if (!needSaveOrUpdate(mWorkInfoTitle)) {
                        ;
                    } else {
                        CustomerEditHelper.insertOrUpdateNewWorkInfo(mWorkInfoContentLayout.getNewWorkInfo(), customer);
                    }

                    if (!needSaveOrUpdate(mLiveStyleTitle)) {
                        ;
                    } else {
                        CustomerEditHelper.insertOrUpdateNewLiveStyle(mLiveStyleContentLayout.getNewLiveStyleInfo(), customer);
                    }

                    if (!needSaveOrUpdate(mCustomerAndYouTitle)) {
                        ;
                    } else {
                        CustomerEditHelper.insertOrUpdateNewCustomerAndYouInfo(mCustomerAndYouContentLayout.getNewCustomerAndYouInfo(), customer);
                    }

                    // Picture documents are linked to both the customer id and its UUID on every
                    // save, unlike the toggle-gated sections above.
                    String customerUuid = customer.getUUID();
                    NewAdditionPictureInfo additionPictureInfo = mAdditionPictureContentLayout.getNewAdditionPictureInfo();
                    DocumentProviderHelper.update(additionPictureInfo.customerPicture, customer.getId(), customerUuid);

                    // Chooses the operation type. Example: a new customer whose creating way is
                    // CardScanning gets ScanCustomer; any other new customer gets
                    // PersonCustomerCreate; every edit gets PersonCustomerEdit, whatever its
                    // creating way.
                    if (!isEdit()) {
                        if (Customer.CreatingWay.CardScanning == customer.getCreatingWay()) {
                            OperationHelper.buildCustomerOperation(customer, OperationType.ScanCustomer);
                        } else {
                            OperationHelper.buildCustomerOperation(customer, OperationType.PersonCustomerCreate);
                        }
                    } else {
                        OperationHelper.buildCustomerOperation(customer, OperationType.PersonCustomerEdit);
                    }

                    // When the screen was opened from a company, a CompanyAssoc operation is
                    // recorded on that company using this person's name. It is skipped if the
                    // company id no longer resolves.
                    if (mCompanyAssoc) {
                        Customer companyCustomer = ProviderFactory.getProvider(CustomerProvider.class).getById(mCompanyId);
                        if (companyCustomer != null) {
                            OperationHelper.buildCustomerAssoc(companyCustomer, customer.getName(), OperationType.CompanyAssoc);
                        }
                    }

                    // The avatar is saved last, once the final customer id is known.
                    mCustomerBanner.saveAvatar(customer.getId());

                    return customer;
                }

                @Override
                public void onTaskResult(NormalTask.TaskResult<Customer> customerTaskResult) {
                    if (customerTaskResult.isSuccess()) {
                        Customer customer = customerTaskResult.getResult();

                        // The result carries the customer id, table id and name under the
                        // assocCustomer* keys. Any result bundle from the config is merged on top,
                        // so keys in that bundle win.
                        Intent intent = new Intent();
                        intent.putExtra("assocCustomerId", customer.getId());
                        intent.putExtra("assocCustomerTableId", customer.getTableId());
                        intent.putExtra("assocCustomerName", customer.getName());
                        if (getConfig().getResultBundle() != null) {
                            intent.putExtras(getConfig().getResultBundle());
                        }
                        setResult(RESULT_OK, intent);

                        TextUtil.makeShortToast(CustomerCreateActivity.this, R.string.contact_saved);

                        // An immediate sync is requested only when team data could have changed,
                        // that is, when the team helper is visible.
                        if (mTeamInfoViewHelper != null && mTeamInfoViewHelper.isVisible()) {
                            BatchSync.syncImmediateIfAvailable(CustomerCreateActivity.this);
                        }

                        // The callback class is instantiated reflectively and needs an accessible
                        // no-argument constructor. Any failure while creating or running it is
                        // rethrown as a RuntimeException.
                        if (getConfig().getCallbackClass() != null) {
                            try {
                                BaseEditConfig.EditCallback callback = getConfig().getCallbackClass().newInstance();
                                callback.onEditResult(CustomerCreateActivity.this, customer, getConfig().getResultBundle());
                            } catch (Exception e) {throw new RuntimeException(e);}
                        }

                    }

                    // The save event is posted and the screen closes even when the task failed. On
                    // failure no result is set and no toast is shown.
                    EventBus.getDefault().post(new MyEvent(MyEvent.ET_CUSTOMER_SAVE));
                    CustomerCreateActivity.this.finish();
                }
            }).execute();
        }
    }

    private void saveReport(Customer customer, ServiceMangerInfo serviceMangerInfo) {
        // Each of the four tag lists contributes only its first tag's value, or null when the list
        // is empty, under a fixed numeric operation key.
        OperationHelper.saveOperation(customer, "268435494", getTagValue(serviceMangerInfo.getCustomerSourceList()));
        OperationHelper.saveOperation(customer, "268435493", getTagValue(serviceMangerInfo.getCustomerWorthList()));
        OperationHelper.saveOperation(customer, "268435492", getTagValue(serviceMangerInfo.getCustomerStateList()));
        OperationHelper.saveOperation(customer, "268435491", getTagValue(serviceMangerInfo.getCustomerRelationList()));

        // Customer groups are written as one JSON array only when at least one group is selected.
        // An empty or null list writes nothing under that key.
        if(serviceMangerInfo.getCustomerTagList()!= null && serviceMangerInfo.getCustomerTagList().size()>0) {
            List<OperationHelper.CustomerGroupJson> customerGroupList = new ArrayList<OperationHelper.CustomerGroupJson>();
            for(CustomerGroup customerGroup:serviceMangerInfo.getCustomerTagList()) {
                // seqId and group color are turned into strings by concatenation, so a seqId of 12
                // becomes "12" in the JSON.
                OperationHelper.CustomerGroupJson customerGroupJson = new OperationHelper.CustomerGroupJson(customerGroup.getSeqId()+"",customerGroup.getGroupColor()+"",customerGroup.getGroupName());
                customerGroupList.add(customerGroupJson);
            }
            OperationHelper.saveOperation(customer, "customer_group", GsonUtil.bean2json(customerGroupList));
        }

    }

    /**
     * Returns the first tag's value. For example, [A, B] gives A's value, while a null or empty
     * list gives null.
     */
    private String getTagValue(List<Tag> tagList) {
        if(tagList != null && tagList.size() != 0) {
            return tagList.get(0).getValue();
        } else {
            return null;
        }
    }

    public void saveTracking(Customer customer, Team team) {

        // Edit mode records an update tracking entry with id and name. Create mode records a
        // creation entry labelled by the customer's creating way.
        if (isEdit()) {
            TrackingProviderHelper.buildCustomerUpdateTracking(customer.getId(), customer.getName());
        } else {
            TrackingCustomerHelper.trackInfoCreated(customer.getId(), customer.getCreatingWay().label);
        }

    }

    /**
     * Also marks the view as loaded, because hasLoaded sets the tag on its first call. In doTask
     * this no longer matters, since the screen finishes afterwards.
     */
    private boolean needSaveOrUpdate(View view) {
        return hasLoaded(view) ? true : false;
    }

    /**
     * 加载视图中的组件，使得可以初始化一些操作
     */
    public void setupViews() {
        // Each title gets its content view and this activity as toggle listener, which routes
        // expansions to onPartitionToggle.
        mCustomerBanner.hideBasicInfo();
        mBasicInfoTitle.setContentLayout(mBasicInfoView, this);
        mManagerTitleLayout.setContentLayout(mServiceMangerView, this);
        mPersonalInfoTitle.setContentLayout(mPersonalContentView, this);
        mFamilyAssetTitle.setContentLayout(mFamilyAssetContentLayout, this);
        mRelationInfoTitle.setContentLayout(mRelationContentLayout, this);
        mEducationInfoTitle.setContentLayout(mEducationContentLayout, this);
        mWorkInfoTitle.setContentLayout(mWorkInfoContentLayout, this);
        mLiveStyleTitle.setContentLayout(mLiveStyleContentLayout, this);
        mCustomerAndYouTitle.setContentLayout(mCustomerAndYouContentLayout, this);
        mAdditionPictureTitle.setContentLayout(mAdditionPictureContentLayout, this);

        if (mCompanyAssoc){
            // Pre-fills the company link when the screen was opened from a company.
            mBasicInfoView.setAssociatedCompany(mCompanyId,mCompanyName);
        }
        mBasicInfoView.setCustomerBanner(mCustomerBanner);
        mBasicInfoView.hideNumberOperation(true);
        // Until an avatar is loaded, the banner shows the default portrait for a male person
        // customer.
        mCustomerBanner.showHeadPortrait(IPerson.PersonGender.Male.code, CustomerType.Person, null);
        mCustomerBanner.resetTextColor();

        // The helper is bound to the collaboration_team_edit view. Its group changes are forwarded
        // to the basic-info view with the flag true, whereas loadBasicInfo forwards the stored
        // group with false.
        mTeamInfoViewHelper = new TeamInfoViewOwnableHelper(this, findViewById(R.id.collaboration_team_edit));
        mTeamInfoViewHelper.setGroupChangedListener(new TeamInfoViewOwnableHelper.GroupChangedListener() {
            @Override
            public void onGroupChanged(int groupId) {
                mBasicInfoView.notifyGroupChange(groupId, true);
            }
        });

        // Only one source pre-fills the form, tried in this order: the stored customer in edit
        // mode, a phone contact when contactRawId is nonzero, or a BasicInfo from the config. With
        // none of them the form starts empty.
        if (isEdit()) {
            loadBasicInfo();
        } else if (getIntent().getIntExtra("contactRawId", 0) != 0) {
            mTeamInfoViewHelper.setVisible(false);
            loadRecentContactBasicInfo();
        } else if (getConfig().getBasicInfo() != null) {
            mTeamInfoViewHelper.setVisible(false);
            BasicInfo basicInfo = getConfig().getBasicInfo();
            mBasicInfoView.resetViewsByInfo(basicInfo);
            //设置客户图片
            if (!TextUtils.isEmpty(basicInfo.cardPath)) {
                mAdditionPictureContentLayout.addLocalFile(basicInfo.cardPath);
            }
            if (!TextUtils.isEmpty(basicInfo.avatarPath)) {
                mCustomerBanner.setAvatarPath(basicInfo.avatarPath);
            }
            if (basicInfo.attachPathList != null) {
                for (String path : basicInfo.attachPathList) {
                    mAdditionPictureContentLayout.addLocalFile(path);
                }
            }
        }
        // Tag options are loaded on every path, including edit mode.
        loadInfoTags();
    }

    private void loadInfoTags() {
        // Loads the selectable tag options of the basic, personal, family-asset, education, work,
        // lifestyle and customer-and-you views in one background task.
        new LoadingTask<Void, Void>(this).setTaskWorker(new LoadingTask.LoadingTaskWorker<Void, Void>() {
            @Override
            public Void doTask(LoadingTask<Void, Void> task, Void... voids) throws Exception {
                mBasicInfoView.loadNewPersonalInfoTags();
                mPersonalContentView.loadNewPersonalInfoTags();
                mFamilyAssetContentLayout.loadNewFamilyInfoTags();
                mEducationContentLayout.loadNewEducationInfoTags();
                mWorkInfoContentLayout.loadNewWorkInfoTags();
                mLiveStyleContentLayout.loadNewLiveStyleTags();
                mCustomerAndYouContentLayout.loadNewCustomerAndYouTags();
                return null;
            }
        }).execute();
    }

    private void loadRecentContactBasicInfo() {
        // A contactRawId of -1 skips the contacts lookup and uses the contactName and
        // contactPhoneNumber extras directly. Any other nonzero id is passed as the task parameter
        // and read from the phone's contacts.
        if (getIntent().getIntExtra("contactRawId", 0) != -1) {
            new LoadingTask<Integer, BasicInfo>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Integer, BasicInfo>() {

                @Override
                public BasicInfo doTask(LoadingTask<Integer, BasicInfo> task, Integer... param) throws Exception {
                    return AddContactsHelper.getContactsDataFromRawContactId(CustomerCreateActivity.this, param[0]);
                }

                @Override
                public void onTaskResult(NormalTask.TaskResult<BasicInfo> basicInfoTaskResult) {
                    if (basicInfoTaskResult.isSuccess()) {
                        BasicInfo basicInfo = basicInfoTaskResult.getResult();
                        // Contacts data is always marked PhoneBatchImporting before it fills the
                        // form, so a save without a config creating way records that way.
                        basicInfo.setCreatingWay(Customer.CreatingWay.PhoneBatchImporting);
                        mBasicInfoView.resetViewsByInfo(basicInfo);
                    }
                }
            }).execute(getIntent().getIntExtra("contactRawId", 0));
        } else {
            mBasicInfoView.setCustomerName(getIntent().getStringExtra("contactName"));
            mBasicInfoView.addPhone(getIntent().getStringExtra("contactPhoneNumber"));
        }
    }

    private void loadBasicInfo() {
        loadingTask(new LoadingTask.LoadingTaskCallback<Void, BasicInfo>() {
            // Set in doTask on the worker and read in onTaskResult on the main thread. Both stay
            // null when no BasicInfo is found for the table id.
            protected ServiceMangerInfo serviceMangerInfo;
            private Team team;



            @Override
            public BasicInfo doTask(LoadingTask<Void, BasicInfo> task, Void... params) throws Exception {
                BasicInfo basicInfo = CustomerEditHelper.getBasicInfo(CustomerCreateActivity.this, getCustomerTableId());
                if (basicInfo != null) {

                    // Team and service-manager data are loaded only for a found record, keyed by
                    // its customer id and its table id.
                    team = TeamInfoLoader.loadTeamInfo(Type.CUSTOMER, basicInfo.getCustomerId());
                    //经理人的视图展示
                    serviceMangerInfo = CustomerEditHelper.getServiceManagerInfo(a_2.getContext(), getCustomerTableId());
                }
                return basicInfo;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<BasicInfo> taskResult) {
                if (taskResult.isSuccess()) {
                    // A missing record, or one with customer id 0, closes the screen instead of
                    // showing an empty form.
                    if (taskResult.getResult() == null || taskResult.getResult().getCustomerId() == 0) {
                        CustomerCreateActivity.this.finish();
                    } else {
                        mBasicInfoView.resetViewsByInfo(taskResult.getResult());
                        boolean hasAvatar = false;
                        // The team editor is made visible only when the customer already belongs
                        // to a team.
                        if (team != null) {
                            findViewById(R.id.collaboration_team_edit).setVisibility(View.VISIBLE);
                            mTeamInfoViewHelper.showTeamInfo(team);
                            mBasicInfoView.notifyGroupChange(team.getGroupId(), false);
                        }
                        // Fills the service-manager view up front. Its section title is still
                        // unmarked, so the first toggle in edit mode loads the same data again.
                        mServiceMangerView.resetViewByInfo(serviceMangerInfo);

                        // A BasicInfo on the config can add to an edited customer. Its avatar path
                        // replaces the stored avatar, and its attachment paths are appended to the
                        // picture section, whose title is then toggled.
                        BasicInfo tempBasicInfo = getConfig().getBasicInfo();
                        if (tempBasicInfo != null) {
                            if(!TextUtils.isEmpty(tempBasicInfo.avatarPath)) {
                                hasAvatar = true;
                                mCustomerBanner.setAvatarPath(tempBasicInfo.avatarPath);
                            }
                            if (tempBasicInfo.attachPathList != null) {
                                for (String path : tempBasicInfo.attachPathList) {
                                    mAdditionPictureContentLayout.addLocalFile(path);
                                }
                                mAdditionPictureTitle.toggle();
                            }
                        }
                        // The stored avatar document is shown only when the config supplied no
                        // avatar path.
                        if(!hasAvatar) {
                            Document customerDoc = DocumentProviderHelper.getAvatarDoc(taskResult.getResult().getCustomerId());
                            mCustomerBanner.showOssHeader(customerDoc);
                        }
                    }
                }
            }
        });

    }

    /**
     * Runs the callback in a parameterless LoadingTask bound to this activity.
     */
    private <T> void loadingTask(LoadingTask.LoadingTaskCallback<Void, T> ca) {
        new LoadingTask<Void, T>(this).setTaskCallback(ca).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored entirely, including the call to super.
        if(resultCode == RESULT_OK){
            // The team helper gets the first chance. If it consumes the result, no section view
            // and no super call sees it.
            if(mTeamInfoViewHelper!=null && mTeamInfoViewHelper.handleOnActivityResult(requestCode, resultCode, data)){
                return;
            }
            if (data != null) {
                int contactType = data.getIntExtra("type", 0);
                List baseContactList = (List) data.getSerializableExtra("Serializable");
                // Base-info tag results are handled here, apart from the chain below, so that
                // request reaches the basic-info view in both its tag form and its raw form
                // further down.
                if(requestCode == RequestCodes.NEW_BASE_INFO_TAGS){
                    mBasicInfoView.onActivityResult(contactType, baseContactList);
                }

                if(requestCode==RequestCodes.NEW_PERSONAL_TAGS){
                    mPersonalContentView.onActivityResult(contactType,baseContactList);
                }else if(requestCode==RequestCodes.NEW_FAMILY_ASSET_TAGS){
                    // Only the family-asset section takes an index, from the position extra
                    // (default 0), to know which entry changed. The relation section always
                    // receives 0.
                    int changeIndex = data.getIntExtra("position", 0);
                    mFamilyAssetContentLayout.onActivityResult(contactType,baseContactList,changeIndex);
                }else if(requestCode==RequestCodes.NEW_RELATION_TAGS){
                    mRelationContentLayout.onActivityResult(contactType,baseContactList,0);
                }else if(requestCode==RequestCodes.NEW_EDUCATION_TAGS){
                    mEducationContentLayout.onActivityResult(contactType,baseContactList);
                }else if(requestCode==RequestCodes.NEW_WORK_TAGS){
                    mWorkInfoContentLayout.onActivityResult(contactType,baseContactList);
                }else if(requestCode==RequestCodes.NEW_LIFESTYLE_TAGS){
                    mLiveStyleContentLayout.onActivityResult(contactType,baseContactList);
                }else if(requestCode==RequestCodes.NEW_CUSTOMER_AND_YOUT_TAGS){
                    mCustomerAndYouContentLayout.onActivityResult(contactType,baseContactList);
                }else if(requestCode==RequestCodes.CUSTOMER_SERVICE_MANAGER){
                    mServiceMangerView.onActivityResult(contactType,(Tag) data.getSerializableExtra("selectionReturn"));
                }else if(requestCode==RequestCodes.CUSTOMER_GROUP_MULTI_SELECT){
                    mServiceMangerView.resetGroupTag((ArrayList<CustomerGroup>)data.getSerializableExtra("selectionReturn"));
                }else if(requestCode==PictureConfig.CHOOSE_REQUEST){
                    mAdditionPictureContentLayout.onActivityResult(requestCode, resultCode, data);
                }

                // The basic-info view receives every result that carries data, whatever the
                // request code, on top of any section-specific handling above.
                mBasicInfoView.onActivityResult(requestCode,resultCode,data);
            }

            // The banner gets CHOOSE_REQUEST even when data is null, unlike the picture section above.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                mCustomerBanner.onActivityResult(requestCode, resultCode, data);
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPartitionToggle(boolean expanded, final View view) {
        if (expanded) {
            // The 200 ms delay lets the expand animation finish, so the scroll target uses the
            // section's final position. Example: a title at y=800 with height 60 scrolls to 860,
            // bringing its bottom edge into view.
            mHandler.postDelayed(() -> {//等待动画执行完毕
                mScrollView.smoothScrollTo(0, (int) (view.getY() +view.getHeight()));
            }, 200);

        }

        // hasLoaded runs first and marks the title even in create mode, which is what later lets
        // doTask save that section. Example: in edit mode the first toggle of personal_layout
        // loads personal data; later toggles only expand or collapse.
        if (!hasLoaded(view) && isEdit()) {
            if (view.getId() == R.id.layout_service_manager_section) {
                loadServiceManagerInfo();
            } else if (view.getId() == R.id.personal_layout) {
                loadNewPersonalInfo();
            } else if (view.getId() == R.id.family_asset_layout) {
                loadNewFamilyAssetInfo();
            } else if (view.getId() == R.id.relation_layout) {
                loadNewRelationsInfo();
            } else if (view.getId() == R.id.education_this_layout) {
                loadNewEducation();
            } else if (view.getId() == R.id.work_info_layout) {
                loadNewWorkInfo();
            } else if (view.getId() == R.id.live_style_layout) {
                loadNewLiveStyleInfoData();
            } else if (view.getId() == R.id.customer_and_you_layout) {
                loadNewCustomerAndYouInfo();
            } else if (view.getId() == R.id.addition_picture_layout) {
                loadNewAdditionPictureInfo();
            }
        }
    }

    /**
     * All section loaders share one pattern: read by the current table id on a worker thread, then
     * reset the content view only if the task succeeded. A failed load leaves the form empty but
     * the title already marked as loaded.
     */
    private void loadNewAdditionPictureInfo() {
        loadingTask(new LoadingTask.LoadingTaskCallback<Void, NewAdditionPictureInfo>() {

            @Override
            public NewAdditionPictureInfo doTask(LoadingTask<Void, NewAdditionPictureInfo> task, Void... params) throws Exception {
                return CustomerEditHelper.getNewAdditionPictureInfo(CustomerCreateActivity.this, getCustomerTableId());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<NewAdditionPictureInfo> taskResult) {
                if (taskResult.isSuccess()) {
                    mAdditionPictureContentLayout.resetViewByInfo(taskResult.getResult());
                }
            }
        });
    }

    private void loadNewLiveStyleInfoData() {
        loadingTask(new LoadingTask.LoadingTaskCallback<Void, NewLiveStyleInfo>() {

            @Override
            public NewLiveStyleInfo doTask(LoadingTask<Void, NewLiveStyleInfo> task, Void... params) throws Exception {
                return CustomerEditHelper.getNewLiveStyleInfo(CustomerCreateActivity.this, getCustomerTableId());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<NewLiveStyleInfo> taskResult) {
                if (taskResult.isSuccess()) {
                    mLiveStyleContentLayout.resetViewByInfo(taskResult.getResult());
                }
            }
        });
    }

    private void loadNewCustomerAndYouInfo() {
        loadingTask(new LoadingTask.LoadingTaskCallback<Void, NewCustomerAndYouInfo>() {

            @Override
            public NewCustomerAndYouInfo doTask(LoadingTask<Void, NewCustomerAndYouInfo> task, Void... params) throws Exception {
                return CustomerEditHelper.getNewCustomerAndYouInfo(CustomerCreateActivity.this, getCustomerTableId());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<NewCustomerAndYouInfo> taskResult) {
                if (taskResult.isSuccess()) {
                    mCustomerAndYouContentLayout.resetViewByInfo(taskResult.getResult());
                }
            }
        });
    }

    private void loadNewWorkInfo() {
        loadingTask(new LoadingTask.LoadingTaskCallback<Void, NewWorkInfo>() {

            @Override
            public NewWorkInfo doTask(LoadingTask<Void, NewWorkInfo> task, Void... params) throws Exception {
                return CustomerEditHelper.getNewWorkInfo(CustomerCreateActivity.this, getCustomerTableId());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<NewWorkInfo> taskResult) {
                if (taskResult.isSuccess()) {
                    mWorkInfoContentLayout.resetViewByInfo(taskResult.getResult());
                }
            }
        });
    }

    private void loadNewFamilyAssetInfo() {
        loadingTask(new LoadingTask.LoadingTaskCallback<Void, NewFamilyAssetInfo>() {

            @Override
            public NewFamilyAssetInfo doTask(LoadingTask<Void, NewFamilyAssetInfo> task, Void... params) throws Exception {
                return CustomerEditHelper.getNewFamilyAssetInfo(CustomerCreateActivity.this, getCustomerTableId());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<NewFamilyAssetInfo> taskResult) {
                if (taskResult.isSuccess()) {
                    mFamilyAssetContentLayout.resetViewByInfo(taskResult.getResult());
                }
            }
        });
    }

    /**
     * Relations are applied through resetViewByRelations rather than resetViewByInfo.
     */
    private void loadNewRelationsInfo() {
        loadingTask(new LoadingTask.LoadingTaskCallback<Void, NewRelationInfo>() {

            @Override
            public NewRelationInfo doTask(LoadingTask<Void, NewRelationInfo> task, Void... params) throws Exception {
                return CustomerEditHelper.getNewRelationInfo(CustomerCreateActivity.this, getCustomerTableId());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<NewRelationInfo> taskResult) {
                if (taskResult.isSuccess()) {
                    mRelationContentLayout.resetViewByRelations(taskResult.getResult());
                }
            }
        });
    }

    private void loadNewEducation() {
        loadingTask(new LoadingTask.LoadingTaskCallback<Void, NewEducationInfo>() {
            @Override
            public NewEducationInfo doTask(LoadingTask<Void, NewEducationInfo> task, Void... params) throws Exception {
                return CustomerEditHelper.getNewEducationInfo(CustomerCreateActivity.this, getCustomerTableId());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<NewEducationInfo> taskResult) {
                if (taskResult.isSuccess()) {
                    mEducationContentLayout.resetViewByInfo(taskResult.getResult());
                }
            }
        });
    }

    private void loadNewPersonalInfo() {
        loadingTask(new LoadingTask.LoadingTaskCallback<Void, NewPersonalInfo>() {
            @Override
            public NewPersonalInfo doTask(LoadingTask<Void, NewPersonalInfo> task, Void... params) throws Exception {
                return CustomerEditHelper.getNewPersonalInfo(CustomerCreateActivity.this, getCustomerTableId());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<NewPersonalInfo> taskResult) {
                if (taskResult.isSuccess()) {
                    mPersonalContentView.resetViewByInfo(taskResult.getResult());
                }
            }
        });
    }

    /**
     * Reloads what loadBasicInfo already placed in the service-manager view, this time through the
     * activity context.
     */
    private void loadServiceManagerInfo() {
        loadingTask(new LoadingTask.LoadingTaskCallback<Void, ServiceMangerInfo>() {

            @Override
            public ServiceMangerInfo doTask(LoadingTask<Void, ServiceMangerInfo> task, Void... params) throws Exception {

                return CustomerEditHelper.getServiceManagerInfo(CustomerCreateActivity.this, getCustomerTableId());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<ServiceMangerInfo> taskResult) {
                if (taskResult.isSuccess()) {
                    mServiceMangerView.resetViewByInfo(taskResult.getResult());
                }
            }
        });
    }

    /**
     * 判断当前view是否已经loaded，首次调用时会给view设置标记
     * <p/>
     * Loaded的判断标准为：ViewTag的值是否为null
     *
     * @param view 分区标题视图
     * @return 调用前是否已经loaded
     */
    private boolean hasLoaded(View view) {
        Object tag = view.getTag();
        if (tag == null) {
            view.setTag(new Object());
        }

        // Returns the state from before this call. Example: the first call on a title sees a null
        // tag, sets one and returns false; every later call returns true. onPartitionToggle and
        // needSaveOrUpdate share this one mark.
        return tag != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts ET_CUSTOMER_CLOSE every time the screen is destroyed, whether or not anything was saved.
        EventBus.getDefault().post(new MyEvent(MyEvent.ET_CUSTOMER_CLOSE));
    }


    /**
     * Launch options specific to this screen, on top of BaseEditConfig. Each setter returns the
     * same config so calls can be chained before redirectTo.
     */
    public static class CustomerEditConfig extends BaseEditConfig {

        /**
         * When set, this replaces the creating way read from the form at save time.
         */
        private Customer.CreatingWay mCreatingWay;
        /**
         * A form pre-fill. In create mode it fills the whole form; in edit mode only its avatar
         * and attachment paths are used.
         */
        private BasicInfo mBasicInfo;

        public CustomerEditConfig setCustomInOutAnim() {
            // Uses a bottom slide-in for opening and a 200 ms fade-out for closing.
            return (CustomerEditConfig) setInOutAnim(new int[]{R.anim.bottom_in, R.anim.fade_out_duration_200});
        }

        public CustomerEditConfig setCreatingWay(Customer.CreatingWay creatingWay) {
            mCreatingWay = creatingWay;
            return this;
        }

        public Customer.CreatingWay getCreatingWay() {
            return mCreatingWay;
        }

        public CustomerEditConfig setBasicInfo(BasicInfo basicInfo) {
            mBasicInfo = basicInfo;
            return this;
        }

        public BasicInfo getBasicInfo() {
            return mBasicInfo;
        }
    }
}
