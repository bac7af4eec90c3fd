/*
 * Builds the editing form for a customer's new-work section: it inflates a layout, fills the
 * injected fields, and adds two date widgets built in code. resetViewByInfo fills the fields and
 * the per-type tag lists from a NewWorkInfo, and getNewWorkInfo writes them back into that same
 * object, flagging an existing record as deleted or modified. Tag selections live in mNewWorkTags,
 * keyed by each row's tag type. Clicking a tag row opens TagsActivity with the row's current list,
 * and the chosen tags come back through onActivityResult(int, List), which stores them and
 * refreshes that row's text. The company picker makes the same round trip through
 * onActivityResult(int, int, Intent).
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.button.CustomerSwitchSelectButton;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.TextUtil;
import com.welsara.common.widget.LabelValueEditLayout;
import com.welsara.common.widget.LabelValueLocationEditLayout;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.common.widget.LongLabelValueSelectLayout;
import com.welsara.common.widget.NewAddableDateRangeLayout;
import com.welsara.common.widget.SimpleDateRangeLayout;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.NewWorkInfo;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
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

public class NewWorkInfoView extends LinearLayout {

    /**
     * Two-state toggle whose boolean state is stored on NewWorkOther as the string "1" or "0" and
     * read back the same way.
     */
    @ViewInject(R.id.whether_counselor_button)
    private CustomerSwitchSelectButton whetherCounselorButton;

    /**
     * Icon beside the company name; resetViewByInfo switches its drawable between the focus and
     * unfocus images depending on whether the stored company name is empty.
     */
    @ViewInject(R.id.company_select)
    private ImageView companySelect;
    /**
     * Holds the typed or picked company name; its text is compared with mCompanyName to decide
     * whether the last picked company still counts as selected.
     */
    @ViewInject(R.id.company_name_edit)
    private EditText companyNameEdit;

    /**
     * Empty container from the XML; the constructor adds mSeniorStartEndLayout into it, since that
     * widget is created in code.
     */
    @ViewInject(R.id.start_end_date_layout)
    private LinearLayout startEndDateLayout;

    /**
     * Supplies the work start and end dates as strings; getNewWorkInfo compares them with the
     * stored record and saves them unchanged.
     */
    private NewAddableDateRangeLayout mSeniorStartEndLayout;

    @ViewInject(R.id.hoisting_date_layout)
    private LinearLayout hoistingDateLayout;
    /**
     * Single hoisting-date widget, placed in hoistingDateLayout by the constructor; a stored
     * "0000-00-00" clears it instead of being shown.
     */
    private SimpleDateRangeLayout mSimpleDateRangeLayout;

    @ViewInject(R.id.company_location_layout)
    private LabelValueLocationEditLayout companyLocationLayout;
    @ViewInject(R.id.why_layout)
    private LabelValueEditLayout whyLayout;

    @ViewInject(R.id.positions_name_layout)
    private LabelValueSelectLayout positionsNameLayout;
    @ViewInject(R.id.company_before_positions_layout)
    private LongLabelValueSelectLayout companyBeforePositionsLayout;
    @ViewInject(R.id.now_positions_layout)
    private LabelValueSelectLayout nowPositionsLayout;

    @ViewInject(R.id.administration_status_layout)
    private LongLabelValueSelectLayout administrationStatusLayout;
    @ViewInject(R.id.participation_organization_layout)
    private LongLabelValueSelectLayout participationOrganizationLayout;
    @ViewInject(R.id.participation_positions_name_layout)
    private LabelValueSelectLayout participationPositionsNameLayout;
    @ViewInject(R.id.long_target_layout)
    private LongLabelValueSelectLayout longTargetLayout;
    @ViewInject(R.id.short_target_layout)
    private LongLabelValueSelectLayout shortTargetLayout;
    @ViewInject(R.id.personage_or_company_layout)
    private LongLabelValueSelectLayout personageOrCompanyLayout;
    @ViewInject(R.id.now_or_future_layout)
    private LongLabelValueSelectLayout nowOrFutureLayout;

    /**
     * Set by resetViewByInfo or created lazily by getNewWorkInfo; getNewWorkInfo writes back into
     * this same instance instead of building a new one.
     */
    private NewWorkInfo newWorkInfo;
    /**
     * Customer id read from the loaded NewWorkInfo and passed to TagsActivity; it stays 0 until
     * resetViewByInfo runs.
     */
    private int customerId;

    /**
     * Current tag selection per row, keyed by the row's own type (for example POSITIONS_NAME), not
     * by BASE_INFO_POSITION, so the three position rows keep separate selections; SparseArray.get
     * gives null for a key never put.
     */
    private SparseArray<List<Tag>> mNewWorkTags = new SparseArray<List<Tag>>();

    /**
     * Passed as the group filter to the company picker in onViewClicked.
     */
    private int mTeamGroupId;

    /**
     * Id and name of the last company set through setAssociatedCompany; the picker preselects
     * mCompanyId only while the edit text still equals mCompanyName.
     */
    private int mCompanyId;
    private String mCompanyName;

    public NewWorkInfoView(Context context) {
        this(context, null);
    }

    public NewWorkInfoView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the three-argument constructor, which does all the setup.
        this(context, attrs, -1);
    }

    public NewWorkInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));

        // Inflates with this view as the root, so the layout's children become direct children of
        // this LinearLayout.
        View.inflate(context, R.layout.new_custome_work_view, this);

        // Must run after inflation, because the @ViewInject fields are looked up in the inflated
        // tree; the addView calls below need startEndDateLayout and hoistingDateLayout to be set
        // first.
        ViewUtils.inject(this);

        mSeniorStartEndLayout = new NewAddableDateRangeLayout(
                context, R.string.start_time_work, R.string.end_time_work);
        startEndDateLayout.addView(mSeniorStartEndLayout);

        mSimpleDateRangeLayout = new SimpleDateRangeLayout(
                context, R.string.hoisting_date, R.string.hoisting_date_hint);
        hoistingDateLayout.addView(mSimpleDateRangeLayout);
    }

    //前三个职位类型共用同一组标签
    public void loadNewWorkInfoTags(){
        // Fills every key that getNewWorkInfo and the click handlers read; resetViewByInfo later
        // puts the record's lists under these same keys, so calling this afterwards would replace
        // the loaded selections.
        mNewWorkTags.put(TagTypes.POSITIONS_NAME, TagProvider.loadTags(TagTypes.BASE_INFO_POSITION));
        mNewWorkTags.put(TagTypes.COMPANY_BEFORE_POSITIONS_NAME, TagProvider.loadTags(TagTypes.BASE_INFO_POSITION));
        mNewWorkTags.put(TagTypes.NOW_POSITIONS_NAME, TagProvider.loadTags(TagTypes.BASE_INFO_POSITION));
        mNewWorkTags.put(TagTypes.ADMINISTRATION_STATUSL, TagProvider.loadTags(TagTypes.ADMINISTRATION_STATUSL));
        mNewWorkTags.put(TagTypes.PARTICIPATION_ORGANIZATION, TagProvider.loadTags(TagTypes.PARTICIPATION_ORGANIZATION));
        mNewWorkTags.put(TagTypes.PARTICIPATION_POSITIONS, TagProvider.loadTags(TagTypes.PARTICIPATION_POSITIONS));
        mNewWorkTags.put(TagTypes.LONG_TARGET, TagProvider.loadTags(TagTypes.LONG_TARGET));
        mNewWorkTags.put(TagTypes.SHORT_TARGET, TagProvider.loadTags(TagTypes.SHORT_TARGET));
        mNewWorkTags.put(TagTypes.PERSONAGE_OR_COMPAN, TagProvider.loadTags(TagTypes.PERSONAGE_OR_COMPAN));
        mNewWorkTags.put(TagTypes.NOW_OR_FUTURE, TagProvider.loadTags(TagTypes.NOW_OR_FUTURE));
    }
    /**
     * Records the picked company and shows its name; if the field text is later edited to differ
     * from mCompanyName, onViewClicked treats the company as not selected.
     */
    public void setAssociatedCompany(int companyId,String companyName) {
        mCompanyId=companyId;
        mCompanyName=companyName;
        companyNameEdit.setText(mCompanyName);

    }

    /**
     * The switch below dispatches by resource id; a click on a view whose id matches no case does
     * nothing.
     */
    @OnClick({2131296569, 2131296570, 2131297504, 2131297699, 2131296750, 2131296565, 2131297360, 2131296916,
            2131296340, 2131297458, 2131297459, 2131298214, 2131297221, 2131297673, 2131297468, 2131297359, 2131298218})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.whether_counselor_button:
                whetherCounselorButton.changeSwitchButtonState();
                break;
            case R.id.positions_name_layout:
                // Position rows open the BASE_INFO_POSITION tag set but pass their own type as
                // refType, so the current selection and the returned result belong to that row.
                startToTagsActForResult(TagTypes.BASE_INFO_POSITION, TagTypes.POSITIONS_NAME);
                break;
            case R.id.company_before_positions_layout:
                startToTagsActForResult(TagTypes.BASE_INFO_POSITION, TagTypes.COMPANY_BEFORE_POSITIONS_NAME);
                break;
            case R.id.now_positions_layout:
                startToTagsActForResult(TagTypes.BASE_INFO_POSITION, TagTypes.NOW_POSITIONS_NAME);
                break;
            case R.id.administration_status_layout:
                // Every other row uses its own type both as the tag set to show and as the
                // selection key.
                startToTagsActForResult(TagTypes.ADMINISTRATION_STATUSL);
                break;
            case R.id.participation_organization_layout:
                startToTagsActForResult(TagTypes.PARTICIPATION_ORGANIZATION);
                break;
            case R.id.participation_positions_name_layout:
                startToTagsActForResult(TagTypes.PARTICIPATION_POSITIONS);
                break;
            case R.id.long_target_layout:
                startToTagsActForResult(TagTypes.LONG_TARGET);
                break;
            case R.id.short_target_layout:
                startToTagsActForResult(TagTypes.SHORT_TARGET);
                break;
            case R.id.personage_or_company_layout:
                startToTagsActForResult(TagTypes.PERSONAGE_OR_COMPAN);
                break;
            case R.id.now_or_future_layout:
                startToTagsActForResult(TagTypes.NOW_OR_FUTURE);
                break;
            case R.id.company_select:
                // Builds a single-selection, company-only customer picker that returns with
                // RequestCodes.CUSTOMER_CHOOSE.
                CustomerSelectActivity.CustomerSelectConfig config=new CustomerSelectActivity.CustomerSelectConfig();
                config.setRequestCode(RequestCodes.CUSTOMER_CHOOSE).setTitle("关联单位").setSelectableText("关联").setSelectedText("已关联").setSingleSelection();
                config.setCompanyOnly().setGroupId(mTeamGroupId);
                String companyName=TextUtil.getEditTextContent(companyNameEdit);
                int companyId=mCompanyId;
                // Drops the preselection when the field is empty or no longer matches the picked
                // name. For example, after picking company 12 named "Acme" and then editing the
                // field to "Acme Ltd", companyId becomes 0 and nothing is preselected.
                if(TextUtils.isEmpty(companyName)||!TextUtil.twoStringEquals(companyName,mCompanyName)){
                    companyId=0;
                }
                // Preselects the still-valid company through a one-element list built from its id
                // and the field's current text.
                if(companyId!=0){
                    CustomerSimpleInfo customer=new CustomerSimpleInfo();
                    customer.setId(companyId);customer.setName(companyName);
                    ArrayList<CustomerSimpleInfo> selectedCustomer=new ArrayList<CustomerSimpleInfo>();
                    selectedCustomer.add(customer);
                    config.setOriginalSelectedList(selectedCustomer);
                }
                // The picker's result comes back through onActivityResult(int, int, Intent).
                SelectionProcessor.redirectTo(getContext(), CustomerSelectActivity.class,config);
                break;
        }
    }

    //从 yyyy-MM-dd 格式的日期中取出年、月、日，值为全 0 时返回 null
    private String getSegmentationDateYear(String formatDate) {
        return formatDate.substring(0, 4).equals("0000") ? null : formatDate.substring(0, 4);
    }

    private String getSegmentationDateMonth(String formatDate) {
        return formatDate.substring(5, 7).equals("00") ? null : formatDate.substring(5, 7);
    }

    private String getSegmentationDateDay(String formatDate) {
        return formatDate.substring(8, 10).equals("00") ? null : formatDate.substring(8, 10);

    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Handles only the company picker: it reads the Customer stored under "selectionReturn" and
       // makes it the associated company. Tag results arrive through onActivityResult(int, List)
       // instead.
       if (requestCode == RequestCodes.CUSTOMER_CHOOSE) {
            Customer customer=(Customer)data.getSerializableExtra("selectionReturn");
            setAssociatedCompany(customer.getId(),customer.getName());
        }
    }
    public NewWorkInfo getNewWorkInfo() {
        // Reuses the object from resetViewByInfo, so values this view does not edit, such as its
        // customer id, are kept.
        if (newWorkInfo == null) {
            newWorkInfo = new NewWorkInfo();
        }

        // For a record with a nonzero id, the delete flag is set when every field is empty and the
        // switch is off. Otherwise the modified flag is set when any field differs from its stored
        // value, with the switch compared against whether the stored string is "1". An unchanged
        // record gets neither flag.
        NewWorkOther newWorkOther = newWorkInfo.getNewWorkOther();

        //配置或者修改已有的新工作信息；
        if (newWorkOther != null) {

            //查看界面是否发生新的改变，和进入的时候是否有不同的条目；
            if (newWorkOther.getId() != 0) {
                // 进入此界面的时候有值；删除：
                if (TextUtils.isEmpty(companyNameEdit.getText().toString())
                        && TextUtils.isEmpty(mSeniorStartEndLayout.getStart())
                        && TextUtils.isEmpty(mSeniorStartEndLayout.getEnd())
                        && TextUtils.isEmpty(mSimpleDateRangeLayout.getDate())
                        && TextUtils.isEmpty(companyLocationLayout.getText())
                        && !whetherCounselorButton.getSwitchButtonState()
                        && TextUtils.isEmpty(whyLayout.getText())) {
                    // new 都为null，就删除；
                    newWorkOther.setDeleteFlag(1);
                }else if (!TextUtils.equals(companyNameEdit.getText().toString(), newWorkOther.getCompanyName())
                        || !TextUtils.equals(mSeniorStartEndLayout.getStart(), newWorkOther.getStartDate())
                        || !TextUtils.equals(mSeniorStartEndLayout.getEnd(), newWorkOther.getEndDate())
                        || !TextUtils.equals(mSimpleDateRangeLayout.getDate(), newWorkOther.getHoistingDate())
                        || !TextUtils.equals(companyLocationLayout.getText(), newWorkOther.getCompanyLocation())
                        || whetherCounselorButton.getSwitchButtonState() != "1".equals(newWorkOther.getWhetherCounselorButton())
                        || !TextUtils.equals(whyLayout.getText(), newWorkOther.getWhy())) {
                    // 并且至少有一个改变（即为修改），：
                    newWorkOther.setModifiedFlag(1);
                }
            }

            // Field values are copied back whether or not a flag was set, so a record with id 0
            // simply takes the current values with no flag.
            newWorkOther.setCompanyName(companyNameEdit.getText().toString());
            newWorkOther.setStartDate(mSeniorStartEndLayout.getStart());
            newWorkOther.setEndDate(mSeniorStartEndLayout.getEnd());
            // Saves the same string that the comparison above read from
            // mSimpleDateRangeLayout.getDate().
            newWorkOther.setHoistingDate(jointDate());
            newWorkOther.setCompanyLocation(companyLocationLayout.getText());
            // Stored as "1" or "0", the form that resetViewByInfo and the comparison above read
            // back.
            newWorkOther.setWhetherCounselorButton(whetherCounselorButton.getSwitchButtonState() ? "1" : "0");
            newWorkOther.setWhy(whyLayout.getText());
        } else {
            //初始新建一个新工作信息
            if (!TextUtils.isEmpty(companyNameEdit.getText().toString())
                    || !TextUtils.isEmpty(mSeniorStartEndLayout.getStart())
                    || !TextUtils.isEmpty(mSeniorStartEndLayout.getEnd())
                    || !TextUtils.isEmpty(mSimpleDateRangeLayout.getDate())
                    || !TextUtils.isEmpty(companyLocationLayout.getText())
                    || whetherCounselorButton.getSwitchButtonState()
                    || !TextUtils.isEmpty(whyLayout.getText())) {
                //至少有一项有值时才新建
                newWorkOther = new NewWorkOther();
                newWorkOther.setCompanyName(companyNameEdit.getText().toString());
                newWorkOther.setStartDate(mSeniorStartEndLayout.getStart());
                newWorkOther.setEndDate(mSeniorStartEndLayout.getEnd());
                newWorkOther.setHoistingDate(jointDate());
                newWorkOther.setCompanyLocation(companyLocationLayout.getText());
                newWorkOther.setWhetherCounselorButton(whetherCounselorButton.getSwitchButtonState() ? "1" : "0");
                newWorkOther.setWhy(whyLayout.getText());
                // The new record is attached only here, so a form with every field empty and the
                // switch off leaves newWorkInfo without a NewWorkOther.
                newWorkInfo.setNewWorkOther(newWorkOther);
            }
        }

        // Tag lists are copied on every call, whichever branch ran above; a key never filled by
        // loadNewWorkInfoTags, resetViewByInfo or a tag result gives null.
        newWorkInfo.setPositionsNameList(mNewWorkTags.get(TagTypes.POSITIONS_NAME));
        newWorkInfo.setCompanyBeforePositionsList(mNewWorkTags.get(TagTypes.COMPANY_BEFORE_POSITIONS_NAME));
        newWorkInfo.setNowPositionsList(mNewWorkTags.get(TagTypes.NOW_POSITIONS_NAME));
        newWorkInfo.setAdministrationStatusList(mNewWorkTags.get(TagTypes.ADMINISTRATION_STATUSL));
        newWorkInfo.setParticipationOrganizationList(mNewWorkTags.get(TagTypes.PARTICIPATION_ORGANIZATION));
        newWorkInfo.setParticipationPositionsNameList(mNewWorkTags.get(TagTypes.PARTICIPATION_POSITIONS));
        newWorkInfo.setLongTargetList(mNewWorkTags.get(TagTypes.LONG_TARGET));
        newWorkInfo.setShortTargetList(mNewWorkTags.get(TagTypes.SHORT_TARGET));
        newWorkInfo.setPersonageOrCompanyList(mNewWorkTags.get(TagTypes.PERSONAGE_OR_COMPAN));
        newWorkInfo.setNowOrFutureList(mNewWorkTags.get(TagTypes.NOW_OR_FUTURE));
        // Returns the same instance on each call, so the caller and this view share later changes.
        return newWorkInfo;
    }

    //返回 mSimpleDateRangeLayout 中的日期，未创建时返回 null
    private String jointDate() {
        if (mSimpleDateRangeLayout != null) {
            return mSimpleDateRangeLayout.getDate();
        }
        return null;
    }

    public void resetViewByInfo(NewWorkInfo newWorkInfo) {
        // A null argument leaves both the form and the stored state untouched.
        if (newWorkInfo == null) {
            return;
        }

        // Kept so that getNewWorkInfo later updates this same object.
        this.newWorkInfo = newWorkInfo;
        customerId = newWorkInfo.getCustomerId();

        NewWorkOther newWorkOther = newWorkInfo.getNewWorkOther();
        if (newWorkOther != null) {
            // Any stored value other than "1", including null, turns the switch off.
            whetherCounselorButton.setSwitchButton(
                    newWorkOther.getWhetherCounselorButton() != null && newWorkOther.getWhetherCounselorButton().equals("1")
            );
        }

        // Only non-empty stored values are written, and the widgets are not cleared first, so an
        // empty stored value leaves whatever the widget already shows.
        if (newWorkOther != null) {
            if (!TextUtils.isEmpty(newWorkOther.getCompanyName())) {
                companySelect.setImageResource(R.drawable.customer_basic_info_company_focus);
                companyNameEdit.setText(newWorkOther.getCompanyName());
            } else {
                companySelect.setImageResource(R.drawable.cusotomer_basic_info_company_unfocus);
            }
            if (!TextUtils.isEmpty(newWorkOther.getStartDate())) {
                mSeniorStartEndLayout.setStart(newWorkOther.getStartDate());
            }
            if (!TextUtils.isEmpty(newWorkOther.getEndDate())) {
                mSeniorStartEndLayout.setEnd(newWorkOther.getEndDate());
            }
            if (!TextUtils.isEmpty(newWorkOther.getHoistingDate())) {

                // The all-zero date means no date, so the widget is cleared instead of showing it.
                if (newWorkOther.getHoistingDate().equals("0000-00-00")) {
                    mSimpleDateRangeLayout.clearDate();
                } else {
                    mSimpleDateRangeLayout.setDate(newWorkOther.getHoistingDate());
                }
            }

            if (!TextUtils.isEmpty(newWorkOther.getCompanyLocation())) {
                companyLocationLayout.setText(newWorkOther.getCompanyLocation());
            }
            if (!TextUtils.isEmpty(newWorkOther.getWhy())) {
                whyLayout.setText(newWorkOther.getWhy());
            }
        }


        // Lists are taken as stored, possibly null, and replace whatever loadNewWorkInfoTags put
        // under the same keys.
        List<Tag> positionsNameList = newWorkInfo.getPositionsNameList();
        List<Tag> companyBeforePositionsList = newWorkInfo.getCompanyBeforePositionsList();
        List<Tag> nowPositionsList = newWorkInfo.getNowPositionsList();
        List<Tag> administrationStatusList = newWorkInfo.getAdministrationStatusList();
        List<Tag> participationOrganizationList = newWorkInfo.getParticipationOrganizationList();
        List<Tag> participationPositionsNameList = newWorkInfo.getParticipationPositionsNameList();
        List<Tag> longTargetList = newWorkInfo.getLongTargetList();
        List<Tag> shortTargetList = newWorkInfo.getShortTargetList();
        List<Tag> personageOrCompanyList = newWorkInfo.getPersonageOrCompanyList();
        List<Tag> nowOrFutureList = newWorkInfo.getNowOrFutureList();

        mNewWorkTags.put(TagTypes.POSITIONS_NAME, positionsNameList);
        mNewWorkTags.put(TagTypes.COMPANY_BEFORE_POSITIONS_NAME, companyBeforePositionsList);
        mNewWorkTags.put(TagTypes.NOW_POSITIONS_NAME, nowPositionsList);
        mNewWorkTags.put(TagTypes.ADMINISTRATION_STATUSL, administrationStatusList);
        mNewWorkTags.put(TagTypes.PARTICIPATION_ORGANIZATION, participationOrganizationList);
        mNewWorkTags.put(TagTypes.PARTICIPATION_POSITIONS, participationPositionsNameList);
        mNewWorkTags.put(TagTypes.LONG_TARGET, longTargetList);
        mNewWorkTags.put(TagTypes.SHORT_TARGET, shortTargetList);
        mNewWorkTags.put(TagTypes.PERSONAGE_OR_COMPAN, personageOrCompanyList);
        mNewWorkTags.put(TagTypes.NOW_OR_FUTURE, nowOrFutureList);

        // Each row's text is rebuilt from its list with TagProvider.buildSelectedTagString.
        positionsNameLayout.setText(TagProvider.buildSelectedTagString(positionsNameList));
        companyBeforePositionsLayout.setText(TagProvider.buildSelectedTagString(companyBeforePositionsList));
        nowPositionsLayout.setText(TagProvider.buildSelectedTagString(nowPositionsList));
        administrationStatusLayout.setText(TagProvider.buildSelectedTagString(administrationStatusList));
        participationOrganizationLayout.setText(TagProvider.buildSelectedTagString(participationOrganizationList));
        participationPositionsNameLayout.setText(TagProvider.buildSelectedTagString(participationPositionsNameList));
        longTargetLayout.setText(TagProvider.buildSelectedTagString(longTargetList));
        shortTargetLayout.setText(TagProvider.buildSelectedTagString(shortTargetList));
        personageOrCompanyLayout.setText(TagProvider.buildSelectedTagString(personageOrCompanyList));
        nowOrFutureLayout.setText(TagProvider.buildSelectedTagString(nowOrFutureList));
    }

    /**
     * For rows whose tag set and selection key are the same type; the row's current list is passed
     * so the tags screen opens with it preselected.
     */
    private void startToTagsActForResult(int type) {
        TagsActivity.redirectToForResult(
                getContext(), type, customerId, (ArrayList<Tag>) mNewWorkTags.get(type), RequestCodes.NEW_WORK_TAGS);
    }

    /**
     * For the position rows: type picks the tag set to show, while refType picks the current list
     * and is forwarded so the result can be stored under the row's key.
     */
    private void startToTagsActForResult(int type, int refType) {
        TagsActivity.redirectToForResultRef(
                getContext(),
                type,
                customerId,
                (ArrayList<Tag>) mNewWorkTags.get(refType),
                RequestCodes.NEW_WORK_TAGS, refType);
    }

    /**
     * Replaces the stored list for type and refreshes only the matching row; a type with no case
     * in resetSelectedTagString is stored but shown in no row.
     */
    public void onActivityResult(int type, List<Tag> tags) {
        mNewWorkTags.put(type, tags);
        resetSelectedTagString(type, TagProvider.buildSelectedTagString(tags));
    }

    /**
     * Maps a row key to its layout; the position rows use their own keys, never
     * BASE_INFO_POSITION.
     */
    private void resetSelectedTagString(int type, String selectedTagString) {
        switch (type) {
            case TagTypes.POSITIONS_NAME:
                positionsNameLayout.setText(selectedTagString);
                break;
            case TagTypes.COMPANY_BEFORE_POSITIONS_NAME:
                companyBeforePositionsLayout.setText(selectedTagString);
                break;
            case TagTypes.NOW_POSITIONS_NAME:
                nowPositionsLayout.setText(selectedTagString);
                break;
            case TagTypes.ADMINISTRATION_STATUSL:
                administrationStatusLayout.setText(selectedTagString);
                break;
            case TagTypes.PARTICIPATION_ORGANIZATION:
                participationOrganizationLayout.setText(selectedTagString);
                break;
            case TagTypes.PARTICIPATION_POSITIONS:
                participationPositionsNameLayout.setText(selectedTagString);
                break;
            case TagTypes.LONG_TARGET:
                longTargetLayout.setText(selectedTagString);
                break;
            case TagTypes.SHORT_TARGET:
                shortTargetLayout.setText(selectedTagString);
                break;
            case TagTypes.PERSONAGE_OR_COMPAN:
                personageOrCompanyLayout.setText(selectedTagString);
                break;
            case TagTypes.NOW_OR_FUTURE:
                nowOrFutureLayout.setText(selectedTagString);
                break;
        }
    }
}
