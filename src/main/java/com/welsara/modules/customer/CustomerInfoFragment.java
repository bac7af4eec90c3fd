/*
 * Shows one customer's full profile. init reads the customer table id from the arguments, then
 * initData loads the content data synchronously and rebuilds eight section containers plus an
 * attachment grid, adding rows through CustomerInfoUtil. A network call fetches a completeness
 * level for each section, and that level picks one of four icons. Buttons open the matching edit
 * screens. A customer-save or sync-end event on the EventBus only sets needReload, so the rebuild
 * happens on the next onResume. Each section method clears its container first, and most sections
 * fall back to placeholder labels when nothing was added.
 */
package com.welsara.modules.customer;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.welsara.baixiaobang.setting.export.ExcelUtil;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.common.MyEvent;
import com.welsara.common.Type;
import com.welsara.common.adapter.DocumentImgAdapter;
import com.welsara.common.util.IntentUtil;
import com.welsara.common.util.MyUtils;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.columns.data.ImColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.entity.data.NewCustomerAndYouOther;
import com.welsara.modules.customer.data.entity.data.NewDoctorOther;
import com.welsara.modules.customer.data.entity.data.NewEducationOther;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetOther;
import com.welsara.modules.customer.data.entity.data.NewLiveStyleOther;
import com.welsara.modules.customer.data.entity.data.NewMasterOther;
import com.welsara.modules.customer.data.entity.data.NewPersonal;
import com.welsara.modules.customer.data.entity.data.NewPersonalOther;
import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.data.entity.data.Personal;
import com.welsara.modules.customer.data.entity.data.Relation;
import com.welsara.modules.customer.data.entity.data.Zodiac;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.ui.content.CustomerContentLoader;
import com.welsara.modules.customer.ui.edit.sections.BaseSectionEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewAdditionPictureEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewCustomerAndYouEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewEducationInfoEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewFamilyAssetEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewLiveStyleEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewPersonalInfoEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewRelationInfoEditActivity;
import com.welsara.modules.customer.ui.edit.sections.NewWorkInfoEditActivity;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;
import com.welsara.support.amap.ui.AssocAddressActivity;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.SheetItemDecoration;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomerInfoFragment extends SimpleFragment {
    /**
     * Each array holds four icons for one section. A completeness level n from the server selects
     * index n - 1, so level 1 shows the first icon and level 4 the last. The code therefore
     * expects levels 1 through 4.
     */
    static final int[] res_basic_info = {R.mipmap.ic_customer_base1, R.mipmap.ic_customer_base2, R.mipmap.ic_customer_base3, R.mipmap.ic_customer_base4};
    static final int[] res_personal_info = {R.mipmap.ic_customer_person1, R.mipmap.ic_customer_person2, R.mipmap.ic_customer_person3, R.mipmap.ic_customer_person4};
    static final int[] res_family_background_info = {R.mipmap.ic_customer_family1, R.mipmap.ic_customer_family2, R.mipmap.ic_customer_family3, R.mipmap.ic_customer_family4};
    static final int[] res_social_relationship_info = {R.mipmap.ic_customer_relation1, R.mipmap.ic_customer_relation2, R.mipmap.ic_customer_relation3, R.mipmap.ic_customer_relation4};
    static final int[] res_educational_info = {R.mipmap.ic_customer_education1, R.mipmap.ic_customer_education2, R.mipmap.ic_customer_education3, R.mipmap.ic_customer_education4};
    static final int[] res_work_experience_info = {R.mipmap.ic_customer_work1, R.mipmap.ic_customer_work2, R.mipmap.ic_customer_work3, R.mipmap.ic_customer_work4};
    static final int[] res_lifestyle_info = {R.mipmap.ic_customer_live1, R.mipmap.ic_customer_live2, R.mipmap.ic_customer_live3, R.mipmap.ic_customer_live4};
    static final int[] res_customer_and_you_info = {R.mipmap.ic_customer_withyou1, R.mipmap.ic_customer_withyou2, R.mipmap.ic_customer_withyou3, R.mipmap.ic_customer_withyou4};

    /**
     * These fields are bound from fragment_customer_info by annotation. The ll_ containers are
     * emptied and refilled on every load, so they hold no state of their own between loads.
     */
    @ViewInject(R.id.rv_attachment)
    RecyclerView rv_attachment;
    @ViewInject(R.id.ll_baseinfo)
    LinearLayout ll_baseinfo;
    @ViewInject(R.id.ll_person)
    LinearLayout ll_person;
    @ViewInject(R.id.ll_family)
    LinearLayout ll_family;
    @ViewInject(R.id.ll_relation)
    LinearLayout ll_relation;
    @ViewInject(R.id.ll_education)
    LinearLayout ll_education;
    @ViewInject(R.id.ll_work)
    LinearLayout ll_work;
    @ViewInject(R.id.ll_live)
    LinearLayout ll_live;
    @ViewInject(R.id.ll_with_you)
    LinearLayout ll_with_you;
    @ViewInject(R.id.tv_update_time)
    TextView tv_update_time;
    /**
     * initInfoComplete makes this completeness panel visible, but only after a list of at least
     * eight entries arrives.
     */
    @ViewInject(R.id.ll_complete)
    LinearLayout ll_complete;
    @ViewInject(R.id.ibtn_basic_info)
    ImageButton ibtn_basic_info;
    @ViewInject(R.id.ibtn_personal_info)
    ImageButton ibtn_personal_info;
    @ViewInject(R.id.ibtn_family_background_info)
    ImageButton ibtn_family_background_info;
    @ViewInject(R.id.ibtn_social_relationship_info)
    ImageButton ibtn_social_relationship_info;
    @ViewInject(R.id.ibtn_educational_info)
    ImageButton ibtn_educational_info;
    @ViewInject(R.id.ibtn_work_experience_info)
    ImageButton ibtn_work_experience_info;
    @ViewInject(R.id.ibtn_lifestyle_info)
    ImageButton ibtn_lifestyle_info;
    @ViewInject(R.id.ibtn_customer_and_you_info)
    ImageButton ibtn_customer_and_you_info;

    /**
     * This is read from the "assocId" argument in init and defaults to 0 when absent. It is passed
     * to the loader, to every edit screen and to the basic-info screen.
     */
    private int mCustomerTableId;
    /**
     * Replaced on every initData. The tag helpers below read whichever instance is current, so
     * they must run only after it has been loaded.
     */
    CustomerContentData contentData;
    Customer mCustomer;
    /**
     * Created in init before the first initData and released in onDestroy. Every section builder
     * depends on it.
     */
    CustomerInfoUtil infoUtil;
    /**
     * Kept so the previous decoration can be removed before a new one is added. Without that,
     * decorations would stack on each reload and the grid spacing would grow.
     */
    private SheetItemDecoration attachmentDecoration;

    /**
     * init later reads the customer id from the arguments under the key "assocId".
     */
    public static CustomerInfoFragment newInstance(int customerTableId, int sourceType) {
        return (CustomerInfoFragment) newInstance(CustomerInfoFragment.class, customerTableId, sourceType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rebuild runs only when an event has flagged it. Returning from an edit screen
        // therefore refreshes after a save, but an ordinary resume does no reload.
        if (needReload) initData();
    }

    @Override
    protected int getCacheViewRes() {
        return R.layout.fragment_customer_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registered before the first load so that save or sync events are caught from the start.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        infoUtil = new CustomerInfoUtil(mContext);
        mCustomerTableId = getArguments().getInt("assocId", 0);
        initData();
    }

    /**
     * Steps run in order: clear the flag, load, show the update time, then build the sections. The
     * update-time label is set before the null checks, so it changes even when nothing else does.
     * If the data or the customer is missing, the method returns early and the old section views
     * stay untouched, because no container has been cleared yet.
     */
    private void initData() {
        needReload = false;
        // The loader runs synchronously on the calling thread and returns the whole content set
        // for this table id.
        contentData = new CustomerContentLoader(mContext, mCustomerTableId).doLoading();
        String updateTime = infoUtil.getUpdateTime(contentData);
        tv_update_time.setText("更新时间：" + updateTime);
        if (contentData == null) return;
        mCustomer = contentData.getCustomer();
        if (mCustomer == null) return;
        // The completeness request is asynchronous, so its icons may arrive after all the sections
        // below are built.
        initInfoComplete();
        initBaseInfo();
        initPerson();
        initFamily();
        initRelation();
        initEducation();
        initWork();
        initLive();
        initWithYou();
        initAttachment();
    }


    /**
     * The list must have at least eight entries, and entry i carries the field for section i in
     * the panel's order. For example, list.get(2).family_background_info = 3 selects
     * res_family_background_info[2], the third family icon. A shorter or null list leaves the
     * panel as it was, and errors go to NetUtils.onThrowableMsg.
     */
    private void initInfoComplete() {
        new NetUtils<>(APIService.create(CommonApi.class).checkComplete(mCustomer.getId())).subscribe(list -> {
            if (list == null || list.size() < 8) return;
            ll_complete.setVisibility(View.VISIBLE);
            ibtn_basic_info.setImageResource(res_basic_info[list.get(0).basic_info - 1]);
            ibtn_personal_info.setImageResource(res_personal_info[list.get(1).personal_info - 1]);
            ibtn_family_background_info.setImageResource(res_family_background_info[list.get(2).family_background_info - 1]);
            ibtn_social_relationship_info.setImageResource(res_social_relationship_info[list.get(3).social_relationship_info - 1]);
            ibtn_educational_info.setImageResource(res_educational_info[list.get(4).educational_info - 1]);
            ibtn_work_experience_info.setImageResource(res_work_experience_info[list.get(5).work_experience_info - 1]);
            ibtn_lifestyle_info.setImageResource(res_lifestyle_info[list.get(6).lifestyle_info - 1]);
            ibtn_customer_and_you_info.setImageResource(res_customer_and_you_info[list.get(7).customer_and_you_info - 1]);
        }, NetUtils.onThrowableMsg);
    }

    /**
     * The basic-info button opens CustomerAddActivity. Every other button opens its section editor
     * in full mode through redirectToFull, with the same table id.
     */
    @OnClick({R.id.btn_baseinfo, R.id.btn_person, R.id.btn_family, R.id.btn_relation, R.id.btn_education, R.id.btn_work, R.id.btn_life, R.id.btn_with_you, R.id.btn_attach})
    public void onClick(View v) {
        switch (v.getId()) {
            //客户信息-基础信息
            case R.id.btn_baseinfo:
                CustomerAddActivity.start(mContext, mCustomerTableId);
                break;
            //客户信息-个人信息
            case R.id.btn_person:
                BaseSectionEditActivity.redirectToFull(mContext, NewPersonalInfoEditActivity.class, mCustomerTableId);
                break;
            //客户信息-家庭背景信息
            case R.id.btn_family:
                BaseSectionEditActivity.redirectToFull(mContext, NewFamilyAssetEditActivity.class, mCustomerTableId);
                break;
            //人脉关系
            case R.id.btn_relation:
                BaseSectionEditActivity.redirectToFull(mContext, NewRelationInfoEditActivity.class, mCustomerTableId);
                break;
            //教育信息
            case R.id.btn_education:
                BaseSectionEditActivity.redirectToFull(mContext, NewEducationInfoEditActivity.class, mCustomerTableId);
                break;
            //职场经历
            case R.id.btn_work:
                BaseSectionEditActivity.redirectToFull(mContext, NewWorkInfoEditActivity.class, mCustomerTableId);
                break;
            //生活状况
            case R.id.btn_life:
                BaseSectionEditActivity.redirectToFull(mContext, NewLiveStyleEditActivity.class, mCustomerTableId);
                break;
            //与客户-我-我们
            case R.id.btn_with_you:
                BaseSectionEditActivity.redirectToFull(mContext, NewCustomerAndYouEditActivity.class, mCustomerTableId);
                break;
            //附加资料
            case R.id.btn_attach:
                BaseSectionEditActivity.redirectToFull(mContext, NewAdditionPictureEditActivity.class, mCustomerTableId);
                break;
        }
    }

    //1.基础信息
    private void initBaseInfo() {
        // Rows are added in a fixed order: the name's nickname, then phones, addresses, IM
        // accounts and emails, then the remark. The remark row is added unconditionally, so this
        // section has no empty placeholder.
        ll_baseinfo.removeAllViews();
        //姓名
        Name name = (Name) ExcelUtil.getFirstData(contentData, "name");
        if (name != null) {
            infoUtil.addBaseInfo(ll_baseinfo, "称谓", name.getNickName());
        }
        //电话
        List<LabelValue> phones = ExcelUtil.getData(contentData, "phone");
        if (phones != null) {
            for (LabelValue labelValue : phones) {
                // Each phone row gets two actions, call and send a message. Both lambdas capture
                // that row's own labelValue, so each button uses the number of its own row.
                infoUtil.addBaseInfo(ll_baseinfo, PhoneColumns.getTypeLabel(mContext, labelValue.getType(), labelValue.getLabel()), labelValue.getValue(),
                        R.mipmap.btn_phone, v -> IntentUtil.callPhone(v.getContext(), labelValue.getValue()),
                        R.mipmap.btn_send_msg, v -> IntentUtil.sendMessage(v.getContext(), labelValue.getValue()));
            }
        }
        //地址
        List<Address> address = ExcelUtil.getData(contentData, "address");
        if (address != null) {
            for (Address add : address) {
                // The location action opens the address screen for this customer as Type.CUSTOMER,
                // with this address's table id. Passing 0 and null for the second icon leaves that
                // slot without an action.
                infoUtil.addBaseInfo(ll_baseinfo, add.getLabel(mContext), add.contactAddressDetail(),
                        R.mipmap.ic_location, v -> AssocAddressActivity.redirectToSpecfied(mContext, mCustomer.getId(), Type.CUSTOMER, add.getTableId()), 0, null);
            }
        }
        //IM
        List<LabelValue> ims = ExcelUtil.getData(contentData, "im");
        if (ims != null) {
            for (LabelValue im : ims) {
                infoUtil.addBaseInfo(ll_baseinfo, ImColumns.getTypeLabel(mContext, im.getType(), im.getLabel()), im.getValue());
            }
        }
        //邮箱
        List<LabelValue> emails = ExcelUtil.getData(contentData, "email");
        if (emails != null) {
            for (LabelValue email : emails) {
                infoUtil.addBaseInfo(ll_baseinfo, EmailColumns.getTypeLabel(mContext, email.getType(), email.getLabel()), email.getValue());
            }
        }
        //备注
        infoUtil.addBaseInfo(ll_baseinfo, "备注", mCustomer.getRemark());
    }

    //2.个人信息
    private void initPerson() {
        ll_person.removeAllViews();
        // The personal section is one flat list of tag strings. Plain getTagValue results are
        // added as they come, even when empty; computed ones such as the reason are added only
        // when non-empty.
        List<String> tags = new ArrayList<>();
        tags.add(getTagValue(TagTypes.YEARS));
        List<LabelValue> events = ExcelUtil.getData(contentData, "event");
        if (events != null) {
            for (LabelValue event : events) {
                // Event dates lose every "0000-" substring, so a date stored as 0000-05-12 shows
                // as "05-12".
                tags.add(EventColumns.getTypeLabel(mContext, event.getType(), event.getLabel()) + " " + event.getValue().replaceAll("0000-", ""));
            }
        }
        //星座属相
        Zodiac zodiac = (Zodiac) ExcelUtil.getFirstData(contentData, "zodiac");
        if (zodiac != null) {
            // The constellation index goes straight into the array, so index 0 is shown. A zodiac
            // value of 0 is skipped, so only animal indexes 1 and up produce the "属" tag.
            tags.add(MyUtils.getArray(R.array.all_constellation)[zodiac.getConstellation()]);
            if (zodiac.getZodiac() != 0) {
                tags.add("属" + MyUtils.getArray(R.array.all_animal)[zodiac.getZodiac()]);
            }
        }
        //出生地
        NewPersonal newPersonal = (NewPersonal) ExcelUtil.getFirstData(contentData, "new_personal_info");
        if (newPersonal != null) {
            tags.add(newPersonal.getAddress() + "出生");
        }
        //籍贯
        Personal personal = (Personal) ExcelUtil.getFirstData(contentData, "personal_info");
        if (personal != null) {
            tags.add("籍贯" + personal.getAddress());
        }
        NewPersonalOther other = (NewPersonalOther) ExcelUtil.getFirstData(contentData, "personal_other");
        if (other != null) {
            // Height and weight get their unit suffix only when non-empty. For example, "175"
            // becomes "175cm" and "70" becomes "70KG".
            if (hasValue(other.getHeight())) {
                tags.add(other.getHeight() + "cm");
            }
            if (hasValue(other.getWeight())) {
                tags.add(other.getWeight() + "KG");
            }
        }
        tags.add(getTagValue(TagTypes.PERSONAL_INFO_SHENTITEZHENG));
        tags.add(getTagValue(TagTypes.PERSONAL_INFO_XINGGETEZHENG));
        tags.add(getTagValue(TagTypes.PERSONAL_INFO_GERENTECHANG));
        tags.add(getTagValue(TagTypes.PERSONAL_INFO_SHETUAN));
        tags.add(getTagValue(TagTypes.PERSONAL_INFO_CANJIAZHENGDANG));
        tags.add(getTagValue(TagTypes.PERSONAL_INFO_ZHONGYAOXING));
        // getTagValue is called twice here: once to test for a value and once to build the "原因："
        // tag.
        if (hasValue(getTagValue(TagTypes.PERSONAL_INFO_YUANYINSHUOMING))) {
            tags.add("原因：" + getTagValue(TagTypes.PERSONAL_INFO_YUANYINSHUOMING));
        }
        // The social-activity tag and the participation tag are added only when the personal_other
        // record exists.
        if (other != null) {
            //热衷社会活动
            if (whether(other.getViewSwitchState2())) {
                tags.add("热衷社会活动");
            }
            tags.add(getTagValue(TagTypes.PERSONAL_INFO_RUHECANYU));
        }
        tags.add(getTagValue(TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG));
        //忌讳
        if (hasValue(getTagValue(TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN))) {
            tags.add("不愿谈论" + getTagValue(TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN));
        }
        //特别见解
        if (hasValue(getTagValue(TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN))) {
            tags.add("对" + getTagValue(TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN) + "有见解");
        }
        infoUtil.addTagsTextView(ll_person, tags);
        // The placeholder appears only when addTagsTextView added no child views for the collected
        // tags.
        if (ll_person.getChildCount() == 0) {
            infoUtil.addTagsTextViewEmpty(ll_person, new String[]{"生日", "社会活动", "宗教信仰", "忌讳", "特别见解"});
        }
    }

    //3.家庭背景信息
    private void initFamily() {
        ll_family.removeAllViews();
        // familyAsset gates the car and house tags, the spouse line, the second tag row, the
        // community row and the remark. Tag-only rows such as expenditure and car brand are shown
        // without it.
        NewFamilyAssetOther familyAsset = (NewFamilyAssetOther) ExcelUtil.getFirstData(contentData, "new_familyAsset_info");
        List<String> tags = new ArrayList<>();
        tags.add(getTagValue(TagTypes.FAMILY_EXPENDITURE));
        if (familyAsset != null) {
            //已购车
            tags.add(whether(familyAsset.getWhetherBuyCarStateButton()) ? "已购车" : "");
            //已购房
            tags.add(whether(familyAsset.getCustomerBuyHouseStateButton()) ? "已购房" : "");
        }
        if (hasValue(getTagValue(TagTypes.CAR_TRADEMARK))) {
            tags.add(getTagValue(TagTypes.CAR_TRADEMARK));
        }
        //最疼爱的人
        if (hasValue(getTagValue(TagTypes.CUSTOMER_LIKE))) {
            tags.add("最疼爱" + getTagValue(TagTypes.CUSTOMER_LIKE));
        }
        //最亏欠的人
        if (hasValue(getTagValue(TagTypes.CUSTOMER_SORRY))) {
            tags.add("最亏欠" + getTagValue(TagTypes.CUSTOMER_SORRY));
        }
        //家族遗传
        if (hasValue(getTagValue(TagTypes.CUSTOMER_FAMILY_DISEASE))) {
            tags.add("家族遗传" + getTagValue(TagTypes.CUSTOMER_FAMILY_DISEASE));
        }
        infoUtil.addTagsTextView(ll_family, tags);

        if (familyAsset != null) {
            //配偶信息
            String marry = "";
            //配偶姓名
            if (hasValue(familyAsset.getSpouseName())) {
                marry += "爱人：" + familyAsset.getSpouseName() + "   ";
            }
            //结婚纪念日
            if (hasValue(familyAsset.getMarriedDateClear())) {
                marry += "结婚纪念日：" + familyAsset.getMarriedDateClear();
            }
            infoUtil.addText(ll_family, marry, 6);

            tags = new ArrayList<>();
            tags.add(getTagValue(TagTypes.EDUCATION));
            tags.add(getTagValue(TagTypes.HOBBIES));
            tags.add(familyAsset.getParticipateActivities());
            // This calls ExcelUtil directly, which has the same effect as the getTagValue helper
            // used elsewhere.
            tags.add(ExcelUtil.getTagValue(contentData, TagTypes.ORGANIZATIONS));
            infoUtil.addTagsTextView(ll_family, tags);

            //居住小区
            if (hasValue(familyAsset.getPlaceLocation())) {
                infoUtil.addTextTag(ll_family, "居住小区：", familyAsset.getPlaceLocation());
            }
        }
        //子女
        List<NewFamilyAssetAddOther> addOthers = ExcelUtil.getData(contentData, "add_family_asset");
        if (addOthers != null) {
            int i = 0;
            for (NewFamilyAssetAddOther addOther : addOthers) {
                // Gender "2" gives the daughter label. Any other value, including null or "1",
                // gives the son label.
                String child = ("2".equals(addOther.getChildGender()) ? "女儿" : "儿子") + "：" + addOther.getChildName();
                if (hasValue(addOther.getChildAge())) {
                    child += "  " + addOther.getChildAge() + "岁";
                }
                infoUtil.addText(ll_family, child, 6);
                //子女兴趣爱好
                addOther.tagsHobbies = TagProvider.loadTagsNew(TagTypes.CHILD_HOBBIES0, contentData.getCustomer().getId(), i);
                //子女培养重点
                addOther.tagsEducation = TagProvider.loadTagsNew(TagTypes.CHILD_EDUCATION0, contentData.getCustomer().getId(), i);

                tags = new ArrayList<>();
                tags.add(addOther.getEducationStr());
                tags.add(addOther.getHobbiesStr());
                infoUtil.addTagsTextView(ll_family, tags);
                i++;
            }
        }
        //理财方式
        if (hasValue(getTagValue(TagTypes.MANAGE_WAY))) {
            infoUtil.addTextTag(ll_family, "理财方式：", getTagValue(TagTypes.MANAGE_WAY));
        }
        //备注
        if (familyAsset != null && hasValue(familyAsset.getFamilyAssetRemark())) {
            infoUtil.addText(ll_family, "备注：" + familyAsset.getFamilyAssetRemark(), 0);
        }
        // The placeholder labels are added only when no family row of any kind was created above.
        if (ll_family.getChildCount() == 0) {
            infoUtil.addTagsTextViewEmpty(ll_family, new String[]{"收入", "婚姻", "子女", "疼爱", "亏钱", "购房", "理财"});
        }
    }

    //4.人脉关系
    private void initRelation() {
        ll_relation.removeAllViews();
        List<Relation> relations = ExcelUtil.getData(contentData, "relation");
        if (relations != null) {
            int i = 0;
            for (Relation relation : relations) {
                // The index i is passed along with each relation so the helper can match
                // per-relation data by position.
                infoUtil.addRelation(ll_relation, contentData, relation, i);
                i++;
            }
        }
        if (ll_relation.getChildCount() == 0) {
            // When there are no relations, a fixed sample line is shown as the placeholder.
            infoUtil.addText(ll_relation, "XXXX   关系类型    关系程度    备注：XXXX", 0);
        }
    }

    //5.教育信息
    private void initEducation() {
        ll_education.removeAllViews();
        NewEducationOther education = (NewEducationOther) ExcelUtil.getFirstData(contentData, "education_other");
        if (education != null) {
            // A null school name becomes "", so the notEmpty check below fails. The high-school
            // line needs the start date, end date and school name all to be non-empty.
            String seniorSchoolName = (education.getSeniorSchoolName() == null ? "" : education.getSeniorSchoolName());
            //year month ~ month year
            if (notEmpty(education.getSeniorStartDateClear()) && notEmpty(education.getSeniorEndDateClear()) && notEmpty(seniorSchoolName)) {
                infoUtil.addText(ll_education, "高中" + "  ·  "
                        + education.getSeniorStartDateClear() + "~" + education.getSeniorEndDateClear() + "     "
                        + seniorSchoolName, 5);
            }
            //有无大学
            if (whether(education.getUniversity())) {
                infoUtil.addEducationUniversity(ll_education, contentData, education);
            }
        }
        //硕士
        NewMasterOther master = (NewMasterOther) ExcelUtil.getFirstData(contentData, "master_other");
        // The master's line needs only the record and its flag. Unlike the high-school line, its
        // dates and name are not checked for emptiness.
        if ((master != null) && whether(master.getMasterButtonState())) {
            infoUtil.addText(ll_education, "硕士" + "  ·  "
                    + master.getMasterStartDateClear() + "~" + master.getMasterEndDateClear() + "     "
                    + master.getMasterName(), 5);

            List<String> tags = new ArrayList<>();
            tags.add(getTagValue(TagTypes.MASTER_EDUCATION_DEGREE));
            tags.add(getTagValue(TagTypes.MASTER_EDUCATION_PROFESSIONAL));
            tags.add(getTagValue(TagTypes.MASTER_EDUCATION_PRIZER_ECORD));
            tags.add(getTagValue(TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS));
            tags.add(getTagValue(TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION));
            tags.add(getTagValue(TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS));
            infoUtil.addTagsTextView(ll_education, tags);
        }
        //博士
        NewDoctorOther doctor = (NewDoctorOther) ExcelUtil.getFirstData(contentData, "doctor_other");
        if ((doctor != null) && whether(doctor.getDoctorButtonState())) {
            infoUtil.addText(ll_education, "博士" + "  ·  "
                    + doctor.getDoctorStartDateClear() + "~" + doctor.getDoctorEndDateClear() + "     "
                    + doctor.getDoctorName(), 5);

            List<String> tags = new ArrayList<>();
            tags.add(getTagValue(TagTypes.DOCTOR_EDUCATION_DEGREE));
            tags.add(getTagValue(TagTypes.DOCTOR_EDUCATION_PROFESSIONAL));
            tags.add(getTagValue(TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD));
            tags.add(getTagValue(TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS));
            tags.add(getTagValue(TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION));
            tags.add(getTagValue(TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS));
            infoUtil.addTagsTextView(ll_education, tags);
        }

        if (education != null) {
            //没上过大学是否在意学位
            if (whether(education.getCareDegree())) {
                infoUtil.addTextTag(ll_education, "没上过大学是否在意学位：", getWhether(education.getCareDegree()));
            }
            //服役经历
            if (whether(education.getArmy())) {
                // The military-service tags are grouped behind the fixed "服过兵役" tag and added only
                // when the army flag is "1".
                List<String> tags = new ArrayList<>();
                //服过兵役
                tags.add("服过兵役");
                tags.add(getTagValue(TagTypes.EDUCATION_ARMY_SERVICES));
                tags.add(getTagValue(TagTypes.EDUCATION_MILITARY_RANK));
                tags.add(getTagValue(TagTypes.EDUCATION_SERVICES_ATTIEUDE));
                infoUtil.addTagsTextView(ll_education, tags);
            }
            //备注：
            if (notEmpty(education.getRemark())) {
                infoUtil.addText(ll_education, "备注：" + education.getRemark(), 0);
            }
        }

        if (ll_education.getChildCount() == 0) {
            infoUtil.addTagsTextViewEmpty(ll_education, new String[]{"学历", "学校", "专业", "获奖情况", "参加社团", "兵役"});
        }
    }

    /**
     * Same test as hasValue(String). The education builder uses this name for its checks.
     */
    private boolean notEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }

    //6.职场经历
    private void initWork() {
        ll_work.removeAllViews();
        NewWorkOther work = (NewWorkOther) ExcelUtil.getFirstData(contentData, "new_work_other");
        if (work != null) {
            // The header row comes first, then the helper adds the previous-job details, and both
            // appear only when the work record exists.
            infoUtil.addText(ll_work, "前一份工作：", 10);
            infoUtil.addWorkBefore(ll_work, contentData, work);
        }
        //目前职位：
        infoUtil.addTextTag(ll_work, "目前职位：", getTagValue(TagTypes.NOW_POSITIONS_NAME));
        //提升日期：
        if (work != null && hasValue(work.getHoistingDateClear())) {
            infoUtil.addText(ll_work, "提升日期：" + work.getHoistingDateClear(), 8);
        }
        //前一职位：
        infoUtil.addTextTag(ll_work, "前一职位：", getTagValue(TagTypes.COMPANY_BEFORE_POSITIONS_NAME));

        //办公室地位：
        infoUtil.addTextTag(ll_work, "办公室地位：", getTagValue(TagTypes.ADMINISTRATION_STATUSL));
        //参与的职业行业组织
        if (hasValue(getTagValue(TagTypes.PARTICIPATION_ORGANIZATION)) && hasValue(getTagValue(TagTypes.PARTICIPATION_POSITIONS))) {
            infoUtil.addTextTags(ll_work, "参与的职业行业组织：", getTagValue(TagTypes.PARTICIPATION_ORGANIZATION), getTagValue(TagTypes.PARTICIPATION_POSITIONS));
        }
        //长期事业目标：
        infoUtil.addTextTag(ll_work, "长期事业目标：", getTagValue(TagTypes.LONG_TARGET));
        //短期事业目标：
        infoUtil.addTextTag(ll_work, "短期事业目标：", getTagValue(TagTypes.SHORT_TARGET));

        //应聘任职顾问....
        List<String> tags = new ArrayList<>();
        if (work != null && whether(work.getWhetherCounselorButton())) {
            //应聘任职顾问
            tags.add("应聘任职顾问");
        }
        //最关心
        if (hasValue(getTagValue(TagTypes.PERSONAGE_OR_COMPAN)))
            tags.add("最关心" + getTagValue(TagTypes.PERSONAGE_OR_COMPAN));
        //更多思考
        if (hasValue(getTagValue(TagTypes.NOW_OR_FUTURE)))
            tags.add("更多思考" + getTagValue(TagTypes.NOW_OR_FUTURE));
        infoUtil.addTagsTextView(ll_work, tags);

        //原因：
        if (work != null && hasValue(work.getWhy())) {
            infoUtil.addTextTag(ll_work, "原因：", work.getWhy());
        }

        // Placeholder labels are added only if every row above added nothing to the container.
        if (ll_work.getChildCount() == 0) {
            infoUtil.addTagsTextViewEmpty(ll_work, new String[]{"前一份工作", "前一职位", "影响力", "行业职业组织"});
        }
    }

    //7.生活状况
    private void initLive() {
        ll_live.removeAllViews();
        List<String> tags = new ArrayList<>();
        // The lifestyle section starts with one tag row mixing fixed tags that depend on "1" flags
        // with raw tag values, followed by labelled text rows.
        tags.add(getTagValue(TagTypes.PHYSICAL_CONDITION));

        NewLiveStyleOther liveStyle = (NewLiveStyleOther) ExcelUtil.getFirstData(contentData, "new_live_other");
        if (liveStyle != null) {
            //反对别人饮酒
            if (whether(liveStyle.getOpposeDrinkLiquorState())) {
                tags.add("反对别人饮酒");
            }
            //反对别人吸烟
            if (whether(liveStyle.getOpposeSmokeState())) {
                tags.add("反对别人吸烟");
            }
            whether(liveStyle.getDrinkLiquorState());
            whether(liveStyle.getWhetherSmokeState());
        }

        tags.add(getTagValue(TagTypes.LIQUOR_CAPACITY));
        tags.add(getTagValue(TagTypes.LIQUOR_TYPE));
        tags.add(getTagValue(TagTypes.SMOKE_BRAND));
        if (hasValue(getTagValue(TagTypes.LUNCH_LOCATION))) {
            tags.add("午餐偏好" + getTagValue(TagTypes.LUNCH_LOCATION));
        }
        if (hasValue(getTagValue(TagTypes.DINNER_LOCATION))) {
            tags.add("晚餐偏好" + getTagValue(TagTypes.DINNER_LOCATION));
        }
        tags.add(getTagValue(TagTypes.LIKE_GREENS));
        //反对招待
        if (liveStyle != null && whether(liveStyle.getOpposeEntertainGuestsState())) {
            tags.add("反对别人请客");
        }
        //喜欢喝茶
        if (liveStyle != null && whether(liveStyle.getLikeTeaState())) {
            tags.add("喜欢喝茶");
        }
        tags.add(getTagValue(TagTypes.LIKE_TEA_TYPE));
        //喜欢咖啡
        if (liveStyle != null && whether(liveStyle.getLikeCoffeeState())) {
            tags.add("喜欢咖啡");
        }
        tags.add(getTagValue(TagTypes.LIKE_COFFEE_TYPE));
        //喜欢运动
        if (liveStyle != null && whether(liveStyle.getWhetherExerciseState())) {
            tags.add("喜欢运动");
        }
        tags.add(getTagValue(TagTypes.LIKE_EXERCISE_TYPE));
        tags.add(getTagValue(TagTypes.OTHER_HOBBY));
        infoUtil.addTagsTextView(ll_live, tags);
        //喜欢的书籍：
        infoUtil.addTextTag(ll_live, "喜欢的书籍：", getTagValue(TagTypes.LIKE_BOOKS));
        //喜欢的度假方式：
        infoUtil.addTextTag(ll_live, "喜欢的度假方式：", getTagValue(TagTypes.LIKE_HOLIDAY));
        //喜欢观赏运动：
        infoUtil.addTextTag(ll_live, "喜欢观赏运动：", getTagValue(TagTypes.LIKE_ENJOY_EXERCISE));
        //喜欢的话题：
        infoUtil.addTextTag(ll_live, "喜欢的话题：", getTagValue(TagTypes.LIKE_ENJOY_TOPICE));
        //喜欢引起什么人注意：
        infoUtil.addTextTag(ll_live, "喜欢引起什么人注意：", getTagValue(TagTypes.LIKE_COME_TO_FRONT));
        //喜欢被这些如何重视：
        infoUtil.addTextTag(ll_live, "喜欢被这些如何重视：", getTagValue(TagTypes.LIKE_ATTACH_IMPORTANCE));

        //会用什么来形容客户:
        infoUtil.addTextTag(ll_live, "会用什么来形容客户：", getTagValue(TagTypes.DESCRIBE_CUSTOMER));
        //客户自认为最得意的成就:
        infoUtil.addTextTag(ll_live, "客户自认为最得意的成就：", getTagValue(TagTypes.CUSTOMER_ACHIEVEMENT));
        //客户长期目标：
        infoUtil.addTextTag(ll_live, "客户长期目标：", getTagValue(TagTypes.CUSTOMER_LONG_TARGET));
        //客户眼前个人目标：
        infoUtil.addTextTag(ll_live, "客户眼前个人目标：", getTagValue(TagTypes.CUSTOMER_SHORT_TARGET));
        if (ll_live.getChildCount() == 0) {
            infoUtil.addTagsTextViewEmpty(ll_live, new String[]{"健康状况", "业余爱好", "生活习惯", "最自豪", "一句话形容"});
        }
    }

    //8.与客户-我-我们
    private void initWithYou() {
        ll_with_you.removeAllViews();
        NewCustomerAndYouOther info = (NewCustomerAndYouOther) ExcelUtil.getFirstData(contentData, "new_customerAndYou_info");
        if (info != null) {
            // The contact row and the relationship-quality row appear together, and only when the
            // customer-other-personal flag is "1".
            if (whether(info.getCustomer_other_personal())) {
                //客户与本公司其他人员是否有业务上的联系
                infoUtil.addTextTag(ll_with_you, "客户与本公司其他人员是否有业务上的联系：", getWhether(info.getCustomer_other_personal()));
                //关系是否良好：
                infoUtil.addTextTag(ll_with_you, "关系是否良好：", getWhether(info.getRelation_whether_good()));
            }
        }

        List<String> tags = new ArrayList<>();
        tags.add(getTagValue(TagTypes.REASON));
        tags.add(getTagValue(TagTypes.WHAT_CONTACT));
        tags.add(getTagValue(TagTypes.RELATION_NATURE));
        infoUtil.addTagsTextView(ll_with_you, tags);

        //本公司其他人员对客户了解情况
        infoUtil.addTextTag(ll_with_you, "本公司其他人员对客户了解情况：", getTagValue(TagTypes.COMMANY_OTHER_PERSONAL));
        //客户对本公司态度：
        infoUtil.addTextTag(ll_with_you, "客户对本公司态度：", getTagValue(TagTypes.CUSTOMER_COMMANY));
        //与客户做生意时，你最担心的伦理道德问题
        if (hasValue(getTagValueArray(TagTypes.WORRY_QUESTION))) {
            infoUtil.addText(ll_with_you, "与客户做生意时，你最担心的伦理道德问题是？", 8);
            infoUtil.addTagsTextViewByTagArray(ll_with_you, getTagValueArray(TagTypes.WORRY_QUESTION));
        }
        // This block tests for a non-empty value rather than for "1", so any stored value opens
        // it. It then lists a fixed "是" followed by every WHAT_RESPONSIBLE entry.
        if (info != null && hasValue(info.getResponsible())) {
            //客户觉得对你、你的公司或你的竞争是否负有责任：
            infoUtil.addText(ll_with_you, "客户觉得对你、你的公司或你的竞争是否负有责任：", 8);
            List<String> all = new ArrayList<>();
            //选中了
            all.add("是");
            //子项
            all.addAll(Arrays.asList(getTagValueArray(TagTypes.WHAT_RESPONSIBLE)));
            infoUtil.addTagsTextView(ll_with_you, all);
        }

        //客户是否需要改变他/她的习惯采取不利他/她的行动才能配合你的推销与建议：
        if (info != null && whether(info.getChange_myself())) {
            infoUtil.addText(ll_with_you, "客户是否需要改变他/她的习惯采取不利他/她的行动才能配合你的推销与建议：", 8);
            List<String> all = new ArrayList<>();
            //选中了
            all.add("是");
            infoUtil.addTagsTextView(ll_with_you, all);
        }
        //客户是否特别在意别人的意见
        if (info != null && whether(info.getOther_opinion())) {
            infoUtil.addTextTag(ll_with_you, "客户是否特别在意别人的意见：", "是");
        }

        //客户是否非常以自我为中心
        if (info != null && whether(info.getNarcissism())) {
            infoUtil.addTextTag(ll_with_you, "客户是否非常以自我为中心：", "是");
        }

        //客户是否道德感很强
        if (info != null && whether(info.getMoral_sense())) {
            infoUtil.addTextTag(ll_with_you, "客户是否道德感很强：", "是");
        }

        //客户眼中最关键的问题是
        infoUtil.addTextTag(ll_with_you, "客户眼中最关键的问题：", getTagValue(TagTypes.KEY_QUESTION));
        //客户的家庭/管理阶层以何为重
        infoUtil.addTextTag(ll_with_you, "客户的家庭/管理阶层以何为重?：", getTagValue(TagTypes.WHAT_MANAGE));

        // Each remaining yes/no row shows a fixed "是" and appears only when its flag is exactly
        // "1".
        if (info != null && whether(info.getResolve_conflict())) {
            //你能化解冲突
            infoUtil.addTextTag(ll_with_you, "你能化解冲突：", "是");
        }
        // The conflict row and the "如何化解" row appear together, gated by the same flag.
        if (info != null && whether(info.getCustomer_conflict())) {
            //客户是否与他的家庭成员/主管 有冲突
            infoUtil.addTextTag(ll_with_you, "客户是否与他的家庭成员/主管有冲突?：", "是");
            //如何化解
            infoUtil.addTextTag(ll_with_you, "如何化解：", getTagValue(TagTypes.WHAT_RESOLVE_CONFLICT));
        }
        if (info != null && whether(info.getWho_else())) {
            //竞争者是否有更好的答案
            infoUtil.addTextTag(ll_with_you, "竞争者是否有更好的答案：", "是");
        }
        // The placeholder appears only when every gate above was closed and each helper call added
        // no view.
        if (ll_with_you.getChildCount() == 0) {
            infoUtil.addTagsTextViewEmpty(ll_with_you, new String[]{"内部竞争", "压力动力", "关键问题", "以何为重", "矛盾化解"});
        }
    }

    private void initAttachment() {
        // The attachment grid is rebuilt on each load, with a new decoration, a new three-column
        // grid layout and a new adapter bound to the customer's pictures.
        List<Document> documents = contentData.customerPicture;
        // The old decoration must be removed first. RecyclerView keeps every decoration ever
        // added, so without this step spacing would accumulate across reloads.
        if (attachmentDecoration != null) rv_attachment.removeItemDecoration(attachmentDecoration);
        attachmentDecoration = new SheetItemDecoration(getContext(), 8, 0, true, com.welsara.base.R.color.white);
        rv_attachment.addItemDecoration(attachmentDecoration);
        rv_attachment.setLayoutManager(new GridLayoutManager(getContext(), 3));
        new DocumentImgAdapter(documents).bindToRecyclerView(rv_attachment);
    }


    /**
     * Returns true for any non-null string of length at least one, including a single space.
     */
    private boolean hasValue(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * Returns false for null or an empty array. Otherwise it returns true as soon as one element
     * is non-empty, so {"", "x"} gives true.
     */
    private boolean hasValue(String[] strs) {
        if (strs == null || strs.length == 0) return false;
        for (String str : strs) {
            if (!TextUtils.isEmpty(str)) return true;
        }
        return false;
    }

    /**
     * Only the exact string "1" counts as set. null, "0", "true" and " 1" all give false.
     */
    private boolean whether(String str) {
        return "1".equals(str);
    }

    /**
     * Reads from the current contentData, so it depends on initData having assigned it.
     */
    private String getTagValue(int tagId) {
        return ExcelUtil.getTagValue(contentData, tagId);
    }

    private String[] getTagValueArray(int tagId) {
        return ExcelUtil.getTagValueArray(contentData, tagId);
    }

    private List<Tag> getTags(int type) {
        return TagProvider.loadTags(type);
    }

    /**
     * An empty or null value returns "". Exactly "1" returns "是", and any other value, such as "0"
     * or "2", returns "否".
     */
    public static String getWhether(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return "1".equals(value) ? "是" : "否";
    }

    @Override
    public void onDestroy() {
        // The EventBus registration from init is undone here, and infoUtil is released only if
        // init created it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (infoUtil != null)
            infoUtil.onDestory();
    }

    @Subscribe
    public void onEvent(MyEvent myEvent) {

        // Both event types only set the reload flag. The rebuild waits for the next onResume
        // instead of touching the views while the fragment may be hidden.
        switch (myEvent.type) {
            case MyEvent.ET_CUSTOMER_SAVE:
                needReload = true;
                break;
            case MyEvent.ET_SYNC_END:
                needReload = true;
                break;
        }
    }
}
