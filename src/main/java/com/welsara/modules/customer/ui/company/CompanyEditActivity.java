/*
 * Lets the user create a company customer or edit an existing one, then saves it with contact
 * details, groups, tags and team. onCreate takes one of three start paths from the intent extras:
 * load a company by local id on a LoadingTask, prefill from a contact, or start blank. Each path
 * ends in setupViews, which fills the banner and selectors. Picker screens report back through
 * onActivityResult, which updates the shared selection fields. The title bar action validates
 * input, then runs saveOrUpdateCompany, team saving and tracking on a LoadingTask before finishing
 * with a result.
 */
package com.welsara.modules.customer.ui.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.View;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.Type;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.util.TextUtil;
import com.welsara.common.widget.LabelValueEditLayout;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.collaboration.ui.team.TeamInfoLoader;
import com.welsara.modules.collaboration.ui.team.TeamInfoViewOwnableHelper;
import com.welsara.modules.contacts.provider.impl.CallProvider;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.ImColumns;
import com.welsara.modules.customer.data.columns.data.NameColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.columns.data.WebsiteColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.impl.CustomerDataProvider;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerProviderHelper;
import com.welsara.modules.customer.ui.CustomerBanner;
import com.welsara.modules.customer.ui.edit.items.AddressAddMultiView;
import com.welsara.modules.customer.ui.edit.items.LabelValueAddMultiView;
import com.welsara.modules.customer.ui.edit.sections.BasicInfoView;
import com.welsara.modules.customer.ui.group.CustomerGroupHelper;
import com.welsara.modules.customer.ui.group.CustomerGroupTagSelectActivity;
import com.welsara.modules.customer.ui.phone.AddContactsHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.modules.tags.ui.TagsSelectActivity;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.support.amap.GeocodeService;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyEditActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    /**
     * Set from the "boolean" intent extra. When true, a successful save returns the new company's
     * id, type and name to the caller instead of a bare RESULT_OK.
     */
    private boolean mFromPersonAssoc;

    @ViewInject(R.id.customer_banner)
    private CustomerBanner mCustomerBanner;
    @ViewInject(R.id.company_name)
    private LabelValueEditLayout mNameLayout;
    @ViewInject(R.id.industry_layout)
    private LabelValueSelectLayout mIndustryLayout;
    @ViewInject(R.id.contact_group_layout)
    private LabelValueSelectLayout mGroupChooseLayout;

    @ViewInject(R.id.layout_service_customer_state)
    private LabelValueSelectLayout mCustomerStateLayout;
    @ViewInject(R.id.layout_service_customer_relation)
    private LabelValueSelectLayout mCustomerRelationLayout;
    @ViewInject(R.id.layout_service_customer_worth)
    private LabelValueSelectLayout mCustomerWorthLayout;
    @ViewInject(R.id.layout_service_customer_source)
    private LabelValueSelectLayout mCustomerSourceLayout;

    @ViewInject(R.id.contact_phone_layout)
    private LabelValueAddMultiView mPhoneLayout;

    @ViewInject(R.id.contact_im_layout)
    private LabelValueAddMultiView mIMLayout;

    @ViewInject(R.id.contact_email_layout)
    private LabelValueAddMultiView mEmailLayout;

    @ViewInject(R.id.contact_address_layout)
    private AddressAddMultiView mAddressLayout;

    @ViewInject(R.id.website_layout)
    private LabelValueAddMultiView mWebSiteLayout;
    @ViewInject(R.id.remark_layout)
    private LabelValueEditLayout mRemarkLayout;

    private TeamInfoViewOwnableHelper mTeamInfoViewHelper;

    /**
     * Portrait bytes shown in the banner and written on save. They come from the loaded company or
     * from the picture-edit result, and stay null for a new company until a picture is chosen.
     */
    private byte[] mHeadPortrait;

    /**
     * Null when creating until saveOrUpdateCompany builds it. When editing it holds the loaded
     * company, whose BasicInfo is later used as the old data during save.
     */
    private Customer mCompany;
    /**
     * Local id from the _ID extra. 0 means create mode, which drives the title and the choice of
     * start path in onCreate.
     */
    private int mCompanyTableId;

    private List<Tag> mIndustryTagList = new ArrayList<>();
    /**
     * Groups shown in the group selector and linked on save. They are replaced wholesale by the
     * loaded company's list or by the group picker's result.
     */
    private ArrayList<CustomerGroup> mSelectedGroups = new ArrayList<CustomerGroup>();


    /**
     * Each of these four lists holds at most one tag once processMangerData has run. For an edited
     * company, worth, relation and state are loaded in the background, while the source list is
     * never loaded here.
     */
    protected List<Tag> mCustomerWorthList = new ArrayList<>();
    protected List<Tag> mCustomerRelationList = new ArrayList<>();
    protected List<Tag> mCustomerStateList = new ArrayList<>();
    protected List<Tag> mCustomerSourceList = new ArrayList<>();

    /**
     * Opens the screen in create mode with a slide-in animation. The cast means context must be an
     * Activity, or a ClassCastException is thrown after startActivity.
     */
    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, CompanyEditActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.fade_out_duration_200);
    }

    /**
     * Opens the screen in edit mode for the given local id without expecting a result.
     */
    public static void redirectToEdit(Context context, int companyId) {
        Intent intent = new Intent(context, CompanyEditActivity.class);
        intent.putExtra(BaseColumns._ID, companyId);
        context.startActivity(intent);
    }


    /**
     * Convenience overload that uses RequestCodes.CUSTOMER_EDIT as the request code.
     */
    public static void redirectToEditForResult(Activity context, int companyId) {
        redirectToEditForResult(context, companyId, RequestCodes.CUSTOMER_EDIT);
    }


    /**
     * Sets the "boolean" extra to true so onCreate sets mFromPersonAssoc. The caller then receives
     * the assoc extras in onActivityResult after a save.
     */
    public static void redirectToEditForResult(Activity context, int companyId, int requestCode) {
        Intent intent = new Intent(context, CompanyEditActivity.class);
        intent.putExtra(BaseColumns._ID, companyId);
        intent.putExtra("boolean", true);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses "add" wording when mCompanyTableId is 0 and "edit" wording otherwise, so the field must
     * be set before the title bar is configured.
     */
    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(mCompanyTableId == 0 ? R.string.add_company : R.string.contact_company_edit)
            .showAction("保存");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras are read before super.onCreate, so mCompanyTableId is already set whenever
        // the base class calls back into this activity.
        mCompanyTableId = getIntent().getIntExtra(BaseColumns._ID, 0);
        mFromPersonAssoc = getIntent().getBooleanExtra("boolean", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_company_edit_contentview);
        findViewById(com.welsara.base.R.id.titlebar_line).setVisibility(View.GONE);
        ViewUtils.inject(this);
        // A nonzero id means edit. Otherwise a contactRawId extra of 0 means a blank form, and any
        // other value prefills from a contact; in every branch setupViews runs last.
        if (mCompanyTableId != 0) {
            loadCompanyInfo();
        } else {
            if (getIntent().getIntExtra("contactRawId", 0) != 0) {
                loadRecentContactBascInfo();
            } else {
                setupViews();
            }
        }



        // Runs right after the load task is started, so the banner's basic info is hidden even
        // while loading is still in progress.
        mCustomerBanner.hideBasicInfo();
    }

    /**
     * A contactRawId of -1 means there is no raw contact row, so only the contactName and
     * contactPhoneNumber extras are used. Any other nonzero id is loaded from the contacts store
     * in the background.
     */
    private void loadRecentContactBascInfo() {
        if (getIntent().getIntExtra("contactRawId", 0) != -1) {
            new LoadingTask<Integer, BasicInfo>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Integer,BasicInfo>() {

                @Override
                public BasicInfo doTask(LoadingTask<Integer, BasicInfo> task, Integer... params) throws Exception {

                    return AddContactsHelper.getContactsDataFromRawContactId(CompanyEditActivity.this, params[0]);
                }

                @Override
                public void onTaskResult(NormalTask.TaskResult<BasicInfo> result) {
                    // On failure the name, remark and contact lists stay empty, but setupViews
                    // still runs so the form is usable.
                    if (result.isSuccess()) {
                        mNameLayout.setText(getIntent().getStringExtra("contactName"));
                        mRemarkLayout.setText(result.getResult().getRemark());
                        resetBasicInfoViews(result.getResult());
                    }
                    setupViews();

                }

            }).execute(getIntent().getIntExtra("contactRawId", 0));

        } else {
            // This path prefills only the name and a single phone entry, converted from the raw
            // number string.
            mNameLayout.setText(getIntent().getStringExtra("contactName"));
            mPhoneLayout.addView(BasicInfoView.convertRecentContactPhone(getIntent().getStringExtra("contactPhoneNumber")));
            setupViews();
        }
    }

    /**
     * Everything slow runs in doTask: the company row, its BasicInfo, its team info and three
     * reference tag lists. The tag lists are assigned straight to the fields from the worker
     * thread and are read only after onTaskResult calls setupViews.
     */
    private void loadCompanyInfo() {
        new LoadingTask<Integer, Customer>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Integer, Customer>() {

            @Override
            public Customer doTask(LoadingTask<Integer, Customer> task, Integer... params) throws Exception {
                Customer company = ProviderFactory.getProvider(CustomerProvider.class)
                        .getByLocalId(params[0]);
                if (company != null) {
                    company.setBasicInfo(CustomerProviderHelper.buildCompanyBasicInfo(CompanyEditActivity.this, company.getId()));
                    TeamInfoLoader.loadTeamInfo(company.getCustomerType(), company.getId(),company);
                    // loadRefTags results are stored as-is, which is why setupViews guards these
                    // three lists against null.
                    mCustomerWorthList = TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH, company.getId());
                    mCustomerRelationList = TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION, company.getId());
                    mCustomerStateList = TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE, company.getId());
                }
                return company;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Customer> result) {
                // An unknown id closes the screen instead of showing an empty form.
                if (result.getResult() == null) {
                    CompanyEditActivity.this.finish();
                } else {
                    mCompany = result.getResult();
                    // The group list is cast to ArrayList, because mSelectedGroups is later passed
                    // to the group picker and replaced from a serializable extra.
                    mSelectedGroups = (ArrayList<CustomerGroup>) mCompany.getBasicInfo().getGroupList();
                    setupViews();

                }
            }

        }).execute(mCompanyTableId);
    }

    /**
     * Must run after mCompany, or the prefilled contact data, is in place. A new company gets the
     * full industry tag list for owner id 0, while an edited one gets its own industry tags from
     * BasicInfo.
     */
    private void setupViews() {
        mCustomerBanner.hideNumberOperation(true);
        mCustomerBanner.resetTextColor();
        mTeamInfoViewHelper = new TeamInfoViewOwnableHelper(CompanyEditActivity.this,
                findViewById(R.id.collaboration_team_edit));

        // Mirrors every edit of the name field into the banner, including the setText calls made
        // just below.
        mNameLayout.setEditTextChangedLister( s -> mCustomerBanner.setCustomerName(s.toString()));

        if (mCompany != null) {
            mTeamInfoViewHelper.showTeamInfo(mCompany.getTeam());
            mNameLayout.setText(mCompany.getName());
            mNameLayout.setEditSelection();
            mHeadPortrait = mCompany.getHeadPortrait();
            mRemarkLayout.setText(mCompany.getRemark());
            resetBasicInfoViews(mCompany.getBasicInfo());
            mIndustryTagList = mCompany.getBasicInfo().getIndustryTagList();
        } else {
            mIndustryTagList = TagProvider.loadTags(TagTypes.INDUSTRY, 0);
        }
        mCustomerBanner.showHeadPortrait(0, CustomerType.Company, mHeadPortrait);
        mIndustryLayout.setText(TagProvider.buildSelectedTagString(mIndustryTagList));
        mGroupChooseLayout.setText(CustomerGroupHelper.buildConcatGroupsName(mSelectedGroups));

        // An empty string is shown when a loaded list is null. On a new company these lists are
        // still the empty ArrayLists from the field initialisers.
        mCustomerRelationLayout.setText(mCustomerRelationList == null ? "" :TagProvider.buildSelectedTagString(mCustomerRelationList));
        mCustomerWorthLayout.setText(mCustomerWorthList == null ? "" :TagProvider.buildSelectedTagString(mCustomerWorthList));
        mCustomerStateLayout.setText(mCustomerStateList == null ? "" : TagProvider.buildSelectedTagString(mCustomerStateList));
    }

    /**
     * Adds entries to the multi-item views without clearing them first, so calling this twice
     * would duplicate rows.
     */
    private void resetBasicInfoViews(BasicInfo basicInfo) {

        mPhoneLayout.addView(basicInfo.getPhoneList());
        mAddressLayout.addView(basicInfo.getAddressList());
        mIMLayout.addView(basicInfo.getIMList());
        mEmailLayout.addView(basicInfo.getEmailList());
        mWebSiteLayout.addView(basicInfo.getWebsiteList());
    }

    /**
     * All four pickers share REQUESTCODE_MANAGER. onActivityResult tells their results apart by
     * the "type" extra the picker returns, not by the request code.
     */
    @OnClick(R.id.layout_service_customer_worth)
    private void onCustomerWorthClick(View view){
        TagsSelectActivity.redirectToSelect(this, TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH, "", mCustomerWorthList,false,REQUESTCODE_MANAGER);
    }

    @OnClick(R.id.layout_service_customer_relation)
    private void onCustomerRelationClick(View view){
        TagsSelectActivity.redirectToSelect(this, TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION, "", mCustomerRelationList,false,REQUESTCODE_MANAGER);
    }

    @OnClick(R.id.layout_service_customer_state)
    private void onCustomerStateClick(View view){
        TagsSelectActivity.redirectToSelect(this, TagTypes.SERVICE_MANAGER_CUSTOMER_STATE, "", mCustomerStateList,false,REQUESTCODE_MANAGER);
    }

    @OnClick(R.id.layout_service_customer_source)
    private void onCustomerSourceClick(View view){
        TagsSelectActivity.redirectToSelect(this, TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE, "", mCustomerSourceList,false,REQUESTCODE_MANAGER);
    }


    /**
     * The picker receives the current selection and returns the full new list under
     * REQUESTCODE_GROUP_SELECT.
     */
    @OnClick(R.id.contact_group_layout)
    private void selectGroup(View view) {
        CustomerGroupTagSelectActivity.redirectToSelect(CompanyEditActivity.this, mSelectedGroups);
    }

    /**
     * Validation order: team input first, then a non-empty company name. Both checks run on the UI
     * thread, and either one stops the save before any task starts.
     */
    @Override
    public void doTitlebarAction(View actionView) {

        if (!mTeamInfoViewHelper.validateInput()) {
            return;
        }

        if (TextUtils.isEmpty(mNameLayout.getText())) {
            TextUtil.makeShortToast(CompanyEditActivity.this, R.string.customer_company_name_empty);
            return;
        }
        new LoadingTask<Void, Void>(CompanyEditActivity.this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, Void>() {

            // True when the name is already used in the selected group. It stays false for private
            // teams because that check is skipped, and it also suppresses the success handling in
            // onTaskResult.
            private boolean isHasSaveCompany ;
            @Override
            public Void doTask(LoadingTask<Void, Void> task, Void... params) throws Exception {
                if (!mTeamInfoViewHelper.isPrivate()) {
                    // The current company's id, or 0 for a new one, is passed so the company does
                    // not clash with its own name when edited.
                    isHasSaveCompany = GroupProviderHelper.validateGroupCompanyName(mHandler, mTeamInfoViewHelper.getSelectGroupId(),
                            mNameLayout.getText(), mCompany != null ? mCompany.getId() : 0);
                }
                if (!isHasSaveCompany) {
                    // This is decided before saving, because saveOrUpdateCompany creates mCompany,
                    // and afterwards a new company could no longer be told apart from an edited
                    // one.
                    boolean isEdit = (mCompany != null && mCompany.getId() != 0);
                    saveOrUpdateCompany(isEdit);
                    // Relies on saveOrUpdateCompany having set mCompany, so the team is saved
                    // under the company's id.
                    Team team = mTeamInfoViewHelper.saveTeamInfo(Type.CUSTOMER, mCompany.getId());
                    saveTracking(team, isEdit);
                }
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                // Nothing is shown or closed on a name clash or an exception, so the form stays
                // open for correction.
                if (isHasSaveCompany || !result.isSuccess()) {
                    return;
                }
                if (mFromPersonAssoc) {
                    Intent intent = new Intent();
                    intent.putExtra("assocCustomerId", mCompany.getId());
                    intent.putExtra("assocCustomerType", CustomerType.Company);
                    intent.putExtra("assocCustomerName", mCompany.getName());
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                TextUtil.makeShortToast(CompanyEditActivity.this, "已保存");
                CompanyEditActivity.this.finish();
                // Requests an immediate sync after the screen is finished, so the newly written
                // rows are included.
                BatchSync.syncImmediateIfAvailable(CompanyEditActivity.this);
            }
        }).execute();


    }

    /**
     * Runs on the LoadingTask worker thread. The customer row is written before every other write,
     * because all later writes are keyed by mCompany.getId().
     */
    private void saveOrUpdateCompany(boolean isEdit) {

        if (mCompany == null) {
            mCompany = new Customer();
        }
        String companyName = mNameLayout.getText();
        mCompany.setName(companyName);
        mCompany.setCustomerType(CustomerType.Company);
        mCompany.buildSortKey();
        mCompany.setRemark(mRemarkLayout.getText());
        mCompany.setHeadPortrait(mHeadPortrait);
        // Builds a comma-joined list of phone values. For "123" and "456" the buffer becomes
        // ",123,456", then substring(1) gives "123,456". With no phones an empty string is stored.
        StringBuffer phoneLookup = new StringBuffer();
        for (LabelValue labelValue : mPhoneLayout.getBuiltList()){
            phoneLookup.append(",");
            phoneLookup.append(labelValue.getValue());
        }
        mCompany.setPhoneLookup(phoneLookup.length() > 0 ? phoneLookup.substring(1) : "");
        mCompany.getId();
        ProviderFactory.getProvider(CustomerProvider.class).insertOrUpdate(mCompany);


        CustomerGroupHelper.insertOrUpdateCustomerGroupLink(CompanyEditActivity.this, mSelectedGroups,
                mCompany.getId());
        OperationHelper.buildCustomerOperation(mCompany, isEdit ? OperationType.CompanyCustomerEdit : OperationType.CompanyCustomerCreate);
        CustomerDataProvider dataProvider = ProviderFactory.getProvider(CustomerDataProvider.class);
        
        // BasicInfo is non-null only for a company loaded in edit mode, and provides the stored
        // name record and old phone list.
        BasicInfo oldInfo = mCompany.getBasicInfo();
        
        // 更新姓名
        Name nameItem;
        // The stored name record is reused so it is updated, not duplicated. Its modified flag is
        // 1 only when the text differs from the stored name; for example "Acme" renamed to "Acme
        // Ltd" gives 1, an unchanged name gives 0.
        if (oldInfo != null && oldInfo.getName() != null) {
        	Name nameDataItem = oldInfo.getName();
        	nameDataItem.setModifiedFlag(!companyName.equals(nameDataItem.getName()) ? 1 : 0);
        	nameDataItem.setName(companyName);
        	nameItem = nameDataItem;
        } else {
        	nameItem = new Name();
            nameItem.setName(companyName);
        }
        dataProvider.insertOrUpdateDataItem(NameColumns.INSTANCE, nameItem, mCompany.getId());
        
        dataProvider.insertOrUpdateAddressList(mAddressLayout.getBuiltList(), mCompany.getId());
        // Starts geocoding right after the address rows are written, for the company's id and
        // type.
        GeocodeService.startGeocodeService(this, mCompany.getId(), mCompany.getCustomerType());
        dataProvider.insertOrUpdateLabelValueList(ImColumns.INSTANCE,
                mIMLayout.getBuiltList(), mCompany.getId());
        dataProvider.insertOrUpdateLabelValueList(EmailColumns.INSTANCE,
                mEmailLayout.getBuiltList(), mCompany.getId());
        dataProvider.insertOrUpdateLabelValueList(WebsiteColumns.INSTANCE,
                mWebSiteLayout.getBuiltList(), mCompany.getId());
        // Industry and the three service-manager lists are saved as reference tags under the
        // company id. The source list is not saved here.
        TagProvider.saveRefTags(TagTypes.INDUSTRY, mCompany.getId(), mIndustryTagList);


        TagProvider.saveRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH, mCompany.getId(), mCustomerWorthList);
        TagProvider.saveRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION, mCompany.getId(), mCustomerRelationList);
        TagProvider.saveRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE, mCompany.getId(), mCustomerStateList);

        // For each phone entry, call logs are deleted against the old phone list. A contact record
        // is added only for entries whose delete flag is 0, which excludes rows the user removed.
        CallProvider callProvider = ProviderFactory.getProvider(CallProvider.class);
        for (LabelValue lv : mPhoneLayout.getBuiltList()) {
            callProvider.deleteCallLog(oldInfo.getPhoneList(), lv);
            if (lv.getDeleteFlag() == 0) {
                CallHelper.addContactRecord(CompanyEditActivity.this, mCompany.getId(),
                        mCompany.getCustomerType(), lv.getValue());
            }
        }
        // The phone rows are written after the call-log loop, which compares against oldInfo's
        // phone list.
        dataProvider.insertOrUpdateLabelValueList(PhoneColumns.INSTANCE,
                mPhoneLayout.getBuiltList(), mCompany.getId());
    }

    /**
     * The team parameter is not read; the tracking entry depends only on isEdit.
     */
    private void saveTracking(Team team, boolean isEdit) {
        if (isEdit) {
            TrackingProviderHelper.trackInfoUpdated(Type.CUSTOMER, mCompany.getId(), mCompany.getName());
        } else {
            TrackingProviderHelper.trackInfoCreated(Type.CUSTOMER, mCompany.getId(), mCompany.getName());
        }
    }

    /**
     * Any non-OK result, including cancel, is ignored. The team helper then gets the first chance
     * to consume the result; if it does, no other handler runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {



        if (resultCode != RESULT_OK) {
            return;
        }

        // handle team
        if (mTeamInfoViewHelper.handleOnActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // The industry and group pickers each return the whole new selection, which replaces the
        // field and refreshes its label. Picture and address results update the banner and the
        // address view.
        if (requestCode == REQUESTCODE_TAGSELECT) {
            mIndustryTagList = (List<Tag>) data.getSerializableExtra("Serializable");
            mIndustryLayout.setText(TagProvider.buildSelectedTagString(mIndustryTagList));
        } else if (requestCode == REQUESTCODE_GROUP_SELECT) {
            mSelectedGroups = (ArrayList<CustomerGroup>) data.getSerializableExtra("selectionReturn");
            mGroupChooseLayout.setText(CustomerGroupHelper.buildConcatGroupsName(mSelectedGroups));
        } else if (requestCode == REQUESTCODE_EDITHEADPICTURE) {
            mHeadPortrait = data.getByteArrayExtra("image_data");
            mCustomerBanner.showHeadPortrait(0, CustomerType.Company, mHeadPortrait);
        } else if (requestCode == REQUESTCODE_BINDADDDRESS) {
            mAddressLayout.onActivityResult(data);
        } else if (requestCode == REQUESTCODE_MANAGER) {
            // "type" tells which of the four single-choice tag pickers sent the result, since they
            // share one request code.
            int type = data.getIntExtra("type", 0);
            Tag select = (Tag) data.getSerializableExtra("selectionReturn");
            processMangerData(type,select);
        }
    }

    /**
     * The picker receives the company id, or 0 for a new company, together with the current
     * industry tags.
     */
    @OnClick(R.id.industry_layout)
    private void industrySelect(View view) {
        TagsActivity.redirectToForResult(CompanyEditActivity.this,
                TagTypes.INDUSTRY,
                mCompany != null ? mCompany.getId() : 0,
                (ArrayList<Tag>) mIndustryTagList,
                REQUESTCODE_TAGSELECT);
    }

    /**
     * Request codes for the pickers this screen handles; each value must stay distinct so
     * onActivityResult can route results.
     */
    private static final int REQUESTCODE_MANAGER = 1010;
    private static final int REQUESTCODE_TAGSELECT = 1007;
    private static final int REQUESTCODE_GROUP_SELECT = 1003;
    private static final int REQUESTCODE_EDITHEADPICTURE = 4096;
    private static final int REQUESTCODE_BINDADDDRESS = 4000;
    /**
     * Makes each service-manager field single-choice: the matching list is cleared and then holds
     * only the picked tag. The value 无 clears the label and leaves the list empty, so saving
     * stores no tag. A type that matches no case changes nothing except the tag's checked state.
     */
    protected void processMangerData(int type, Tag selectTag) {
        // The tag is marked checked before being stored, so the list passed back to the picker
        // shows it as selected.
        selectTag.setChecked(true);

        switch (type){
            case TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH:
                mCustomerWorthList.clear();
                if("无".equals(selectTag.getValue())){
                    mCustomerWorthLayout.setText(null);
                }else{
                    mCustomerWorthLayout.setText(selectTag.getValue());
                    mCustomerWorthList.add(selectTag);
                }
                break;
            case TagTypes.SERVICE_MANAGER_CUSTOMER_STATE:
                mCustomerStateList.clear();
                if("无".equals(selectTag.getValue())){
                    mCustomerStateLayout.setText(null);
                }else{
                    mCustomerStateLayout.setText(selectTag.getValue());
                    mCustomerStateList.add(selectTag);
                }
                break;
            case TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION:
                mCustomerRelationList.clear();
                if("无".equals(selectTag.getValue())){
                    mCustomerRelationLayout.setText(null);
                }else{
                    mCustomerRelationLayout.setText(selectTag.getValue());
                    mCustomerRelationList.add(selectTag);
                }
                break;
            case TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE:
                mCustomerSourceList.clear();
                if("无".equals(selectTag.getValue())){
                    mCustomerSourceLayout.setText(null);
                }else{
                    mCustomerSourceLayout.setText(selectTag.getValue());
                    mCustomerSourceList.add(selectTag);
                }
                break;
        }
    }
}
