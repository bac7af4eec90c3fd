/*
 * Shows a customer's summary in a horizontal strip: avatar, name, phone, group tags and a
 * worth/relation/state rating line, with a separate layout for non-person customers. resetView is
 * the entry point: it stores the CustomerSimpleInfo in mCustomer, fills the views, and starts a
 * background tag load whose result setCustomerLevel renders later. setCustomerTag,
 * setCustomerLevel and customerEdit read mCustomer without a null check, so resetView must run
 * before they are called. Avatar changes go through PictureSelector, and the host must forward
 * onActivityResult here. A pick made before any customer is bound is held in the avatar field
 * until saveAvatar supplies an id.
 */
package com.welsara.modules.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.common.PhotoPickerDialog;
import com.welsara.common.Type;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.oss.UIDispatcher;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.ModuleCommonHelper;
import com.welsara.modules.collaboration.data.entity.TeamMemberRole;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.IPerson;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.impl.data.LabelValueProvider;
import com.welsara.modules.customer.ui.company.CompanyEditActivity;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.customer.ui.edit.CustomerCreateActivity;
import com.welsara.modules.customer.ui.group.CustomerGroupHelper;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerBanner extends LinearLayout {

    @ViewInject(R.id.customer_name) private TextView mName;
    @ViewInject(R.id.customer_job) private TextView mJob;
    @ViewInject(R.id.customer_company) private TextView mPersonCompanyTv;

    /**
     * Despite the id customer_gender, this view holds the avatar image, and taps on it reach
     * selectHeadportrait.
     */
    @ViewInject(R.id.customer_gender) private ImageView mHeadPortrait;

    //公司界面
    @ViewInject(R.id.tv_company_level)
    private TextView mCompanyLevelTv;
    @ViewInject(R.id.tv_company_tag)
    private TextView mCompanyTagTv;

    /** 电话显示位置 */
    @ViewInject(R.id.tv_customer_phones)
    private TextView mCustomerPhonesTv;

    /** 人 */
    @ViewInject(R.id.customer_tag)
    private TextView mCustomerTagTv;
    @ViewInject(R.id.customer_nick_name)
    private TextView mCustomerNickNamelTv;

    /** 人的评级 */
    @ViewInject(R.id.customer_level)
    private TextView mCustomerLevelTv;

    private PhotoPickerDialog mPhotoPickerDialog;

    /** 是否可以编辑头像 */
    private boolean isCanEdit = true;

    /**
     * Assigned only by resetView. setPersonCompanyName, numberOperation and setAvatarPath allow it
     * to be null, but the other readers require it.
     */
    private CustomerSimpleInfo mCustomer;

    /**
     * These start empty and are replaced whole by the task in greyCallOperaiton. setCustomerLevel
     * shows a placeholder for each list that is still empty.
     */
    protected List<Tag> mCustomerWorthList = new ArrayList<>();
    protected List<Tag> mCustomerRelationList = new ArrayList<>();
    protected List<Tag> mCustomerStateList = new ArrayList<>();

    /**
     * The two shorter constructors delegate here with -1 as defStyleAttr, so init runs exactly
     * once per instance.
     */
    public CustomerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomerBanner(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomerBanner(Context context) {
        this(context, null, -1);
    }

    /**
     * Inflation attaches the layout to this view first. Injection has to follow it, because the
     * injected ids exist only after inflation.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.customer_detail_banner, this);
        ViewUtils.inject(this);
    }

    /**
     * A null argument leaves the banner unchanged. mCustomer is assigned first because
     * setCustomerTag, called below, branches on its type.
     */
    public void resetView(CustomerSimpleInfo customerSimpleInfo) {
        if (customerSimpleInfo == null) return;

        mCustomer = customerSimpleInfo;

        //显示头像
        showHeadPortrait(mCustomer);

        // Level text appears later than the rest of the banner, because it is set only when this
        // task finishes.
        greyCallOperaiton(customerSimpleInfo.getId());
        //设置电话
        setCustomerPhones(customerSimpleInfo.getBasicInfo().getPhoneList());
        setCustomerTag(customerSimpleInfo.getBasicInfo().getGroupList());

        // 10: 个人客户
        if (mCustomer.getCustomerType() != CustomerType.Person) {
            //隐藏客户名
            findViewById(R.id.customer_name).setVisibility(GONE);

            //隐藏电话
            findViewById(R.id.tv_customer_phones).setVisibility(GONE);

            //隐藏基本信息
            findViewById(R.id.layout_banner_right_content).setVisibility(GONE);

            //显示公司
            findViewById(R.id.layout_type_company).setVisibility(VISIBLE);
            // Every non-Person type takes this branch, which hides the name, phone and right-hand
            // info and shows the company block instead.
            TextView companyNameTv = ((TextView) findViewById(R.id.tv_company_name));
            companyNameTv.setVisibility(VISIBLE);

            // Builds three lines: the name, the first phone and the first address, each with 未完善
            // when its list is null or empty. Example: name A, no phones, one address X gives
            // "A\n电话：未完善\n地址：X".
            StringBuilder companyInfo = new StringBuilder();
            companyInfo.append(mCustomer.getName());
            if (customerSimpleInfo.getBasicInfo().getPhoneList() != null &&
                    customerSimpleInfo.getBasicInfo().getPhoneList().size() > 0) {
                companyInfo.append("\n" + "电话：" + customerSimpleInfo.getBasicInfo().getPhoneList().get(0).getValue());
            } else {
                companyInfo.append("\n" +"电话：未完善");
            }

            if (customerSimpleInfo.getBasicInfo().getAddressList() != null &&
                    customerSimpleInfo.getBasicInfo().getAddressList().size() > 0) {
                companyInfo.append("\n" + "地址：" + customerSimpleInfo.getBasicInfo().getAddressList().get(0).getValue());
            } else {
                companyInfo.append("\n" + "地址：未完善");
            }

            companyNameTv.setText(companyInfo.toString());
        } else {
            setCustomerName(customerSimpleInfo.getName());
            setCustomerNickName(customerSimpleInfo.getBasicInfo().getName());
            Company company = customerSimpleInfo.getBasicInfo().getCompany();
            // The job title comes from position tags, loaded synchronously here, not from
            // basicInfo.
            setJobTitle(TagProvider.buildSelectedTagString(TagProvider.loadTags(TagTypes.BASE_INFO_POSITION, customerSimpleInfo.getId())));
            setPersonCompanyName(company != null ? company.getCompanyName() : null);

            // A listener is bound only for a nonzero companyId. setOnClickListener replaces
            // whatever listener the company text already had.
            if (customerSimpleInfo.getCompanyId() != 0) {
                bindCustomerClick(customerSimpleInfo.getCompanyId());
            }

            findViewById(R.id.layout_type_company).setVisibility(GONE);
        }
    }

    /**
     * resetView never sets these two views back to VISIBLE, so hiding them lasts for the life of
     * this view.
     */
    public void hideBasicInfo() {
        findViewById(R.id.layout_banner_info).setVisibility(GONE);
        findViewById(R.id.layout_banner_right_content).setVisibility(GONE);
    }

    /**
     * 加载客户评级、关系、状态标签并显示
     */
    private void greyCallOperaiton(int customerId) {
        // doTask fills the three tag-list fields, and onTaskResult then reads them through
        // setCustomerLevel. The returned numbers string is not displayed; only isSuccess decides
        // whether the level text is rendered.
        new GenericTask<Integer, String>().setTaskCallback(new GenericTask.GenericTaskCallback<Integer, String>() {

            @Override
            public String doTask(GenericTask<Integer, String> task, Integer... params) throws Exception {
                // params[0] is the customerId passed to execute below.
                mCustomerWorthList = TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH, params[0]);
                mCustomerRelationList = TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION, params[0]);
                mCustomerStateList = TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE, params[0]);
                return ProviderFactory.getProvider(LabelValueProvider.class, PhoneColumns.INSTANCE)
                        .getCustomerNumbers(params[0]);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<String> result) {
                if (result.isSuccess()) {
                    setCustomerLevel();
                }
            }
        }).execute(customerId);
    }

    /**
     * A null or empty title still shows the label 职位： with nothing after it.
     */
    public void setJobTitle(String jobTitle) {
        mJob.setText(String.format("职位：%s", TextUtil.isEmpty(jobTitle) ? "" : jobTitle));
    }

    public void setCustomerName(String customerName) {
        mName.setText(customerName);

    }

    /**
     * Shows the nickname field of Name. A null Name or an empty nickname leaves only the label
     * 称谓：.
     */
    public void setCustomerNickName(Name nickName) {
         mCustomerNickNamelTv.setText(String.format("称谓：%s", nickName == null || TextUtil.isEmpty(nickName.getNickName()) ? "" : nickName.getNickName()));
    }

    /**
     * Joins the three tag groups with " | " and puts a placeholder in place of each empty list.
     * Example: one worth tag with empty relation and state lists gives "<worth> | 关系未定 | 状态未设".
     * Person customers see the result in the level view under the name, and other types see it in
     * the company level view, which is made visible here.
     */
    public void setCustomerLevel() {
        StringBuilder builder = new StringBuilder();
        if (mCustomerWorthList.size() > 0) {
            builder.append(TagProvider.buildSelectedTagString(mCustomerWorthList));
        } else {
            builder.append("未评星级");
        }

        builder.append(" | ");

        if (mCustomerRelationList.size() > 0) {
            builder.append(TagProvider.buildSelectedTagString(mCustomerRelationList));
        } else {
            builder.append("关系未定");
        }
        builder.append(" | ");

        if (mCustomerStateList.size() > 0) {
            builder.append(TagProvider.buildSelectedTagString(mCustomerStateList));
        } else {
            builder.append("状态未设");
        }

        if (mCustomer.getCustomerType() == CustomerType.Person) {
            mCustomerLevelTv.setText(builder.toString());
            mCustomerLevelTv.setVisibility(VISIBLE);
        } else {
            mCompanyLevelTv.setVisibility(VISIBLE);
            mCompanyLevelTv.setText(builder.toString());
        }
    }

    /**
     * When mCustomer is unset or not a person, the value is shown raw and may be null, without the
     * 单位： prefix.
     */
    public void setPersonCompanyName(String personCompanyName) {
        if (mCustomer != null && mCustomer.getCustomerType() == CustomerType.Person) {
            mPersonCompanyTv.setText(String.format("单位：%s", TextUtil.isEmpty(personCompanyName) ? "" : personCompanyName));
        } else {
            mPersonCompanyTv.setText(personCompanyName);
        }
    }

    /**
     * Person customers get the tag text in mCustomerTagTv. Any other type gets it in
     * mCompanyTagTv, which this call also makes visible.
     */
    public void setCustomerTag(List<CustomerGroup> tags) {
        if (mCustomer.getCustomerType() == CustomerType.Person) {
            mCustomerTagTv.setText(String.format("标签：%s", CustomerGroupHelper.buildConcatGroupsName(tags)));
        } else {
            mCompanyTagTv.setVisibility(VISIBLE);
            mCompanyTagTv.setText(String.format("标签：%s", CustomerGroupHelper.buildConcatGroupsName(tags)));
        }
    }

    /**
     * Only the first number is shown. A null or empty list shows 号码未设.
     */
    public void setCustomerPhones(List<LabelValue> labelValues) {
        if (labelValues != null && labelValues.size() > 0) {
            mCustomerPhonesTv.setText(labelValues.get(0).getValue());
        } else {
            mCustomerPhonesTv.setText("号码未设");
        }
    }

    /**
     * 判断当前用户权限
     */
    private void bindCustomerClick(final int companyId) {
        mPersonCompanyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task. It loads the current user's role on this customer
                // and on the company, then resolves the company's table id.
                new GenericTask<Integer, Integer>() {

                    private TeamMemberRole mCurrentRoleForPerson;
                    private TeamMemberRole mCurrentRoleForCompany;

                    @Override
                    protected Integer doTask(Integer... params) throws Exception {
                        // 11: 客户模块
                        mCurrentRoleForPerson = TeamPermissionVerification
                                .loadRole(Type.CUSTOMER, mCustomer.getId());
                        mCurrentRoleForCompany = TeamPermissionVerification
                                .loadRole(Type.CUSTOMER, params[0]);
                        return ModuleCommonHelper.getTableIdById(params[0], Type.CUSTOMER);
                    }

                    @Override
                    protected void onTaskSuccess(Integer companyTableId) {
                        // Only a positive table id opens the company screen; otherwise the tap
                        // does nothing.
                        if (companyTableId > 0) {
                            // This local shadows the avatar-edit field and leaves it unchanged. It
                            // is true when the person role is PrivatePermission, MasterAdmin or
                            // Admin, or when the company role has access and is not
                            // PrivatePermission. Example: Admin on the person gives true whatever
                            // the company role.
                            boolean isCanEdit = (mCurrentRoleForPerson == TeamMemberRole.PrivatePermission ||
                                    mCurrentRoleForPerson == TeamMemberRole.MasterAdmin || mCurrentRoleForPerson == TeamMemberRole.Admin) ||
                                    (mCurrentRoleForCompany.hasAccess && mCurrentRoleForCompany != TeamMemberRole.PrivatePermission);
                            CustomerContentActivity.redirectToCompany(getContext(), companyTableId, isCanEdit);
                        }
                    }
                }.execute(companyId);
            }
        });
    }

    /**
     * Person customers open the create screen in edit mode for their table id; any other type
     * opens the company editor.
     */
    @OnClick({R.id.customer_info_edit})
    private void customerEdit(View v) {
        if (mCustomer.isPerson()) {
            CustomerCreateActivity.redirectTo(getContext(), new CustomerCreateActivity.CustomerEditConfig()
                    .setCustomInOutAnim()
                    .setTableId(mCustomer.getTableId()));
        } else {
            CompanyEditActivity.redirectToEdit(getContext(), mCustomer.getTableId());
        }
    }

    /**
     * A tap on the company text goes to the same edit screen as the edit button, unless
     * bindCustomerClick has replaced its listener.
     */
    @OnClick(R.id.customer_company)
    private void onClickCompanyName(View v) {
        customerEdit(v);
    }

    /**
     * 拨打电话操作
     */
    private void numberOperation(final boolean isVideo) {
        // Does nothing until resetView has bound a customer.
        if (mCustomer != null) {
            CallHelper.numberOperation(getContext(), isVideo, mCustomer.getId(), mCustomer.getName());
        }
    }

    /**
     * 头像操作
     */
    @OnClick({R.id.customer_gender})
    private void selectHeadportrait(View v) {
        if (isCanEdit) {
            // The context must be an Activity or this cast throws. Request code CHOOSE_REQUEST must match the
            // case handled in onActivityResult, and the 1:1 crop keeps the avatar square.
            PictureSelector.create((Activity)getContext())
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(9)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(true)
                    .isCamera(false)
                    .isZoomAnim(true)
                    .enableCrop(true)
                    .compress(true)
                    .synOrAsy(true)
                    .glideOverride(160, 160)
                    .withAspectRatio(1, 1)
                    .isGif(true)
                    .freeStyleCropEnabled(true)
                    .openClickSound(false)
                    .previewEggs(true)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    /**
     * Stored bytes take priority. If decodeByteArray cannot decode them it returns null, which
     * clears the image. Without bytes, Person gets its gender icon, Company the company icon, and
     * any other type keeps the current image.
     */
    public void showHeadPortrait(int gender, int customerType, byte[] headPortrait) {
        if (headPortrait != null) {
            mHeadPortrait.setImageBitmap(BitmapFactory.decodeByteArray(headPortrait, 0, headPortrait.length));
        } else {
            if(customerType == CustomerType.Person) {
                mHeadPortrait.setImageResource(IPerson.PersonGender.fromCode(gender).genderRes);
            } else if(customerType == CustomerType.Company) {
                mHeadPortrait.setImageResource(R.drawable.ic_company_head_portrait);
            }
        }
    }

    /**
     * Company customers always get the fixed icon and skip the remote load. Every other type is
     * loaded through OssUtil.
     */
    public void showHeadPortrait(CustomerSimpleInfo customerSimpleInfo) {
        if(customerSimpleInfo.getCustomerType() == CustomerType.Company) {
            mHeadPortrait.setImageResource(R.drawable.ic_company_head_portrait);
        }else{
            OssUtil.loadAvatar(customerSimpleInfo , mHeadPortrait , 1050) ;
        }
    }

    /**
     * A null document is ignored. The dispatcher is bound to the main looper so the result can be
     * applied to the view.
     */
    public void showOssHeader(Document avatar) {
        if (avatar == null) return ;
        OssUtil.load(avatar, new UIDispatcher(Looper.getMainLooper()), mHeadPortrait, 100);
    }

    /**
     * Only the name, job and person-company texts are reset; the other labels keep their colors.
     */
    public void resetTextColor() {
        mName.setTextColor(Color.parseColor("#333333"));
        mJob.setTextColor(Color.parseColor("#333333"));
        mPersonCompanyTv.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Draws src into a new ARGB_8888 bitmap of the same size through a saturation-0 color matrix,
     * which gives a greyscale copy. src itself is left untouched.
     */
    private Bitmap greyBitmap(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();

        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        canvas.drawBitmap(src, 0, 0, paint);
        return dst;
    }

    /**
     * This flag only gates opening the gallery in selectHeadportrait. It does not affect the
     * company edit permission computed on click.
     */
    public void setIsCanEdit(boolean isCanEdit) {
        this.isCanEdit = isCanEdit;
    }

    /**
     * Holds a Document picked while no customer was bound. Each such pick replaces it, and
     * saveAvatar writes it once an id is known.
     */
    Document avatar;

    /**
     * Only request CHOOSE_REQUEST is handled. Only the first picked item is used, and the cropped path is
     * preferred over the original when the item was cut.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // A null or empty selection leaves the avatar unchanged.
                if (selectList != null && selectList.size() > 0) {
                    LocalMedia media = selectList.get(0);
                    String path = media.getPath();
                    setAvatarPath(media.isCut() ? media.getCutPath() : path);
                }
                break;
        }
    }

    /**
     * An empty or null path is ignored. With a bound customer the avatar is stored at once under
     * its id; otherwise it is kept in the field for saveAvatar. In both cases the file is shown
     * right away.
     */
    public void setAvatarPath(String path) {
        if (TextUtils.isEmpty(path)) return ;

        // This local shadows the field of the same name, and only the else branch below copies it
        // into the field.
        Document avatar = new Document();
        avatar.setPath(path);
        avatar.setDocumentAssoc(Document.DocumentAssoc.Avatar);
        avatar.setMimeType("image/*");

        if (mCustomer != null) {
            //新增
            DocumentProviderHelper.putAvatar(avatar, mCustomer.getId());
        } else {
            //保存到本地内存， 不要轻易实时存入数据库
            this.avatar = avatar;
        }

        // decodeFile returns null for a file it cannot read, which clears the image view.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        mHeadPortrait.setImageBitmap(bitmap);
    }

    /**
     * Does nothing unless a pick was kept while no customer was bound. The field is not cleared
     * afterwards, so calling this again passes the same Document to putAvatar again.
     */
    public void saveAvatar(int customerId) {
        if (avatar == null)return;
        DocumentProviderHelper.putAvatar(avatar, customerId);
    }

    public void hideNumberOperation(boolean isHide) {}
}
