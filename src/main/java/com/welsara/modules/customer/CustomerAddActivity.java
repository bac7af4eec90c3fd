/*
 * Lets the user create a person customer or, when a nonzero tableId extra is given, edit the
 * stored one, then writes it back. onCreate loads the stored or passed-in BasicInfo, family,
 * personal and service-manager data and the tag lists into fields, and initView builds the form
 * from them. Child screens for text input, multi-value contacts, position tags, company choice and
 * the image picker report back through onActivityResult, which updates both the views and those
 * fields. Checkbox listeners write checked flags straight onto Tag and CustomerGroup objects. save
 * collects everything, runs saveCustomer on an IO thread, then returns a result or opens the
 * detail screen and posts EventBus events.
 */
package com.welsara.modules.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.welsara.common.BaseEditActivity;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.MyEvent;
import com.welsara.common.Type;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.ui.InputActivity;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.ViewUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.ImColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.IPerson;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetExtendOther;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetOther;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.data.model.section.NewPersonalInfo;
import com.welsara.modules.customer.data.model.section.ServiceMangerInfo;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.customer.ui.content.CustomerContentLoader;
import com.welsara.modules.customer.ui.group.CustomerGroupHelper;
import com.welsara.modules.customer.ui.group.CustomerGroupTagEditActivity;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.CustomTagsProvider;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.modules.tags.ui.TagsManageActivity;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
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

public class CustomerAddActivity extends BaseEditActivity {

    /**
     * Row id of the customer being edited. It is 0, the default when the extra is absent, in
     * create mode (see isEdit), and initAvatar still loads with it then.
     */
    int tableId;

    /**
     * Builds the checkbox rows. It is created in onCreate and released in onDestroy.
     */
    CustomerInfoUtil infoUtil;
    @ViewInject(R.id.ll_relation) LinearLayout ll_relation;
    @ViewInject(R.id.iv_avatar) ImageView iv_avatar;
    @ViewInject(R.id.ll_main_attributes) LinearLayout ll_main_attributes;
    @ViewInject(R.id.ll_phone) LinearLayout ll_phone;
    @ViewInject(R.id.ll_phone_list) LinearLayout ll_phone_list;
    @ViewInject(R.id.ll_source) LinearLayout ll_source;
    @ViewInject(R.id.ll_im) LinearLayout ll_im;
    @ViewInject(R.id.ll_im_list) LinearLayout ll_im_list;
    @ViewInject(R.id.ll_email) LinearLayout ll_email;
    @ViewInject(R.id.ll_email_list) LinearLayout ll_email_list;
    @ViewInject(R.id.ll_address) LinearLayout ll_address;
    @ViewInject(R.id.ll_address_list) LinearLayout ll_address_list;
    @ViewInject(R.id.ll_group) LinearLayout ll_group;
    @ViewInject(R.id.ll_worth) LinearLayout ll_worth;
    @ViewInject(R.id.ll_state) LinearLayout ll_state;
    @ViewInject(R.id.tv_name) TextView tv_name;
    @ViewInject(R.id.tv_nickname) TextView tv_nickname;
    @ViewInject(R.id.tv_remark) TextView tv_remark;
    @ViewInject(R.id.tv_company) TextView tv_company;
    @ViewInject(R.id.tv_position) TextView tv_position;
    @ViewInject(R.id.iv_male) ImageView iv_male;
    @ViewInject(R.id.iv_female) ImageView iv_female;

    /**
     * Gender picked with the male and female icons. It stays at the Undefined code until one is
     * tapped, and getBaseInfo copies it into BasicInfo only when it is nonzero.
     */
    int gender = IPerson.PersonGender.Undefined.code;

    /**
     * Starters without a tableId open create mode. A BasicInfo extra prefills the form and may
     * carry avatarPath, cardPath and attachPathList, which are used at save time.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, CustomerAddActivity.class);
        context.startActivity(intent);
    }
    public static void startForResult(Activity activity,int requestCode){
        Intent intent = new Intent(activity, CustomerAddActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }
    /**
     * A nonzero tableID opens the editor for that stored customer.
     */
    public static void start(Context context, int tableID) {
        Intent intent = new Intent(context, CustomerAddActivity.class);
        intent.putExtra("tableId", tableID);
        context.startActivity(intent);
    }
    /**
     * The result goes back to the fragment. A tableID of 0 still means create mode.
     */
    public static void startForResult(Fragment fragment, int tableID,int requestCode){
        Intent intent = new Intent(fragment.getContext(), CustomerAddActivity.class);
        intent.putExtra("tableId",tableID);
        fragment.startActivityForResult(intent,requestCode);
    }
    public static void start(Context context, BasicInfo basicInfo) {
        Intent intent = new Intent(context, CustomerAddActivity.class);
        intent.putExtra("basicInfo", basicInfo);
        context.startActivity(intent);
    }
    /**
     * Only this starter adds the bundle extra. save merges that bundle into its result Intent and
     * reads card_picture_uuid from it.
     */
    public static void start(Activity context, BasicInfo basicInfo, Bundle bundle) {
        Intent intent = new Intent(context, CustomerAddActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("basicInfo", basicInfo);
        context.startActivity(intent);
    }
    public static void start(Context context, BasicInfo basicInfo, int tableId) {
        Intent intent = new Intent(context, CustomerAddActivity.class);
        intent.putExtra("basicInfo", basicInfo);
        intent.putExtra("tableId", tableId);
        context.startActivity(intent);
    }

    //标签
    //家庭年收入标签
    List<Tag> tagsFamilyIncome = TagProvider.loadTags(TagTypes.FAMILY_ANNUAL_INCOME);
    //复投次数标签
    List<Tag> tagsYears = TagProvider.loadTags(TagTypes.YEARS);
    //客户来源标签
    List<Tag> tagsSource = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE);
    //客户价值标签
    List<Tag> tagsWorth = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH);
    //客户关系标签
    List<Tag> tagsRelation = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION);
    //客户状态标签
    List<Tag> tagsState = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE);
    //客户分组标签
    List<CustomerGroup> selectGroups = new ArrayList<>();
    /**
     * Every group shown by initGroup. selectGroups, declared above, holds the preselected groups
     * and is rebuilt from the checked flags in getServiceMangerInfo.
     */
    List<CustomerGroup> customerGroupList = new ArrayList<>();
    /**
     * Tag selections keyed by tag type; only BASE_INFO_POSITION is stored and read here. initData
     * seeds it with the full loaded list, and initBasicInfo replaces that with the saved list when
     * one exists.
     */
    private SparseArray<List<Tag>> mNewBaseInfoTag = new SparseArray<>();
    BasicInfo basicInfo;
    NewPersonalInfo personalInfo;
    NewFamilyAssetInfo newFamilyAssetInfo;
    NewFamilyAssetOther newFamilyAssetOther;
    NewFamilyAssetExtendOther newFamilyAssetExtendOther;
    ServiceMangerInfo mServiceMangerInfo;
    /**
     * Avatar chosen or passed in during this session. setAvatarPath sets it, and saveCustomer
     * stores it only when it is non-null.
     */
    Document docAvatar;
    /**
     * True once a stored or picked avatar exists, so tapping a gender icon no longer swaps in the
     * default gender avatar.
     */
    boolean hasAvatar;
    /**
     * Id of the linked company customer record, or 0 when there is none. When it is 0 and the
     * company text is not empty, save inserts a new company record; otherwise it renames record
     * mCompanyId.
     */
    int mCompanyId;
    /**
     * Name the linked company had when it was chosen, loaded or typed. onClick compares it with
     * the text field to decide whether the link still applies.
     */
    String mCompanyName;
    CustomTagsProvider mCustomTagsProvider;
    int mCustomerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_add);
        // Registered here and unregistered in onDestroy, so onEvent receives ET_TAG_COLSE while
        // the screen exists.
        EventBus.getDefault().register(this);

        tableId = getIntent().getIntExtra("tableId", 0);

        // Tag rows are laid out within the screen width less ViewUtil.dip2px(40).
        infoUtil = new CustomerInfoUtil(mContext, ViewUtil.getScreenWidth(mContext) - ViewUtil.dip2px(40));
        mCustomTagsProvider = new CustomTagsProvider();

        // initData must run before initView. It reloads the tag lists and, in edit mode, marks
        // their saved selection, which the init methods then render.
        initData();
        initView();

        New7DaysUtil.setp4(3);
    }

    /**
     * Reloads the tag lists fresh, so checked flags from an earlier pass are dropped. In edit mode
     * it then re-applies the saved selection. It runs again when ET_TAG_COLSE arrives.
     */
    private void initData() {
        // tagsYears and tagsFamilyIncome are not reloaded here. They keep the field-initializer
        // lists unless initMainAttributes swaps in stored ones.
        tagsSource = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE);
        tagsWorth = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH);
        tagsRelation = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION);
        tagsState = TagProvider.loadTags(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE);

        mNewBaseInfoTag.clear();
        // Seeds the position entry with every known position tag. initBasicInfo overwrites it when
        // the record has a saved position list.
        mNewBaseInfoTag.put(TagTypes.BASE_INFO_POSITION,TagProvider.loadTags(TagTypes.BASE_INFO_POSITION));

        if (isEdit()) {
            mServiceMangerInfo = CustomerEditHelper.getServiceManagerInfo(mContext, tableId);
            if (mServiceMangerInfo != null) {
                // Only the first saved tag of each group is marked, which matches the
                // single-choice checkboxes; see updateCheck.
                updateCheck(mServiceMangerInfo.getCustomerSourceList(), tagsSource);
                updateCheck(mServiceMangerInfo.getCustomerWorthList(), tagsWorth);
                updateCheck(mServiceMangerInfo.getCustomerRelationList(), tagsRelation);
                updateCheck(mServiceMangerInfo.getCustomerStateList(), tagsState);

                if (mServiceMangerInfo.getCustomerTagList() != null) {
                    // Cleared before the refill so that a repeated run after ET_TAG_COLSE does not
                    // add the groups twice.
                    selectGroups.clear();
                    selectGroups.addAll(mServiceMangerInfo.getCustomerTagList());
                }
            }
        }
    }

    private void initView() {
        setTitle("创建客户(基础信息)");
        // Both save paths go through save. false returns to the caller, while true (from
        // ll_edit_more) opens the detail screen.
        setRight("保存", v -> save(false));

        initAvatar();
        // initBasicInfo may leave basicInfo null in create mode when there is no extra. The next
        // line supplies an empty one so the RQ_MULTI handlers and getBaseInfo can write into it.
        initBasicInfo();

        if(basicInfo==null) basicInfo = new BasicInfo();
        // Runs after initAvatar so an avatarPath from the extra replaces the loaded avatar image.
        initIntentData();

        //复投次数，家庭年收入等
        initMainAttributes();
        //客户来源
        initSource();
        //客户价值
        initWorth();
        //客户关系
        initRelation();
        //客户状态
        initState();
        initGroup();
    }

    @OnClick({R.id.tv_company, R.id.btn_select_company, R.id.btn_group_edit, R.id.btn_worth_edit,
            R.id.btn_relation_edit, R.id.btn_source_edit, R.id.btn_state_edit, R.id.iv_avatar,
            R.id.ll_email_list, R.id.tv_email, R.id.ll_edit_more, R.id.iv_male, R.id.iv_female,
            R.id.tv_position, R.id.tv_phone, R.id.tv_address, R.id.ll_phone_list, R.id.ll_address_list,
            R.id.tv_im, R.id.ll_im_list})
    public void onClick(View v) {
        // A true result from doubleClick drops the tap, so a child screen is not opened twice.
        if (doubleClick())return;
        switch (v.getId()) {
            // Opens the gallery in single-selection mode with a 1:1 crop. The picked path comes
            // back under CHOOSE_REQUEST.
            case R.id.iv_avatar:
                //选择头像
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(9)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(false)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(true)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .withAspectRatio(1,1)// 裁剪比例 如16:9 或4:3 或1:1
                        .isGif(true)// 是否显示gif图片
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .openClickSound(false)// 是否开启点击声音
                        .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;

            case R.id.btn_select_company:
                // Company picker limited to company customers and a single selection. The choice
                // returns under CUSTOMER_CHOOSE.
                CustomerSelectActivity.CustomerSelectConfig config = new CustomerSelectActivity.CustomerSelectConfig();
                config.setRequestCode(RequestCodes.CUSTOMER_CHOOSE)
                        .setTitle("关联单位").setSelectableText("关联").setSelectedText("已关联")
                        .setSingleSelection();
                config.setCompanyOnly();

                String input = tv_company.getText().toString();
                // only preselect the linked company while the typed name still matches it
                int companyId = 0;
                if(!TextUtils.isEmpty(input) && TextUtil.twoStringEquals(input,mCompanyName)){
                    companyId = mCompanyId;
                }
                // Example: with linked company "A" (id 12) and the field still "A", id 12 is
                // preselected. If the field was changed to "B" through RQ_INPUT_COMPANY,
                // mCompanyName is "B" but mCompanyId is 0, so nothing is preselected.
                if (companyId != 0) {
                    CustomerSimpleInfo info = new CustomerSimpleInfo();
                    info.setId(companyId);
                    info.setName(input);
                    ArrayList<CustomerSimpleInfo> originList = new ArrayList<>();
                    originList.add(info);
                    config.setOriginalSelectedList(originList);
                }

                SelectionProcessor.redirectTo(mContext, CustomerSelectActivity.class, config);

                break;
            case R.id.ll_edit_more:
                // Saves first; the detail screen opens only after the save finishes.
                save(true);
                break;
            case R.id.tv_company:
                // The company text uses its own request code, so a typed name can drop the link to
                // the chosen company record.
                InputActivity.start(mContext, "单位", tv_company.getText().toString(), v.getId(), RQ_INPUT_COMPANY);
                break;
            case R.id.tv_phone:
            case R.id.ll_phone_list: {
                // The type codes passed here (0 phone, 2 IM, 3 email, 7 address) must match the
                // cases under request code RQ_MULTI in onActivityResult. A null list opens the editor
                // empty.
                List<LabelValue> tags = (basicInfo != null && basicInfo.getPhoneList() != null) ? basicInfo.getPhoneList() : null;
                MultiViewActivity.start(mContext, 0, tags);
                break;
            }
            case R.id.tv_im:
            case R.id.ll_im_list: {
                List<LabelValue> tags = (basicInfo != null && basicInfo.getIMList() != null) ? basicInfo.getIMList() : null;
                MultiViewActivity.start(mContext, 2, tags);
                break;
            }
            case R.id.tv_email:
            case R.id.ll_email_list: {
                List<LabelValue> tags = (basicInfo != null && basicInfo.getEmailList() != null) ? basicInfo.getEmailList() : null;
                MultiViewActivity.start(mContext, 3, tags);
                break;
            }
            case R.id.tv_address:
            case R.id.ll_address_list: {
                List<Address> addressList = (basicInfo != null && basicInfo.getAddressList() != null) ? basicInfo.getAddressList() : null;
                // Addresses use a separate starter because the list holds Address objects rather
                // than plain LabelValue entries.
                MultiViewActivity.startAddress(mContext, 7, addressList);
                break;
            }
            case R.id.iv_male:
                // Selecting one gender greys the other icon. The default avatar follows the gender
                // only while hasAvatar is false.
                iv_male.setImageResource(R.mipmap.ic_gender_male1);
                iv_female.setImageResource(R.mipmap.ic_gender_female1_grey);
                gender = IPerson.PersonGender.Male.code;
                if (!hasAvatar) {
                    iv_avatar.setImageResource(R.mipmap.ic_avatar_male);
                }
                break;

            case R.id.iv_female:
                iv_male.setImageResource(R.mipmap.ic_gender_male1_grey);
                iv_female.setImageResource(R.mipmap.ic_gender_female1);
                gender = IPerson.PersonGender.Female.code;
                if (!hasAvatar) {
                    iv_avatar.setImageResource(R.mipmap.ic_avatar_female);
                }
                break;
            case R.id.tv_position:
                // The picker returns the chosen position tags under NEW_BASE_INFO_TAGS.
                startToTagsActForResult(TagTypes.BASE_INFO_POSITION);
                break;
            case R.id.btn_source_edit:
                // Edits to tag sets reach this form only through initData and initView, which
                // onEvent runs on ET_TAG_COLSE.
                TagsManageActivity.redirectTo(CustomerAddActivity.this, TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE);
                break;
            case R.id.btn_worth_edit:
                TagsManageActivity.redirectTo(CustomerAddActivity.this, TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH);
                break;
            case R.id.btn_state_edit:
                TagsManageActivity.redirectTo(CustomerAddActivity.this, TagTypes.SERVICE_MANAGER_CUSTOMER_STATE);
                break;
            case R.id.btn_group_edit:
                // initGroup reloads the groups from CustomerGroupHelper each time initView runs.
                CustomerGroupTagEditActivity.redirectTo(mContext);
                break;
            case R.id.btn_relation_edit:
                TagsManageActivity.redirectTo(CustomerAddActivity.this, TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION);
                break;
        }
    }

    @OnClick({R.id.tv_name, R.id.tv_nickname, R.id.tv_remark})
    public void onClickInput(View v) {
        // Only the three ids in the annotation reach this method, so the switch always sets title.
        String title = null;
        switch (v.getId()) {
            case R.id.tv_name:
                title = "姓名"; break;
            case R.id.tv_nickname:
                title = "称谓"; break;
            case R.id.tv_remark:
                title = "备注"; break;
        }
        String content = ((TextView) v).getText().toString();

        // The view id is sent along and returned as "resId", so the single request code RQ_INPUT can
        // fill whichever of the three fields was tapped.
        InputActivity.start(mContext, title, content, v.getId(), InputActivity.RQ_INPUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled child screen changes nothing. Every branch below assumes a non-null result
        // Intent.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(result);
                // An empty pick ends the handler without touching the current avatar.
                if (selectList == null || selectList.size() <= 0)
                    return;

                LocalMedia localMedia = selectList.get(0);
                String path = localMedia.getPath();
                // Cropping is enabled in the picker, so the cropped file is preferred when it
                // exists.
                if (localMedia.isCut()) path = localMedia.getCutPath();
                setAvatarPath(path);
                break;

            case RequestCodes.CUSTOMER_CHOOSE://单位
                // Stores the id and the name together, so the preselection check in onClick and
                // the rename in getBaseInfo both target this record.
                Customer company = (Customer) result.getSerializableExtra("selectionReturn");

                tv_company.setText(company.getName());
                mCompanyId = company.getId();
                mCompanyName = company.getName();
                break;

            case RQ_INPUT_COMPANY:
                String companyName = result.getStringExtra("content");
                // A changed name clears mCompanyId, so the next save creates a new company record
                // instead of renaming the linked one. Example: linked "A" (id 12) edited to "B"
                // gives mCompanyId 0, and getBaseInfo then inserts company "B". Re-entering "A"
                // unchanged keeps id 12.
                if (!companyName.equals(tv_company.getText().toString())) {
                    tv_company.setText(companyName);
                    mCompanyName = companyName;
                    mCompanyId = 0;
                }
                break;

            case InputActivity.RQ_INPUT:
                int resId = result.getIntExtra("resId", 0);
                String content = result.getStringExtra("content");
                // resId is the id of the tapped field, sent by onClickInput. An id with no
                // matching view is ignored.
                TextView textView = (TextView) findViewById(resId);
                if (textView != null) textView.setText(content);
                break;

            case MultiViewActivity.RQ_MULTI:
                // These type codes match the ones sent from onClick; any other type does nothing.
                int type = result.getIntExtra("type", 0);
                switch (type) {
                    case 0:
                        List<LabelValue> phones = (List<LabelValue>) result.getSerializableExtra("list");
                        // The full list, including items flagged deleted, goes into basicInfo so
                        // the deletions are saved. Only the display gets the filtered copy.
                        basicInfo.setPhoneList(phones);
                        initPhones((List<LabelValue>) clearDel(phones));
                        break;
                    case 3:
                        List<LabelValue> emails = (List<LabelValue>) result.getSerializableExtra("list");
                        basicInfo.setEmailList(emails);
                        initEmails((List<LabelValue>) clearDel(emails));
                        break;
                    case 2:
                        List<LabelValue> ims = (List<LabelValue>) result.getSerializableExtra("list");
                        basicInfo.setIMList(ims);
                        initIms((List<LabelValue>) clearDel(ims));
                        break;
                    case 7:
                        List<Address> addresses = (List<Address>) result.getSerializableExtra("list");
                        basicInfo.setAddressList(addresses);
                        initAddress((List<Address>) clearDel(addresses));
                        break;
                }
                break;
            case RequestCodes.NEW_BASE_INFO_TAGS:
                int resultType = result.getIntExtra("type",0);
                // The "Serializable" extra holds the chosen tags. They become both the text of
                // tv_position and the map entry that addTag saves.
                List<Tag> tags = (List<Tag>) result.getSerializableExtra("Serializable");
                String tagStr = TagProvider.buildSelectedTagString(tags);

                tv_position.setText(tagStr);
                mNewBaseInfoTag.put(resultType,tags);
                break;
        }
    }

    /**
     * Returns a new list of the items not flagged deleted, in their original order. It also clears
     * the create flag on every item, deleted ones included, because basicInfo keeps the same
     * objects. Example: [a, b(deleted), c] returns [a, c]. values must be non-null.
     */
    private List<? extends LabelValue> clearDel(List<? extends LabelValue> values) {
        List<LabelValue> nValues = new ArrayList<>();
        for (LabelValue value : values) {
            value.setCreate(false);
            if (!value.isDel()) {
                nValues.add(value);
            }
        }
        return nValues;
    }

    /**
     * Empty paths are ignored. Otherwise it builds an unsaved avatar Document, which saveCustomer
     * stores once the customer id exists, and shows the decoded file at once.
     */
    public void setAvatarPath(String avatarPath) {
        if (TextUtils.isEmpty(avatarPath)) return;

        docAvatar = new Document();
        docAvatar.setPath(avatarPath);
        docAvatar.setDocumentAssoc(Document.DocumentAssoc.Avatar);
        docAvatar.setMimeType("image/*");

        // decodeFile returns null for a file it cannot read, and the ImageView then gets a null
        // bitmap.
        Bitmap b = BitmapFactory.decodeFile(avatarPath);
        iv_avatar.setImageBitmap(b);
        hasAvatar = true;
    }

    private void initAvatar() {
        // Runs with tableId 0 in create mode too. A null result skips avatar loading.
        CustomerContentLoader loader = new CustomerContentLoader(mContext, tableId);
        CustomerContentData data = loader.doLoading();
        if (data != null) {
            CustomerSimpleInfo customerSimpleInfo = data.getBannerInfo();
            // A stored avatar sets hasAvatar, so gender taps keep it.
            if (!TextUtils.isEmpty(customerSimpleInfo.getAvatar()))
                hasAvatar = true;
            OssUtil.loadAvatar(customerSimpleInfo, iv_avatar, 200);
        }
    }

    private void initBasicInfo() {
        // Edit mode reads the stored record. Create mode takes the optional BasicInfo extra, and a
        // null extra leaves the form blank.
        if (isEdit())
            basicInfo = CustomerEditHelper.getBasicInfo(mContext, tableId);
        else
            basicInfo = (BasicInfo) getIntent().getSerializableExtra("basicInfo");
        if (basicInfo == null) return;

        // mCompanyId comes from the record. mCompanyName is set below only when a Company object
        // exists.
        mCompanyId = basicInfo.getCompanyId();

        if (basicInfo.getName() != null) {
            tv_name.setText(basicInfo.getName().getName());
            tv_nickname.setText(basicInfo.getName().getNickName());
        }
        Company company = basicInfo.getCompany();
        if (company != null) {
            tv_company.setText(company.getCompanyName());
            mCompanyName = company.getCompanyName();
        }

        // A saved position list replaces the full tag list seeded by initData, so the picker opens
        // with the saved selection.
        if(basicInfo.getPositionList()!=null) {
            mNewBaseInfoTag.put(TagTypes.BASE_INFO_POSITION, basicInfo.getPositionList());
            tv_position.setText(TagProvider.buildSelectedTagString(basicInfo.getPositionList()));
        }

        //各种联系方式
        initPhones(basicInfo.getPhoneList());
        initEmails(basicInfo.getEmailList());
        initIms(basicInfo.getIMList());
        initAddress(basicInfo.getAddressList());

        tv_remark.setText(basicInfo.getRemark());

        // Only the icon is updated here. The gender field is not set from the record; it changes
        // only when an icon is tapped.
        if (basicInfo.getGender() == IPerson.PersonGender.Male.code) {
            iv_male.setImageResource(R.mipmap.ic_gender_male1);
        } else if (basicInfo.getGender() == IPerson.PersonGender.Female.code) {
            iv_female.setImageResource(R.mipmap.ic_gender_female1);
        }
    }

    private void initIntentData() {
        // Reads the extra again rather than using basicInfo, because in edit mode basicInfo holds
        // the stored record instead.
        BasicInfo _basicInfo = (BasicInfo) getIntent().getSerializableExtra("basicInfo");
        if (_basicInfo != null && !TextUtils.isEmpty(_basicInfo.avatarPath)) {
            setAvatarPath(_basicInfo.avatarPath);
        }
    }

    //复投次数等属性信息
    private void initMainAttributes() {
        // Cleared first because initView can run again on ET_TAG_COLSE.
        ll_main_attributes.removeAllViews();
        if (isEdit()) {
            personalInfo = CustomerEditHelper.getNewPersonalInfo(mContext, tableId);
            // Stored year and income lists replace the field lists only when present. Otherwise
            // the lists loaded at construction are shown.
            if (personalInfo.getYearList() != null) {
                tagsYears = personalInfo.getYearList();
            }
            newFamilyAssetInfo = CustomerEditHelper.getNewFamilyAssetInfo(mContext, tableId);
            newFamilyAssetOther = newFamilyAssetInfo.getNewFamilyAssetOther();
            newFamilyAssetExtendOther = newFamilyAssetInfo.getNewFamilyAssetExtendOther();
            if (newFamilyAssetInfo.getFamilyAnnualIncomeList() != null) {
                tagsFamilyIncome = newFamilyAssetInfo.getFamilyAnnualIncomeList();
            }
        }
        // Create mode, or stored data without these parts, gets new objects with init() defaults,
        // so the checkbox listeners always have a target.
        if (newFamilyAssetOther == null) {
            newFamilyAssetOther = new NewFamilyAssetOther();
            newFamilyAssetOther.init();
        }
        if (newFamilyAssetExtendOther == null) {
            newFamilyAssetExtendOther = new NewFamilyAssetExtendOther();
            newFamilyAssetExtendOther.init();
        }

        List<CheckBox> chbs = new ArrayList<>();
        // The years group is single-choice: checking a box unchecks the others through
        // clearCheckBox. The listener reads chbs only on a click, after addAll has filled it.
        chbs.addAll(infoUtil.addTagsCheckBox(ll_main_attributes, tagsYears, (group, isChecked) -> {
            Tag tag = (Tag) group.getTag();
            if (isChecked) {
                clearCheckBox(chbs, tag);
            }
            tag.setChecked(isChecked);
        }));
        List<CheckBox> list = new ArrayList<>();
        // Flags are stored as the strings "1" and "0" and read back through whether. Each change
        // sets modified flag 1 on the object that holds the flag.
        infoUtil.addCheckBox(list, "已婚", whether(newFamilyAssetOther.getWhetherMarriedStateButton()), (cb, isChecked) -> {
            newFamilyAssetOther.setWhetherMarriedStateButton(isChecked ? "1" : "0");
            newFamilyAssetOther.setModifiedFlag(1);
        });
        infoUtil.addCheckBox(list, "有子女", whether(newFamilyAssetOther.getWhetherChildStateButton()), (cb, isChecked) -> {
            newFamilyAssetOther.setWhetherChildStateButton(isChecked ? "1" : "0");
            newFamilyAssetOther.setModifiedFlag(1);
        });
        infoUtil.addCheckBox(list, "近期大额收入", whether(newFamilyAssetExtendOther.getWhetherIncomeStateButton()), (cb, isChecked) -> {
            newFamilyAssetExtendOther.setWhetherIncomeStateButton(isChecked ? "1" : "0");
            newFamilyAssetExtendOther.setModifiedFlag(1);
        });
        infoUtil.addCheckBox(list, "已购房", whether(newFamilyAssetOther.getCustomerBuyHouseStateButton()), (cb, isChecked) -> {
            newFamilyAssetOther.setCustomerBuyHouseStateButton(isChecked ? "1" : "0");
            newFamilyAssetOther.setModifiedFlag(1);
        });
        infoUtil.addCheckBox(list, "已购车", whether(newFamilyAssetOther.getWhetherBuyCarStateButton()), (cb, isChecked) -> {
            newFamilyAssetOther.setWhetherBuyCarStateButton(isChecked ? "1" : "0");
            newFamilyAssetOther.setModifiedFlag(1);
        });
        // The five flag boxes are added to ll_main_attributes after the years tags and before the
        // income tags.
        infoUtil.addTagsCheckBox(ll_main_attributes, list);
        // Income tags allow several to be checked at once: the listener sets only the tag's own
        // flag.
        infoUtil.addTagsCheckBox(ll_main_attributes, tagsFamilyIncome, (group, isChecked) -> {
            Tag tag = (Tag) group.getTag();
            tag.setChecked(isChecked);
        });
    }

    /**
     * True only for exactly "1". null, "0" or any other text reads as unchecked.
     */
    private boolean whether(String value) {
        return "1".equals(value);
    }

    /**
     * Unchecks every box whose tag value differs from checkTag's value. Boxes with a null tag or
     * an empty value are always unchecked. If checkTag's value is empty, every box is unchecked,
     * the clicked one included. Example: with values "A", "B", "C" and checkTag "B", only "B"
     * stays checked.
     */
    private void clearCheckBox(List<CheckBox> boxes, Tag checkTag) {
        for (CheckBox cb : boxes) {
            Tag t = (Tag) cb.getTag();
            boolean same = t != null && checkTag != null && !TextUtils.isEmpty(t.getValue()) && !TextUtils.isEmpty(checkTag.getValue()) && t.getValue().equals(checkTag.getValue());
            if (!same)
                cb.setChecked(false);
        }
    }

    /**
     * Same single-choice pattern as the years group. The checked flag on each Tag in tagsSource is
     * the selection that gets saved.
     */
    private void initSource() {
        ll_source.removeAllViews();
        List<CheckBox> chbs = new ArrayList<>();
        chbs.addAll(infoUtil.addTagsCheckBox(ll_source, tagsSource, (group, isChecked) -> {
            Tag tag = (Tag) group.getTag();
            if (isChecked) {
                clearCheckBox(chbs, tag);
            }
            tag.setChecked(isChecked);
        }));
    }

    /**
     * Single-choice, like initSource, over tagsWorth.
     */
    private void initWorth() {
        ll_worth.removeAllViews();
        List<CheckBox> chbs = new ArrayList<>();
        chbs.addAll(infoUtil.addTagsCheckBox(ll_worth, tagsWorth, (group, isChecked) -> {
            Tag tag = (Tag) group.getTag();
            if (isChecked) {
                clearCheckBox(chbs, tag);
            }
            tag.setChecked(isChecked);
        }));
    }

    /**
     * Single-choice, like initSource, over tagsRelation.
     */
    private void initRelation() {
        ll_relation.removeAllViews();
        List<CheckBox> chbs = new ArrayList<>();
        chbs.addAll(infoUtil.addTagsCheckBox(ll_relation, tagsRelation, (group, isChecked) -> {
            Tag tag = (Tag) group.getTag();
            if (isChecked) {
                clearCheckBox(chbs, tag);
            }
            tag.setChecked(isChecked);
        }));
    }

    /**
     * Single-choice, like initSource, over tagsState.
     */
    private void initState() {
        ll_state.removeAllViews();
        List<CheckBox> chbs = new ArrayList<>();
        chbs.addAll(infoUtil.addTagsCheckBox(ll_state, tagsState, (group, isChecked) -> {
            Tag tag = (Tag) group.getTag();
            if (isChecked) {
                clearCheckBox(chbs, tag);
            }
            tag.setChecked(isChecked);
        }));
    }

    /**
     * Reloads all groups on each run and passes selectGroups as the current selection. The
     * listener records the choice on each CustomerGroup's checked field, which
     * getServiceMangerInfo collects.
     */
    private void initGroup() {
        ll_group.removeAllViews();
        customerGroupList.clear();
        customerGroupList.addAll(CustomerGroupHelper.getCustomerGroups());
        infoUtil.addTagsCheckBoxGroup(ll_group, customerGroupList, selectGroups, (group, isChecked) -> {
            CustomerGroup customerGroup = (CustomerGroup) group.getTag();
            customerGroup.checked = isChecked;
        });
    }

    /**
     * Passes the current selection for this type, which may be null, and expects the answer under
     * NEW_BASE_INFO_TAGS.
     */
    private void startToTagsActForResult(int type) {
        TagsActivity.redirectToForResult(mContext, type, mCustomerId,
                (ArrayList<Tag>) mNewBaseInfoTag.get(type), RequestCodes.NEW_BASE_INFO_TAGS);
    }

    /**
     * isDetail chooses the ending. true opens the detail screen; false sets RESULT_OK with the
     * customer's id, table id and name. In both cases the screen finishes and ET_CUSTOMER_SAVE and
     * ET_CUSTOMER_CLOSE are posted.
     */
    private void save(boolean isDetail) {
        // A true result from checkEmpty stops the save before any dialog or write. The name is the
        // only field checked.
        if (checkEmpty(tv_name, "姓名")) return;

        showLoadingDialog();

        // saveCustomer does all storage work on an IO thread. The result is handled on the main
        // thread, where views and dialogs may be touched.
        Observable.create(new Observable.OnSubscribe<Customer>() {
            @Override
            public void call(Subscriber<? super Customer> subscriber) {
                Customer customer = saveCustomer();
                subscriber.onNext(customer);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(customer -> {
                    New21DaysUtil.step(3, 2);
                    hideLoadingDialog();
                    if (isDetail) {
                        CustomerInfoActivity.start(mContext, customer.getTableId());
                    } else {
                        Intent result = new Intent();
                        result.putExtra("assocCustomerId", customer.getId());
                        result.putExtra("assocCustomerTableId", customer.getTableId());
                        result.putExtra("assocCustomerName", customer.getName());
                        // Values from the caller's bundle are merged into the result, so the
                        // caller gets its own keys back.
                        if (getIntent().getParcelableExtra("bundle") != null) {
                            Bundle value = getIntent().getParcelableExtra("bundle");
                            result.putExtras(value);
                        }
                        setResult(RESULT_OK, result);
                        showToast("已保存");
                    }

                    // A bundle extra also makes the save post ET_CARD_SCAN_SAVE with the customer
                    // id and the bundle's card_picture_uuid.
                    if (getIntent().getParcelableExtra("bundle") != null) {
                        Bundle value = getIntent().getParcelableExtra("bundle");
                        EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_CARD_SCAN_SAVE, customer.getId(), value.getString("card_picture_uuid")));
                    }
                    // finish only schedules the close, so the posts below still run in this
                    // callback.
                    finish();

                    EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_CUSTOMER_SAVE));
                    EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_CUSTOMER_CLOSE));
                });
    }

    /**
     * Order matters. getBaseInfo runs first because it may create the company record and sets
     * companyId. The main customer row is written next, and its Customer supplies the id and UUID
     * that every later write is keyed on.
     */
    private Customer saveCustomer() {
        BasicInfo basicInfo = getBaseInfo();
        //保存客户主表
        Customer customer = ProviderFactory.getProvider(CustomerProvider.class)
                .insertOrUpdatePersonCustomer(basicInfo);
        //保存基础信息
        CustomerEditHelper.insertOrUpdateBasicInfo(mContext, basicInfo, customer);

        //复投次数等
        NewPersonalInfo newPersonalInfo = getNewPersonalInfo();
        // The personal, family-asset and service-manager parts are each written through
        // CustomerEditHelper against the same customer.
        CustomerEditHelper.insertOrUpdateNewPersonalInfo(newPersonalInfo, customer);
        NewFamilyAssetInfo newFamilyAssetInfo = getNewFamilyAssetInfo();
        CustomerEditHelper.insertOrUpdateNewFamilyAssetInfo(newFamilyAssetInfo, customer);
        ServiceMangerInfo serviceMangerInfo = getServiceMangerInfo();
        CustomerEditHelper.insertOrUpdateServiceMangerInfo(mContext,serviceMangerInfo,customer);

        // Only an avatar picked or passed in during this session is written; otherwise nothing is
        // written here.
        if (docAvatar != null) {//保存头像
            DocumentProviderHelper.putAvatar(docAvatar, customer.getId());
        }

        //保存图片
        List<Document> docs = new ArrayList<>();
        // Attachments come from the launch extra. cardPath is read from basicInfo, which in create
        // mode is the extra loaded by initBasicInfo.
        BasicInfo _b = (BasicInfo) getIntent().getSerializableExtra("basicInfo");
        if (_b != null) {
            if (_b.attachPathList != null) {
                for (String path : _b.attachPathList) {
                    docs.add(getDoc(path));
                }
            }
        }
        if (!TextUtils.isEmpty(basicInfo.cardPath)) {
            docs.add(getDoc(basicInfo.cardPath));
        }
        // All pictures are written in one call with the customer id and UUID; the list may be
        // empty.
        DocumentProviderHelper.update(docs, customer.getId(), customer.getUUID());

        // Edit mode logs PersonCustomerEdit and create mode logs PersonCustomerCreate, before the
        // report and tracking calls.
        if (isEdit())
            OperationHelper.buildCustomerOperation(customer, OperationType.PersonCustomerEdit);
        else
            OperationHelper.buildCustomerOperation(customer, OperationType.PersonCustomerCreate);
        OperationHelper.saveReport(customer, serviceMangerInfo);

        if(isEdit()) {
            TrackingProviderHelper.trackInfoUpdated(Type.CUSTOMER, customer.getId(), customer.getName());
        } else {
            TrackingCustomerHelper.trackInfoCreated(customer.getId(), (customer.getCreatingWay() == null ? null : customer.getCreatingWay().label));
        }
        return customer;
    }

    /**
     * Builds a customer-picture Document for a local path. saveCustomer passes it to
     * DocumentProviderHelper.update with the customer id.
     */
    private Document getDoc(String cardPath) {
        Document doc = new Document();
        doc.setPath(cardPath);
        doc.setDocumentAssoc(Document.DocumentAssoc.CustomerPic);
        doc.setMimeType("image/*");
        return doc;
    }

    /**
     * Reuses the stored object in edit mode so its other fields survive. Only the year tags, with
     * their checked flags, are replaced.
     */
    private NewPersonalInfo getNewPersonalInfo() {
        if (personalInfo == null) personalInfo = new NewPersonalInfo();
        personalInfo.setYearList(tagsYears);
        return personalInfo;
    }

    /**
     * Copies the form into basicInfo, reusing the loaded object so fields this screen does not
     * show keep their values.
     */
    private BasicInfo getBaseInfo() {
        if (basicInfo == null) basicInfo = new BasicInfo();
        Name name = basicInfo.getName();
        if (name == null) name = new Name();
        name.setName(tv_name.getText().toString());
        name.setNickName(tv_nickname.getText().toString());
        basicInfo.setName(name);

        // The name is trimmed, so whitespace-only text counts as no company and clears mCompanyId.
        String companyName = tv_company.getText().toString().trim();
        if (!TextUtils.isEmpty(companyName)) {
            // For an existing Company, a different name sets modified flag 1. A new Company is
            // created when none is loaded.
            Company company = basicInfo.getCompany();
            if (company == null) {
                if (!TextUtils.isEmpty(companyName)) {
                    company = new Company();
                }
            } else {
                if (TextUtils.isEmpty(companyName)) {
                    company.setDeleteFlag(1);
                } else {
                    if (!companyName.equals(company.getCompanyName())) {
                        company.setModifiedFlag(1);
                    }
                }
            }
            if (company != null) {
                company.setCompanyName(companyName);
            }
            basicInfo.setCompany(company);

            // With no linked record, a company customer record is inserted with the text and
            // logged as CompanyCustomerCreate. Its id is kept in mCompanyId, so a second save
            // renames that record instead of inserting again.
            if (mCompanyId == 0) {
                //createCustomer
                mCompanyId = ProviderFactory.getProvider(CustomerProvider.class)
                        .insertCompanyCustomer(tv_company.getText().toString());

                OperationHelper.buildCustomerOperation(ProviderFactory.getProvider(CustomerProvider.class).getById(mCompanyId), OperationType.CompanyCustomerCreate);
            } else {
                // With a linked record, its name is updated to the current text.
                ProviderFactory.getProvider(CustomerProvider.class)
                        .updateCompanyName(tv_company.getText().toString(), mCompanyId);
            }
        } else {
            mCompanyId = 0;
        }

        // Written in both branches; it is 0 when the company text is empty.
        basicInfo.setCompanyId(mCompanyId);
        // Position tags are added only when the map holds an entry for them.
        addTag(basicInfo);

        basicInfo.setRemark(tv_remark.getText().toString());

        if (gender != 0)
            basicInfo.setGender(gender);

        return basicInfo;
    }

    /**
     * Reuses the stored info and replaces its flag objects and income tags with the objects the
     * checkboxes edited.
     */
    private NewFamilyAssetInfo getNewFamilyAssetInfo() {
        if(newFamilyAssetInfo == null) newFamilyAssetInfo = new NewFamilyAssetInfo();
        newFamilyAssetInfo.setNewFamilyAssetOther(newFamilyAssetOther);
        newFamilyAssetInfo.setNewFamilyAssetExtendOther(newFamilyAssetExtendOther);
        newFamilyAssetInfo.setFamilyAnnualIncomeList(tagsFamilyIncome);
        return newFamilyAssetInfo;
    }

    /**
     * Each tag list is cleared and then refilled with every tag of its group, checked or not; the
     * checked flags on the Tags carry the selection. selectGroups is rebuilt from the checked
     * field of each shown group.
     */
    private ServiceMangerInfo getServiceMangerInfo() {
        if(mServiceMangerInfo == null) mServiceMangerInfo = new ServiceMangerInfo();
        mServiceMangerInfo.clearTags();

        mServiceMangerInfo.getCustomerSourceList().addAll(tagsSource);
        mServiceMangerInfo.getCustomerRelationList().addAll(tagsRelation);
        mServiceMangerInfo.getCustomerStateList().addAll(tagsState);
        mServiceMangerInfo.getCustomerWorthList().addAll(tagsWorth);

        selectGroups.clear();
        for (CustomerGroup group : customerGroupList) {
            if (group.checked) selectGroups.add(group);
        }
        mServiceMangerInfo.setCustomerTagList(selectGroups);

        return mServiceMangerInfo;
    }

    /**
     * Leaves basicInfo's position list unchanged when the map has no BASE_INFO_POSITION entry.
     */
    private void addTag(BasicInfo basicInfo) {
        if (mNewBaseInfoTag.get(TagTypes.BASE_INFO_POSITION) == null){
           return;
        }
        basicInfo.setPositionList(mNewBaseInfoTag.get(TagTypes.BASE_INFO_POSITION));
    }

    /**
     * Create mode is tableId 0; any other value edits that stored record.
     */
    boolean isEdit() {
        return tableId != 0;
    }

    /**
     * Shows one row per item not flagged deleted. A non-empty list hides the ll_phone placeholder,
     * while a null or empty list shows it above an empty list view. A list whose items are all
     * deleted still hides the placeholder and shows no rows.
     */
    private void initPhones(List<LabelValue> phones) {
        ll_phone_list.removeAllViews();
        if (phones != null && phones.size() > 0) {
            ll_phone.setVisibility(View.GONE);
            ll_phone_list.setVisibility(View.VISIBLE);
            for (LabelValue phone : phones) {
                if (phone.isDel()) continue;
                String type = PhoneColumns.getTypeLabel(mContext, phone.getType(), phone.getLabel());
                View multiView = getMultiView(type, phone.getValue());
                ll_phone_list.addView(multiView);
            }
        } else {
            ll_phone.setVisibility(View.VISIBLE);
            ll_phone_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same layout rules as initPhones, with ImColumns labels.
     */
    private void initIms(List<LabelValue> ims) {
        ll_im_list.removeAllViews();
        if (ims != null && ims.size() > 0) {
            ll_im.setVisibility(View.GONE);
            ll_im_list.setVisibility(View.VISIBLE);
            for (LabelValue im : ims) {
                if (im.isDel()) continue;
                String type = ImColumns.getTypeLabel(mContext, im.getType(), im.getLabel());

                View multiView = getMultiView(type, im.getValue());
                ll_im_list.addView(multiView);
            }
        } else {
            ll_im.setVisibility(View.VISIBLE);
            ll_im_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same layout rules as initPhones, with EmailColumns labels.
     */
    private void initEmails(List<LabelValue> emails) {
        ll_email_list.removeAllViews();
        if (emails != null && emails.size() > 0) {
            ll_email.setVisibility(View.GONE);
            ll_email_list.setVisibility(View.VISIBLE);
            for (LabelValue email : emails) {
                if (email.isDel()) continue;
                String type = EmailColumns.getTypeLabel(mContext, email.getType(), email.getLabel());
                View multiView = getMultiView(type, email.getValue());
                ll_email_list.addView(multiView);
            }
        } else {
            ll_email.setVisibility(View.VISIBLE);
            ll_email_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same layout rules as initPhones. Each row shows the address label and contactAddressDetail.
     */
    private void initAddress(List<Address> addresses) {
        ll_address_list.removeAllViews();
        if (addresses != null && addresses.size() > 0) {
            ll_address.setVisibility(View.GONE);
            ll_address_list.setVisibility(View.VISIBLE);
            for (Address address : addresses) {
                if (address.isDel()) continue;
                String type = address.getLabel(mContext);
                View multiView = getMultiView(type, address.contactAddressDetail());
                ll_address_list.addView(multiView);
            }
        } else {
            ll_address.setVisibility(View.VISIBLE);
            ll_address_list.setVisibility(View.VISIBLE);
        }
    }

    // checks the first tag of the given list whose value is a prefix-match of the saved selection
    private void updateCheck(List<Tag> selected, List<Tag> tags) {
        // Example: a saved first value "A" with tags "B", "AB", "A" checks "AB", the first tag
        // whose value starts with "A", not the exact match. An empty or null saved list checks
        // nothing.
        if (selected != null && selected.size() != 0) {
            Tag first = selected.get(0);
            for (Tag tag : tags) {
                if (tag.getValue().startsWith(first.getValue())) {
                    tag.setChecked(true);
                    break;
                }
            }
        }
    }

    /**
     * Inflates one read-only row showing "label：value", with a full-width colon.
     */
    private View getMultiView(String type, String value) {
        View root = View.inflate(mContext, R.layout.activity_customer_add_item_input, null);

        TextView title = (TextView) root.findViewById(R.id.tv_title);
        TextView tvvalue = (TextView) root.findViewById(R.id.tv_value);

        title.setText(type + "：");
        tvvalue.setText(value);

        return root;
    }

    /**
     * Request code for the company name input. It must differ from the other codes handled in
     * onActivityResult.
     */
    static final int RQ_INPUT_COMPANY = 1704;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (infoUtil != null) {
            infoUtil.onDestory();
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_OK with no data Intent. A save's result differs because it carries
        // assocCustomerId and the other extras.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Subscribe
    public void onEvent(MyEvent event) {
        // ET_TAG_COLSE rebuilds the form from stored data and reloaded tags. This replaces unsaved
        // changes in the rebuilt sections.
        if (event.type == MyEvent.ET_TAG_COLSE) {
            // initData must come first so that initView renders the reloaded tag lists. initView
            // also rereads basicInfo and rebuilds every section.
            initData();
            initView();
        }
    }
}
