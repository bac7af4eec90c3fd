/*
 * Edits the family and asset section of a customer record as a vertical form. Six yes/no switches
 * show or hide their dependent fields, and turning one off wipes those fields. Tag fields open
 * TagsActivity, and the chosen tags come back through onActivityResult. mNewFamilyAssetTags holds
 * the current tag list for each category ref and is shared by the clear helpers, the tag
 * launchers, the result handler and the save path. resetViewByInfo fills the form from a
 * NewFamilyAssetInfo and hides the loading bar shown at construction. getNewFamilyAssetInfo writes
 * the form back, flagging stored records as deleted or modified and creating records only when
 * something was entered.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.welsara.base.widget.LoadingBar;
import com.welsara.common.ui.button.CustomerSwitchSelectButton;
import com.welsara.common.widget.LabelValueEditLayout;
import com.welsara.common.widget.LabelValueLocationEditLayout;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.common.widget.LongLabelValueSelectLayout;
import com.welsara.common.widget.SimpleDateRangeLayout;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetExtendOther;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetOther;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.ui.edit.items.NewFamilyAssetChildAddLayout;
import com.welsara.modules.customer.ui.edit.items.NewFamilyAssetChildAddView;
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
 * Being a View, it cannot receive activity results itself. The hosting screen must hand the
 * TagsActivity result to onActivityResult, and the ref it passes decides which field's text is
 * refreshed.
 */
public class NewFamilyAssetInfoView extends LinearLayout {
    //标签分类
    private static final int NEW_FAMILY_ASSET_EDUCATION_REF = 268435656;
    /**
     * Like every _REF constant here, this value is both the key into mNewFamilyAssetTags and the
     * category handed to TagProvider.loadTags and TagsActivity. A new tag field needs its own
     * constant, a case in onViewClicked and a case in resetSelectedTagString.
     */
    private static final int NEW_FAMILY_ASSET_HOBBIES_REF = 268435657;
    private static final int NEW_FAMILY_ASSET_ORGANIZATIONS_REF = 268435658;
    private static final int NEW_FAMILY_ASSET_CUSTOMER_LIKE_REF = 268435661;
    private static final int NEW_FAMILY_ASSET_CUSTOMER_SORRY_REF = 268435662;
    private static final int NEW_FAMILY_ASSET_CUSTOMER_FAMILY_DISEASE_REF = 268435663;
    private static final int NEW_FAMILY_ASSET_CAR_TRADEMARK_REF = 268435664;
    private static final int NEW_FAMILY_ASSET_FAMILY_ANNUAL_INCOME_REF = 268435665;
    private static final int NEW_FAMILY_ASSET_FAMILY_EXPENDITURE_REF = 268435666;
    private static final int NEW_FAMILY_ASSET_MANAGE_WAY_REF = 268435667;

    //标签页面请求码
    private static final int REQ_SET_TAGS = 1110;

    @ViewInject(R.id.manage_way_layout)
    private LabelValueSelectLayout manageWayLayout;
    @ViewInject(R.id.wedding_date_layout)
    private LinearLayout weddingDateLayout;
    /**
     * Not injected: the constructor builds it and places it inside weddingDateLayout. The married
     * switch clears it through text_year and calendar.
     */
    private SimpleDateRangeLayout simpleDateRangeLayout;
    @ViewInject(R.id.spouse_name_layout)
    private LabelValueEditLayout spouseNameLayout;
    @ViewInject(R.id.education_layout)
    private LabelValueSelectLayout educationLayout;
    @ViewInject(R.id.hobbies_layout)
    private LabelValueSelectLayout hobbiesLayout;
    @ViewInject(R.id.activities_layout)
    private LabelValueEditLayout activitiesLayout;
    @ViewInject(R.id.organizations_layout)
    private LabelValueSelectLayout organizationsLayout;
    @ViewInject(R.id.place_location_layout)
    private LabelValueLocationEditLayout placeLocationLayout;
    @ViewInject(R.id.car_trademark_layout)
    private LabelValueSelectLayout carTrademarkLayout;
    @ViewInject(R.id.customer_like_layout)
    private LongLabelValueSelectLayout customerLikeLayout;
    @ViewInject(R.id.customer_sorry_layout)
    private LongLabelValueSelectLayout customerSorryLayout;
    @ViewInject(R.id.customer_family_disease_layout)
    private LongLabelValueSelectLayout customerFamilyDiseaseLayout;
    @ViewInject(R.id.family_annual_income_layout)
    private LongLabelValueSelectLayout familyAnnualIncomeLayout;
    @ViewInject(R.id.family_expenditure_layout)
    private LongLabelValueSelectLayout familyExpenditureLayout;
    @ViewInject(R.id.family_asset_remark_layout)
    private LabelValueEditLayout familyAssetRemarkLayout;
    @ViewInject(R.id.child_add_layout)
    public NewFamilyAssetChildAddLayout childAddLayout;//孩子家庭信息布局

    //判断是否的按钮
    @ViewInject(R.id.whetherMarriedStateButton)
    private CustomerSwitchSelectButton whetherMarriedStateButton;
    @ViewInject(R.id.whetherChildStateButton)
    private CustomerSwitchSelectButton whetherChildStateButton;
    @ViewInject(R.id.whetherIncomeStateButton)
    private CustomerSwitchSelectButton whetherIncomeStateButton;
    @ViewInject(R.id.whetherFamilyDiseaseStateButton)
    private CustomerSwitchSelectButton whetherFamilyDiseaseStateButton;
    @ViewInject(R.id.customerBuyHouseStateButton)
    private CustomerSwitchSelectButton customerBuyHouseStateButton;
    @ViewInject(R.id.whetherBuyCarStateButton)
    private CustomerSwitchSelectButton whetherBuyCarStateButton;

    /**
     * Set by resetViewByInfo from the loaded info and passed to every TagsActivity launch; it
     * stays 0 until then unless set from outside.
     */
    public int mCustomerId;
    /**
     * The model being edited. resetViewByInfo sets it; the child switch creates it for a new form
     * when flagValue is null; getNewFamilyAssetInfo creates it if still null and then returns this
     * same instance after writing into it.
     */
    public NewFamilyAssetInfo newFamilyAssetInfo;
    /**
     * A missing key and a key stored with a null list both read back as null, and every reader
     * must cope with that.
     */
    private SparseArray<List<Tag>> mNewFamilyAssetTags = new SparseArray<>();
    /**
     * Child records from the loaded info. The child switch marks them deleted when it is turned
     * off and rereads them from newFamilyAssetInfo when it is turned on.
     */
    private List<NewFamilyAssetAddOther> newFamilyAssetAddOthers;//子女家庭信息
    /**
     * Only its nullness matters. Non-null shows the loading bar at construction and stops the
     * child switch from creating a blank info for a new form.
     */
    private String flagValue = null;
    /**
     * Created on first use by getLoadingBar and reused afterwards.
     */
    private LoadingBar mLoadingBar;//数据加载

    /**
     * The order matters: inflate and inject must run before weddingDateLayout and the switch
     * buttons are used, or those fields are still null.
     */
    public NewFamilyAssetInfoView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr, final  String flagValue) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));

        // inflate attaches the layout to this view and returns this view. inject then fills the
        // @ViewInject fields and binds onViewClicked.
        ViewUtils.inject(inflate(context, R.layout.new_family_asset_info_item, this));

        this.flagValue = flagValue;

        //结婚日期布局
        simpleDateRangeLayout = new SimpleDateRangeLayout(context, R.string.married_date, R.string.birthday_hint);
        // Placed at runtime because the date picker row is a plain class instance rather than part
        // of the layout.
        weddingDateLayout.addView(simpleDateRangeLayout);

        //按钮状态监听事件
        initSelectButtonStateListener();

        //flagValue不为null时显示加载进度
        showLoadingBar(flagValue,context);//数据加载
    }

    /**
     * A null flagValue means no loading bar and lets the child switch build a fresh info for a new
     * record.
     */
    public NewFamilyAssetInfoView(Context context) {
        this(context, null, -1, null);
    }

    /**
     * A non-null flagValue keeps the loading bar visible until resetViewByInfo reaches
     * dismissLoading.
     */
    public NewFamilyAssetInfoView(Context context, String flagValue) {
        this(context, null, -1, flagValue);
    }

    public NewFamilyAssetInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1, null);
    }

    /**
     * 显示加载进度
     */
    private void showLoadingBar(String flagValue, Context context) {
        // A null flagValue shows nothing and leaves mLoadingBar unset.
        if (flagValue != null) {
            getLoadingBar(context).show();
        }
    }

    /**
     * 取消显示加载
     */
    private void dismissLoading() {
        // mLoadingBar is null when no bar was ever shown, and in that case the call does nothing.
        if (mLoadingBar != null) {
            mLoadingBar.dismiss();
        }
    }

    /**
     * 获取加载进度条
     */
    private LoadingBar getLoadingBar(Context context) {
        // Builds the bar with the first context given; later calls return that same bar.
        if (mLoadingBar == null) {
            mLoadingBar = new LoadingBar(context);
        }
        return mLoadingBar;
    }

    /**
     * Turning a switch off both hides and empties its dependent fields, so getNewFamilyAssetInfo
     * later reads them as blank. whetherIncomeStateButton gets no listener here because it has no
     * dependent fields.
     */
    private void initSelectButtonStateListener() {
        //'孩子'按钮状态切换
        whetherChildStateButton.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isSwitchState) {
                if (!isSwitchState) {//按钮状态 关：
                    childAddLayout.setVisibility(GONE);
                    // With no loaded child list, the rows are only hidden, not cleared or removed.
                    if (newFamilyAssetAddOthers == null){
                        return;
                    }
                    //清空孩子的信息内容
                    for (int i = 0; i < childAddLayout.getChildCount(); i++) {
                        NewFamilyAssetChildAddView newFamilyAssetChildAddView = (NewFamilyAssetChildAddView) childAddLayout.getChildAt(i);
                        newFamilyAssetChildAddView.childNameLayout.setText("");
                        newFamilyAssetChildAddView.childAgeLayout.setText("");
                        newFamilyAssetChildAddView.clearSelectLabel();
                    }
                    // Sets delete flag 1 on every loaded child record; the records stay in the
                    // list. Example: with two loaded children, turning the switch off flags both
                    // and removes both rows. Turning it on again reads a list of size 2, so no
                    // blank row is added and the area stays empty.
                    if (newFamilyAssetAddOthers.size() > 0) {
                        for (int j = 0; j < newFamilyAssetAddOthers.size(); j++) {
                            newFamilyAssetAddOthers.get(j).setDeleteFlag(1);
                        }
                    }
                    childAddLayout.removeAllViews();
                } else {//按钮状态 开：
                    childAddLayout.setVisibility(VISIBLE);
                    // For a new record there is no info yet, so one is created and a single blank
                    // child row is added, with a null list.
                    if (flagValue == null && newFamilyAssetInfo == null) {
                        newFamilyAssetInfo = new NewFamilyAssetInfo();
                        childAddLayout.addView(null, newFamilyAssetInfo);
                        return;
                    }
                    //获取孩子家庭信息
                    newFamilyAssetAddOthers = newFamilyAssetInfo.getAddChildList();
                    if (newFamilyAssetAddOthers == null) {
                        return;
                    }
                    //没有孩子数据且没有孩子布局时，添加一个空的孩子布局
                    if (newFamilyAssetAddOthers.size() == 0 && childAddLayout.getChildCount() == 0) {
                        // Requiring zero rows as well keeps repeated switching from stacking
                        // several blank rows.
                        childAddLayout.addView(null, newFamilyAssetInfo);
                    }
                }
            }
        });

        // Off clears the wedding date, spouse name, activities text and the education, hobbies and
        // organizations tags; on only shows the fields again and restores no values.
        whetherMarriedStateButton.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isSwitchState) {
                if (!isSwitchState) {//按钮状态 关：
                    weddingDateLayout.setVisibility(GONE);
                    if (simpleDateRangeLayout != null) {
                        simpleDateRangeLayout.text_year.setText("");
                        // The stored calendar is dropped together with the visible year text, so
                        // the cleared date is not kept behind the blank field.
                        simpleDateRangeLayout.calendar = null;
                    }
                    spouseNameLayout.setVisibility(GONE);
                    spouseNameLayout.setText(null);
                    educationLayout.setVisibility(GONE);
                    clearSelectLabel(educationLayout, NEW_FAMILY_ASSET_EDUCATION_REF);
                    hobbiesLayout.setVisibility(GONE);
                    clearSelectLabel(hobbiesLayout, NEW_FAMILY_ASSET_HOBBIES_REF);
                    activitiesLayout.setVisibility(GONE);
                    activitiesLayout.setText(null);
                    organizationsLayout.setVisibility(GONE);
                    clearSelectLabel(organizationsLayout, NEW_FAMILY_ASSET_ORGANIZATIONS_REF);
                } else {//按钮状态 开：
                    weddingDateLayout.setVisibility(VISIBLE);
                    spouseNameLayout.setVisibility(VISIBLE);
                    educationLayout.setVisibility(VISIBLE);
                    hobbiesLayout.setVisibility(VISIBLE);
                    activitiesLayout.setVisibility(VISIBLE);
                    organizationsLayout.setVisibility(VISIBLE);
                }
            }
        });

        // Off unchecks the family disease tags through clearSelectLabel.
        whetherFamilyDiseaseStateButton.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isSwitchState) {
                if (!isSwitchState) {//按钮状态 关：
                    customerFamilyDiseaseLayout.setVisibility(GONE);
                    clearSelectLabel(customerFamilyDiseaseLayout, NEW_FAMILY_ASSET_CUSTOMER_FAMILY_DISEASE_REF);
                } else {//按钮状态 开：
                    customerFamilyDiseaseLayout.setVisibility(VISIBLE);
                }
            }
        });

        // Off blanks the location text; on only shows the field again.
        customerBuyHouseStateButton.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isSwitchState) {
                if (!isSwitchState) {//按钮状态 关：
                    placeLocationLayout.setVisibility(GONE);
                    placeLocationLayout.setText(null);
                } else {//按钮状态 开：
                    placeLocationLayout.setVisibility(VISIBLE);
                }
            }
        });

        // Off unchecks the car model tags.
        whetherBuyCarStateButton.setSwitchButtonListener(new CustomerSwitchSelectButton.OnSwitchSelectButtonStateListener() {
            @Override
            public void switchState(Boolean isSwitchState) {
                if (!isSwitchState) {//按钮状态 关：
                    carTrademarkLayout.setVisibility(GONE);
                    clearSelectLabel(carTrademarkLayout, NEW_FAMILY_ASSET_CAR_TRADEMARK_REF);
                } else {//按钮状态 开：
                    carTrademarkLayout.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Does nothing when the category's tags were never loaded or the field text is already empty.
     * Otherwise it blanks the text and unchecks every tag in the stored list in place, so the same
     * list handed to the model on save carries no selection. Example: hobbies text "A, B" over a
     * list with A and B checked ends as "" with both unchecked.
     */
    public void clearSelectLabel(LabelValueSelectLayout labelValueSelectLayout, int customTagRef) {
        List<Tag> tagList = mNewFamilyAssetTags.get(customTagRef);
        if (tagList != null && labelValueSelectLayout != null) {
            if (!TextUtils.isEmpty(labelValueSelectLayout.getText())) {
                labelValueSelectLayout.setText("");
                for (Tag tag : tagList) {
                    tag.setChecked(false);//取消勾选集合中的标签
                }
            }
        }
    }

    /**
     * Same steps as the overload above, for fields of type LongLabelValueSelectLayout.
     */
    public void clearSelectLabel(LongLabelValueSelectLayout labelValueSelectLayout, int customTagRef) {
        List<Tag> tagList = mNewFamilyAssetTags.get(customTagRef);
        if (tagList != null && labelValueSelectLayout != null) {
            if (!TextUtils.isEmpty(labelValueSelectLayout.getText())) {
                labelValueSelectLayout.setText("");
                for (Tag tag : tagList) {
                    tag.setChecked(false);//取消勾选集合中的标签
                }
            }
        }
    }

    //加载标签
    public void loadNewFamilyInfoTags() {
        // Replaces each category's entry in the map. This must run before clearSelectLabel or a
        // tag launch can use a category that resetViewByInfo has not filled.
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_EDUCATION_REF, TagProvider.loadTags(NEW_FAMILY_ASSET_EDUCATION_REF));
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_HOBBIES_REF, TagProvider.loadTags(NEW_FAMILY_ASSET_HOBBIES_REF));
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_ORGANIZATIONS_REF, TagProvider.loadTags(NEW_FAMILY_ASSET_ORGANIZATIONS_REF));
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_CUSTOMER_LIKE_REF, TagProvider.loadTags(NEW_FAMILY_ASSET_CUSTOMER_LIKE_REF));
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_CUSTOMER_SORRY_REF, TagProvider.loadTags(NEW_FAMILY_ASSET_CUSTOMER_LIKE_REF));
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_CUSTOMER_FAMILY_DISEASE_REF, TagProvider.loadTags(NEW_FAMILY_ASSET_CUSTOMER_FAMILY_DISEASE_REF));
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_CAR_TRADEMARK_REF, TagProvider.loadTags(NEW_FAMILY_ASSET_CAR_TRADEMARK_REF));
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_FAMILY_ANNUAL_INCOME_REF, TagProvider.loadTags(NEW_FAMILY_ASSET_FAMILY_ANNUAL_INCOME_REF));
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_FAMILY_EXPENDITURE_REF, TagProvider.loadTags(NEW_FAMILY_ASSET_FAMILY_EXPENDITURE_REF));
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_MANAGE_WAY_REF, TagProvider.loadTags(NEW_FAMILY_ASSET_MANAGE_WAY_REF));
    }

    /**
     * The annotation lists raw ids, while the switch below matches R.id constants. A click reaches
     * a case only when both name the same view, and an id with no case does nothing.
     */
    @OnClick({2131298212, 2131298213, 2131298199, 2131297693, 2131296755, 2131296914, 2131296326, 2131297431,
            2131298210, 2131296636, 2131296644, 2131298211, 2131296630, 2131296615, 2131297494, 2131298209, 2131296508,
            2131296813, 2131296817, 2131297230, 2131296816})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.education_layout:
                // Tag rows open TagsActivity with that category's current list, so earlier choices
                // arrive pre-checked.
                startToTagsActForResult(NEW_FAMILY_ASSET_EDUCATION_REF);
                break;
            case R.id.hobbies_layout:
                startToTagsActForResult(NEW_FAMILY_ASSET_HOBBIES_REF);
                break;
            case R.id.organizations_layout:
                startToTagsActForResult(NEW_FAMILY_ASSET_ORGANIZATIONS_REF);
                break;
            case R.id.customer_like_layout:
                // The two-argument form with the same ref twice: the category is like, and the
                // selection is the like list.
                startToTagsActForResult(NEW_FAMILY_ASSET_CUSTOMER_LIKE_REF, NEW_FAMILY_ASSET_CUSTOMER_LIKE_REF);//标签标题栏-喜欢 性格爱好；标签的值-喜欢
                break;
            case R.id.customer_sorry_layout:
                // Like and sorry share the like category, but the selection passed and stored is
                // the sorry list, so the two keep separate checked states in mNewFamilyAssetTags.
                startToTagsActForResult(NEW_FAMILY_ASSET_CUSTOMER_LIKE_REF, NEW_FAMILY_ASSET_CUSTOMER_SORRY_REF);//标签标题栏-遗憾 性格爱好；标签的值-遗憾
                break;
            case R.id.customer_family_disease_layout:
                startToTagsActForResult(NEW_FAMILY_ASSET_CUSTOMER_FAMILY_DISEASE_REF);
                break;
            case R.id.family_annual_income_layout:
                startToTagsActForResult(NEW_FAMILY_ASSET_FAMILY_ANNUAL_INCOME_REF);
                break;
            case R.id.family_expenditure_layout:
                startToTagsActForResult(NEW_FAMILY_ASSET_FAMILY_EXPENDITURE_REF);
                break;
            case R.id.car_trademark_layout:
                startToTagsActForResult(NEW_FAMILY_ASSET_CAR_TRADEMARK_REF);
                break;
            case R.id.manage_way_layout:
                startToTagsActForResult(NEW_FAMILY_ASSET_MANAGE_WAY_REF);
                break;
            case R.id.whetherChildStateButton:
                // Switch rows toggle their own button here rather than through a tag screen.
                whetherChildStateButton.changeSwitchButtonState();
                break;
            case R.id.whetherMarriedStateButton:
                whetherMarriedStateButton.changeSwitchButtonState();
                break;
            case R.id.whetherFamilyDiseaseStateButton:
                whetherFamilyDiseaseStateButton.changeSwitchButtonState();
                break;
            case R.id.customerBuyHouseStateButton:
                customerBuyHouseStateButton.changeSwitchButtonState();
                break;
            case R.id.whetherBuyCarStateButton:
                whetherBuyCarStateButton.changeSwitchButtonState();
                break;
            case R.id.whetherIncomeStateButton:
                whetherIncomeStateButton.changeSwitchButtonState();
                break;
        }
    }

    /**
     * Passes the stored list cast to ArrayList, or null when no list exists for the ref, along
     * with REQ_SET_TAGS as the request code.
     */
    private void startToTagsActForResult(int ref) {
        TagsActivity.redirectToForResult(getContext(), ref, mCustomerId,
                (ArrayList<Tag>) mNewFamilyAssetTags.get(ref), REQ_SET_TAGS);
    }

    /**
     * Passes sref separately from ref, so the screen can show one category while editing the list
     * stored under another key.
     */
    private void startToTagsActForResult(int ref, int sref) {
        TagsActivity.redirectToForResultRef(getContext(), ref, mCustomerId,
                (ArrayList<Tag>) mNewFamilyAssetTags.get(sref), REQ_SET_TAGS,sref);
    }

    /**
     * The returned list replaces the stored one, even for a ref that no case in
     * resetSelectedTagString matches. The result is then handed to childAddLayout, which applies
     * the tags that belong to child rows.
     */
    public void onActivityResult(int ref, List<Tag> data, int sectionId) {
        mNewFamilyAssetTags.put(ref, data);
        // The label text is rebuilt from the whole returned list, not patched.
        resetSelectedTagString(ref, TagProvider.buildSelectedTagString(data));
        childAddLayout.onActivityResult(ref, data, sectionId);//孩子的标签数据
    }

    /**
     * Maps each category ref to the field that shows it; a ref with no case leaves every field
     * unchanged.
     */
    private void resetSelectedTagString(int ref, String selectedTags) {
        switch (ref) {
            /***基本信息板块的标签内容***/
            case NEW_FAMILY_ASSET_EDUCATION_REF://学历
                educationLayout.setText(selectedTags);
                break;
            case NEW_FAMILY_ASSET_HOBBIES_REF://爱好
                hobbiesLayout.setText(selectedTags);
                break;
            case NEW_FAMILY_ASSET_ORGANIZATIONS_REF://社会团体
                organizationsLayout.setText(selectedTags);
                break;
            case NEW_FAMILY_ASSET_CUSTOMER_LIKE_REF://性格爱好-喜欢
                customerLikeLayout.setText(selectedTags);
                break;
            case NEW_FAMILY_ASSET_CUSTOMER_SORRY_REF://性格爱好-遗憾
                customerSorryLayout.setText(selectedTags);
                break;
            case NEW_FAMILY_ASSET_CUSTOMER_FAMILY_DISEASE_REF://客户家族疾病
                customerFamilyDiseaseLayout.setText(selectedTags);
                break;
            case NEW_FAMILY_ASSET_FAMILY_ANNUAL_INCOME_REF://家庭年收入
                familyAnnualIncomeLayout.setText(selectedTags);
                break;
            case NEW_FAMILY_ASSET_FAMILY_EXPENDITURE_REF://家庭支出
                familyExpenditureLayout.setText(selectedTags);
                break;
            case NEW_FAMILY_ASSET_CAR_TRADEMARK_REF://购买汽车车型
                carTrademarkLayout.setText(selectedTags);
                break;
            case NEW_FAMILY_ASSET_MANAGE_WAY_REF://理财方式
                manageWayLayout.setText(selectedTags);
                break;
        }
    }

    /**
     * 设置数据保存
     * */
    public NewFamilyAssetInfo getNewFamilyAssetInfo() {
        // Created lazily so saving an untouched new form still returns a model.
        if (newFamilyAssetInfo == null) {
            newFamilyAssetInfo = new NewFamilyAssetInfo();
        }

        //附表信息
        NewFamilyAssetOther newFamilyAssetOther = newFamilyAssetInfo.getNewFamilyAssetOther();
        //datas数据不为null时，说明数据不是新建的
        if (newFamilyAssetOther != null) {
            //过滤掉不合格的数据
            if (newFamilyAssetOther.getId() != 0) {//已存在的数据
                // For a record already stored (id not 0): if all five text fields are empty and
                // all six switches are off, it gets delete flag 1. Otherwise any text or any of
                // five switch states differing from the stored value sets modified flag 1.
                // Example: a stored married state of "0" with the switch now on gives "1", which
                // differs, so the record is flagged as modified.
                if (TextUtils.isEmpty(simpleDateRangeLayout.getDate())
                        && TextUtils.isEmpty(spouseNameLayout.getText())
                        && TextUtils.isEmpty(activitiesLayout.getText())
                        && TextUtils.isEmpty(placeLocationLayout.getText())
                        && TextUtils.isEmpty(familyAssetRemarkLayout.getText())
                        && whetherIncomeStateButton.getSwitchButtonState() == false
                        && whetherMarriedStateButton.getSwitchButtonState() == false
                        && whetherChildStateButton.getSwitchButtonState() == false
                        && whetherFamilyDiseaseStateButton.getSwitchButtonState() == false
                        && customerBuyHouseStateButton.getSwitchButtonState() == false
                        && whetherBuyCarStateButton.getSwitchButtonState() == false) {//内容均为空且按钮均为关闭时标记删除
                    newFamilyAssetOther.setDeleteFlag(1);
                } else if (!TextUtils.equals(simpleDateRangeLayout.getDate(), newFamilyAssetOther.getMarriedDate())
                        || !TextUtils.equals(spouseNameLayout.getText(), newFamilyAssetOther.getSpouseName())
                        || !TextUtils.equals(activitiesLayout.getText(), newFamilyAssetOther.getParticipateActivities())
                        || !TextUtils.equals(placeLocationLayout.getText(), newFamilyAssetOther.getPlaceLocation())
                        || !TextUtils.equals(familyAssetRemarkLayout.getText(), newFamilyAssetOther.getFamilyAssetRemark())
                        || !TextUtils.equals(whetherMarriedStateButton.getSwitchButtonState() ? "1" : "0", newFamilyAssetOther.getWhetherMarriedStateButton())
                        || !TextUtils.equals(whetherChildStateButton.getSwitchButtonState() ? "1" : "0", newFamilyAssetOther.getWhetherChildStateButton())
                        || !TextUtils.equals(whetherFamilyDiseaseStateButton.getSwitchButtonState() ? "1" : "0", newFamilyAssetOther.getWhetherFamilyDiseaseStateButton())
                        || !TextUtils.equals(customerBuyHouseStateButton.getSwitchButtonState() ? "1" : "0", newFamilyAssetOther.getCustomerBuyHouseStateButton())
                        || !TextUtils.equals(whetherBuyCarStateButton.getSwitchButtonState() ? "1" : "0", newFamilyAssetOther.getWhetherBuyCarStateButton())
                        ) {
                    newFamilyAssetOther.setModifiedFlag(1);
                }
            }
            // The values are written only after the flag decision, because these setters overwrite
            // the stored values the comparison reads. Records with id 0 get the values but no
            // flag.
            newFamilyAssetOther.setMarriedDate(simpleDateRangeLayout.getDate());
            newFamilyAssetOther.setSpouseName(spouseNameLayout.getText());
            newFamilyAssetOther.setParticipateActivities(activitiesLayout.getText());
            newFamilyAssetOther.setPlaceLocation(placeLocationLayout.getText());
            newFamilyAssetOther.setFamilyAssetRemark(familyAssetRemarkLayout.getText());
            newFamilyAssetOther.setWhetherMarriedStateButton(whetherMarriedStateButton.getSwitchButtonState() ? "1" : "0");
            newFamilyAssetOther.setWhetherChildStateButton(whetherChildStateButton.getSwitchButtonState() ? "1" : "0");
            newFamilyAssetOther.setWhetherFamilyDiseaseStateButton(whetherFamilyDiseaseStateButton.getSwitchButtonState() ? "1" : "0");
            newFamilyAssetOther.setCustomerBuyHouseStateButton(customerBuyHouseStateButton.getSwitchButtonState() ? "1" : "0");
            newFamilyAssetOther.setWhetherBuyCarStateButton(whetherBuyCarStateButton.getSwitchButtonState() ? "1" : "0");
        } else {//数据不存在
            // With no stored record, one is created only if some text is entered or one of these
            // five switches is on. The income switch is handled by the extend record below.
            if (!TextUtils.isEmpty(simpleDateRangeLayout.getDate())
                    || !TextUtils.isEmpty(spouseNameLayout.getText())
                    || !TextUtils.isEmpty(activitiesLayout.getText())
                    || !TextUtils.isEmpty(placeLocationLayout.getText())
                    || !TextUtils.isEmpty(familyAssetRemarkLayout.getText())
                    || whetherMarriedStateButton.getSwitchButtonState() == true
                    || whetherChildStateButton.getSwitchButtonState() == true
                    || whetherFamilyDiseaseStateButton.getSwitchButtonState() == true
                    || customerBuyHouseStateButton.getSwitchButtonState() == true
                    || whetherBuyCarStateButton.getSwitchButtonState() == true) {//有内容或有按钮打开时才新建数据
                NewFamilyAssetOther newFamilyAssetOtherValue = new NewFamilyAssetOther();
                newFamilyAssetOtherValue.setMarriedDate(simpleDateRangeLayout.getDate());
                newFamilyAssetOtherValue.setSpouseName(spouseNameLayout.getText());
                newFamilyAssetOtherValue.setParticipateActivities(activitiesLayout.getText());
                newFamilyAssetOtherValue.setPlaceLocation(placeLocationLayout.getText());
                newFamilyAssetOtherValue.setFamilyAssetRemark(familyAssetRemarkLayout.getText());
                newFamilyAssetOtherValue.setWhetherMarriedStateButton(whetherMarriedStateButton.getSwitchButtonState() ? "1" : "0");
                newFamilyAssetOtherValue.setWhetherChildStateButton(whetherChildStateButton.getSwitchButtonState() ? "1" : "0");
                newFamilyAssetOtherValue.setWhetherFamilyDiseaseStateButton(whetherFamilyDiseaseStateButton.getSwitchButtonState() ? "1" : "0");
                newFamilyAssetOtherValue.setCustomerBuyHouseStateButton(customerBuyHouseStateButton.getSwitchButtonState() ? "1" : "0");
                newFamilyAssetOtherValue.setWhetherBuyCarStateButton(whetherBuyCarStateButton.getSwitchButtonState() ? "1" : "0");

                // The new record is attached to the info; its id is left unset here.
                newFamilyAssetInfo.setNewFamilyAssetOther(newFamilyAssetOtherValue);
            }
        }
        //附表信息
        NewFamilyAssetExtendOther newFamilyAssetExtendOther = newFamilyAssetInfo.getNewFamilyAssetExtendOther();
        //datas数据不为null时，说明数据不是新建的
        if (newFamilyAssetExtendOther != null) {
            //过滤掉不合格的数据
            if (newFamilyAssetExtendOther.getId() != 0) {//已存在的数据
                // Off marks a stored extend record deleted. Otherwise the state is compared as
                // text: a stored "0" against a switch now on gives "1", so modified flag 1 is set.
                if (whetherIncomeStateButton.getSwitchButtonState() == false) {//按钮关闭时标记删除
                    newFamilyAssetExtendOther.setDeleteFlag(1);
                } else if (!TextUtils.equals(whetherIncomeStateButton.getSwitchButtonState() ? "1" : "0", newFamilyAssetExtendOther.getWhetherIncomeStateButton())) {//状态按钮已被更改
                    newFamilyAssetExtendOther.setModifiedFlag(1);
                }
            }
            // As above, the value is written after the comparison so the comparison sees the old
            // value.
            newFamilyAssetExtendOther.setWhetherIncomeStateButton(whetherIncomeStateButton.getSwitchButtonState() ? "1" : "0");
        } else {//数据不存在
            // With no stored extend record, one is created only while the income switch is on, and
            // it always carries "1".
            if (whetherIncomeStateButton.getSwitchButtonState() == true) {//按钮打开时才新建数据
                NewFamilyAssetExtendOther newFamilyAssetExtendOtherValue = new NewFamilyAssetExtendOther();
                newFamilyAssetExtendOtherValue.setWhetherIncomeStateButton(whetherIncomeStateButton.getSwitchButtonState() ? "1" : "0");
                newFamilyAssetInfo.setNewFamilyAssetExtendOther(newFamilyAssetExtendOtherValue);
            }
        }

        // The lists go across as they sit in the map, including null entries and tags unchecked by
        // clearSelectLabel.
        newFamilyAssetInfo.setEducationList(mNewFamilyAssetTags.get(NEW_FAMILY_ASSET_EDUCATION_REF));
        newFamilyAssetInfo.setHobbiesList(mNewFamilyAssetTags.get(NEW_FAMILY_ASSET_HOBBIES_REF));
        newFamilyAssetInfo.setOrganizationsList(mNewFamilyAssetTags.get(NEW_FAMILY_ASSET_ORGANIZATIONS_REF));
        newFamilyAssetInfo.setCustomerLikeList(mNewFamilyAssetTags.get(NEW_FAMILY_ASSET_CUSTOMER_LIKE_REF));
        newFamilyAssetInfo.setCustomerSorryList(mNewFamilyAssetTags.get(NEW_FAMILY_ASSET_CUSTOMER_SORRY_REF));
        newFamilyAssetInfo.setCustomerFamilyDiseaseList(mNewFamilyAssetTags.get(NEW_FAMILY_ASSET_CUSTOMER_FAMILY_DISEASE_REF));
        newFamilyAssetInfo.setCarTrademarkList(mNewFamilyAssetTags.get(NEW_FAMILY_ASSET_CAR_TRADEMARK_REF));
        newFamilyAssetInfo.setFamilyAnnualIncomeList(mNewFamilyAssetTags.get(NEW_FAMILY_ASSET_FAMILY_ANNUAL_INCOME_REF));
        newFamilyAssetInfo.setFamilyExpenditureList(mNewFamilyAssetTags.get(NEW_FAMILY_ASSET_FAMILY_EXPENDITURE_REF));
        newFamilyAssetInfo.setManageWayList(mNewFamilyAssetTags.get(NEW_FAMILY_ASSET_MANAGE_WAY_REF));

        //保存子女家庭信息
        newFamilyAssetInfo.setAddChildList(childAddLayout.getBuiltList());
        // Every child of childAddLayout is cast to NewFamilyAssetChildAddView, so the layout must
        // hold only such rows. Each row writes its own tags into the same info.
        for (int i = 0; i < childAddLayout.getChildCount(); i++) {
            NewFamilyAssetChildAddView childAddView = (NewFamilyAssetChildAddView) childAddLayout.getChildAt(i);
            childAddView.saveAllTags(newFamilyAssetInfo);
        }

        // Returns the field itself, so repeated calls keep writing to and flagging one object.
        return newFamilyAssetInfo;
    }

    //重置信息页面的内容
    public void resetViewByInfo(NewFamilyAssetInfo newFamilyAssetInfo) {
        // A null info returns before any change, so the form, the fields and the loading bar all
        // stay as they were.
        if (newFamilyAssetInfo == null)
            return;

        this.newFamilyAssetInfo = newFamilyAssetInfo;
        // The customer id comes from the info, so tag screens opened afterwards use it.
        mCustomerId = newFamilyAssetInfo.getCustomerId();

        //加载子女家庭资料信息
        newFamilyAssetAddOthers = newFamilyAssetInfo.getAddChildList();

        //是否收入来源
        NewFamilyAssetExtendOther newFamilyAssetExtendOther = newFamilyAssetInfo.getNewFamilyAssetExtendOther();
        if (newFamilyAssetExtendOther != null) {
            // Only the exact string "1" turns the switch on; any other value, such as "0", turns
            // it off.
            whetherIncomeStateButton.setSwitchButton(newFamilyAssetExtendOther.getWhetherIncomeStateButton().equals("1") ? true : false);
        }

        //基本信息
        NewFamilyAssetOther newFamilyAssetOther = newFamilyAssetInfo.getNewFamilyAssetOther();
        if (newFamilyAssetOther != null) {
            // Each of the five switches follows its stored "1" or other value in the same way.
            whetherMarriedStateButton.setSwitchButton(newFamilyAssetOther.getWhetherMarriedStateButton().equals("1") ? true : false);
            whetherChildStateButton.setSwitchButton(newFamilyAssetOther.getWhetherChildStateButton().equals("1") ? true : false);
            whetherFamilyDiseaseStateButton.setSwitchButton(newFamilyAssetOther.getWhetherFamilyDiseaseStateButton().equals("1") ? true : false);
            customerBuyHouseStateButton.setSwitchButton(newFamilyAssetOther.getCustomerBuyHouseStateButton().equals("1") ? true : false);
            whetherBuyCarStateButton.setSwitchButton(newFamilyAssetOther.getWhetherBuyCarStateButton().equals("1") ? true : false);
            // Empty stored values are skipped, so those fields keep whatever they already held.
            if (!TextUtils.isEmpty(newFamilyAssetOther.getMarriedDate())) {
                simpleDateRangeLayout.setDate(newFamilyAssetOther.getMarriedDate());
            }
            if (!TextUtils.isEmpty(newFamilyAssetOther.getSpouseName())) {
                spouseNameLayout.setText(newFamilyAssetOther.getSpouseName());
            }
            if (!TextUtils.isEmpty(newFamilyAssetOther.getParticipateActivities())) {
                activitiesLayout.setText(newFamilyAssetOther.getParticipateActivities());
            }
            if (!TextUtils.isEmpty(newFamilyAssetOther.getPlaceLocation())) {
                placeLocationLayout.setText(newFamilyAssetOther.getPlaceLocation());
            }
            if (!TextUtils.isEmpty(newFamilyAssetOther.getFamilyAssetRemark())) {
                familyAssetRemarkLayout.setText(newFamilyAssetOther.getFamilyAssetRemark());
            }
        }

        //孩子布局
        childAddLayout.addView(newFamilyAssetInfo.getAddChildList(), this.newFamilyAssetInfo);

        //加载标签数据
        List<Tag> educationList = newFamilyAssetInfo.getEducationList();
        List<Tag> hobbiesList = newFamilyAssetInfo.getHobbiesList();
        List<Tag> organizationsList = newFamilyAssetInfo.getOrganizationsList();
        List<Tag> customerLikeList = newFamilyAssetInfo.getCustomerLikeList();
        List<Tag> customerSorryList = newFamilyAssetInfo.getCustomerSorryList();
        List<Tag> customerFamilyDiseaseList = newFamilyAssetInfo.getCustomerFamilyDiseaseList();
        List<Tag> carTrademarkList = newFamilyAssetInfo.getCarTrademarkList();
        List<Tag> familyAnnualIncomeList = newFamilyAssetInfo.getFamilyAnnualIncomeList();
        List<Tag> familyExpenditureList = newFamilyAssetInfo.getFamilyExpenditureList();
        List<Tag> manageWayList = newFamilyAssetInfo.getManageWayList();
        // Each put overwrites the entry for its category, so a null list here replaces anything
        // loadNewFamilyInfoTags had stored for that ref.
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_EDUCATION_REF, educationList);
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_HOBBIES_REF, hobbiesList);
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_ORGANIZATIONS_REF, organizationsList);
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_CUSTOMER_LIKE_REF, customerLikeList);
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_CUSTOMER_SORRY_REF, customerSorryList);
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_CUSTOMER_FAMILY_DISEASE_REF, customerFamilyDiseaseList);
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_CAR_TRADEMARK_REF, carTrademarkList);
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_FAMILY_ANNUAL_INCOME_REF, familyAnnualIncomeList);
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_FAMILY_EXPENDITURE_REF, familyExpenditureList);
        mNewFamilyAssetTags.put(NEW_FAMILY_ASSET_MANAGE_WAY_REF, manageWayList);

        // Field texts are rebuilt from the same lists just stored, so the text and the map start
        // out matching.
        educationLayout.setText(TagProvider.buildSelectedTagString(educationList));
        hobbiesLayout.setText(TagProvider.buildSelectedTagString(hobbiesList));
        organizationsLayout.setText(TagProvider.buildSelectedTagString(organizationsList));
        customerLikeLayout.setText(TagProvider.buildSelectedTagString(customerLikeList));
        customerSorryLayout.setText(TagProvider.buildSelectedTagString(customerSorryList));
        customerFamilyDiseaseLayout.setText(TagProvider.buildSelectedTagString(customerFamilyDiseaseList));
        carTrademarkLayout.setText(TagProvider.buildSelectedTagString(carTrademarkList));
        familyAnnualIncomeLayout.setText(TagProvider.buildSelectedTagString(familyAnnualIncomeList));
        familyExpenditureLayout.setText(TagProvider.buildSelectedTagString(familyExpenditureList));
        manageWayLayout.setText(TagProvider.buildSelectedTagString(manageWayList));

        // Ends the loading bar shown at construction; when no bar was created, nothing happens.
        dismissLoading();
    }
}
