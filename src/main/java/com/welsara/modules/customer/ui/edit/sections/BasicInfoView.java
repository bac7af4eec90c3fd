/*
 * Edits the basic section of a person customer: name, nickname, gender, portrait, phones, IMs,
 * emails, addresses, company, position and remark. resetViewsByInfo fills the widgets from a
 * BasicInfo and keeps that object. getBasicInfo writes the widget contents back into the same
 * object, or into a new one marked Creating, and also inserts or renames the linked company
 * customer through CustomerProvider. Position tags live in mNewBaseInfoTag, keyed by tag type;
 * they go to the tags screen and come back through onActivityResult(int, List). An optional
 * CustomerBanner mirrors name, company, gender and portrait edits as they happen, and the host
 * must forward activity results to both onActivityResult overloads.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.ui.common.PhotoCropActivity;
import com.welsara.common.Type;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.TextUtil;
import com.welsara.common.widget.LabelValueEditLayout;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.TeamColumns;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.IPerson;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.CustomerCompanyTeamingQuery;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.ui.CustomerBanner;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.customer.ui.edit.items.AddressAddMultiView;
import com.welsara.modules.customer.ui.edit.items.LabelValueAddMultiView;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class BasicInfoView extends LinearLayout {

	/**
	 * Object last passed to resetViewsByInfo, or created lazily by getBasicInfo; while null the
	 * view is treated as editing a new customer.
	 */
	private BasicInfo mBasicInfo;
	/**
	 * Taken from the loaded info and handed to the tags screen; it stays at the int default 0 for
	 * a new customer.
	 */
	private int mCustomerId;
	/**
	 * Portrait bytes, either loaded or returned by the crop screen; shown in the banner and saved
	 * by getBasicInfo.
	 */
	private byte[] mHeadPortraitData;

	@ViewInject(R.id.edit_text)
	private EditText mCustomertName;
	@ViewInject(R.id.contact_title_layout)
	private LabelValueEditLayout mNickName;// 昵称
	@ViewInject(R.id.company_edit)
	private EditText mCompanyEdit;
	@ViewInject(R.id.company_select)
	private ImageView mCompanySelect;// 选择公司
	@ViewInject(R.id.contact_phone_layout)
	private LabelValueAddMultiView mPhoneLayout;// 电话
	@ViewInject(R.id.contact_im_layout)
	private LabelValueAddMultiView mIMLayout;// 即时通讯
	@ViewInject(R.id.contact_email_layout)
	private LabelValueAddMultiView mEmailLayout;// 邮箱
	@ViewInject(R.id.contact_address_layout)
	private AddressAddMultiView mAddressLayout;// 联系地址
	@ViewInject(R.id.contact_position_layout)
	private LabelValueSelectLayout mPositionLayout;// 职位
	@ViewInject(R.id.sex_selection)
	private RadioGroup mRadioGroup;// 性别
	@ViewInject(R.id.basic_info_remark_layout)
	private LabelValueEditLayout mRemarkLayout;// 备注

	/**
	 * Optional header; every use checks for null, so the section works without one.
	 */
	private CustomerBanner mCustomerBanner;
	/**
	 * Gender code from IPerson.PersonGender, kept in step with the radio group by
	 * onSexSelectionCheckedChange.
	 */
	private int mGender;

	/**
	 * Company name last chosen or loaded; selectCompany compares the edit text against it to
	 * decide whether mCompanyId still applies.
	 */
	private String mCompanyName;
	/**
	 * Id of the linked company customer, where 0 means no link yet; getBasicInfo may replace it
	 * with the id of a newly inserted company.
	 */
	private int mCompanyId;
	/**
	 * Team group from notifyGroupChange; 0 selects the branch of getBasicInfo that creates no Team
	 * record.
	 */
	private int mTeamGroupId;
	/**
	 * Tag lists keyed by tag type, which is also the request code passed to onActivityResult(int,
	 * List).
	 */
	private SparseArray<List<Tag>> mNewBaseInfoTag = new SparseArray<>();

	public BasicInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.contact_info_layout_bg));
		setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.contact_info_layout_paddingBottom));
		View mView = View.inflate(context, R.layout.customer_edit_section_basic_info_view, this);
		ViewUtils.inject(mView);
	}

	public BasicInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public BasicInfoView(Context context) {
		this(context, null, -1);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With no BasicInfo loaded the gender defaults to male; otherwise the code already set by
		// resetViewsByInfo is kept.
		int gender = IPerson.PersonGender.Male.code;
		if (mBasicInfo == null) {
			mGender = gender;
		}
		// Copies the current position text into the banner's job title, if a banner is attached.
		if (mCustomerBanner != null) {
			mCustomerBanner.setJobTitle(mPositionLayout.getText());
		}
		setGender(mGender);
		// Keeps the banner's name in step with each edit of the name field.
		mCustomertName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mCustomerBanner != null) {
					mCustomerBanner.setCustomerName(s.toString());
				}
			}
		});
		// Keeps the banner's company line in step with the company field.
		mCompanyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mCustomerBanner != null) {
					mCustomerBanner.setPersonCompanyName(s.toString());
				}
			}
		});
	}

	/**
	 * Code Undefined clears the selection with check(-1), Male checks R.id.male and any other code
	 * checks R.id.female; the checked-change handler then stores the code again.
	 */
	private void setGender(int gender) {
		if (gender == IPerson.PersonGender.Undefined.code) {
			mRadioGroup.check(-1);
		} else {
			mRadioGroup.check(gender == IPerson.PersonGender.Male.code ? R.id.male : R.id.female);
		}
	}

	@OnClick(R.id.contact_position_layout)
	private void contactPositionLayout(View v) {
		startToTagsActForResult(TagTypes.BASE_INFO_POSITION);
	}

	/**
	 * The stored list for this type is passed as the preselection, so it must be an ArrayList or
	 * null for the cast to succeed.
	 */
	private void startToTagsActForResult(int type) {
		TagsActivity.redirectToForResult(getContext(), type, mCustomerId, (ArrayList<Tag>) mNewBaseInfoTag.get(type),
				RequestCodes.NEW_BASE_INFO_TAGS);
	}

	/**
	 * When a typed position (tempPosition) is pending and nothing is selected, the list is stored
	 * but the field keeps the typed text; for example, tempPosition "Manager" with an empty
	 * selection still shows "Manager". A non-empty selection clears tempPosition and shows the
	 * joined tags.
	 */
	public void onActivityResult(int requestCode, List<Tag> selectedList) {
		String tagString = TagProvider.buildSelectedTagString(selectedList);
		// 个人信息基本信息序列化后如果用户已经更改个人信息中的职位，则需要在此处将自定义的标签更换为用户手动填写的
		if (mBasicInfo != null && !TextUtils.isEmpty(mBasicInfo.getTempPosition())) {
			if (TextUtils.isEmpty(tagString)) {
				mNewBaseInfoTag.put(requestCode, selectedList);
				resetSelectedTagString(requestCode, mBasicInfo.getTempPosition());
				return;
			} else {
				// 如果用户选择了标签，则将BasicInfo中临时的变量赋值为null
				mBasicInfo.setTempPosition(null);
			}
		}
		mNewBaseInfoTag.put(requestCode, selectedList);
		resetSelectedTagString(requestCode, tagString);
	}

	/**
	 * Only the position type has a field in this view; lists of other types are stored but not
	 * displayed.
	 */
	private void resetSelectedTagString(int requestCode, String tagString) {
		if (requestCode == TagTypes.BASE_INFO_POSITION) {
			mPositionLayout.setText(tagString);
		}
	}

	/**
	 * Opens a single-selection picker limited to company customers in the current team group.
	 */
	@OnClick(R.id.company_select)
	private void selectCompany(View v) {
		CustomerSelectActivity.CustomerSelectConfig config = new CustomerSelectActivity.CustomerSelectConfig();
		config.setRequestCode(RequestCodes.CUSTOMER_CHOOSE).setTitle("关联单位").setSelectableText("关联").setSelectedText("已关联")
				.setSingleSelection();
		config.setCompanyOnly().setGroupId(mTeamGroupId);

		// The current id is preselected only while the text still equals the chosen name: after
		// choosing "Acme" with id 12 and typing "Acme Ltd", companyId becomes 0 and nothing is
		// preselected.
		String companyName = TextUtil.getEditTextContent(mCompanyEdit);
		int companyId = mCompanyId;
		if (TextUtils.isEmpty(companyName) || !TextUtil.twoStringEquals(companyName, mCompanyName)) {
			companyId = 0;
		}
		if (companyId != 0) {
			CustomerSimpleInfo info = new CustomerSimpleInfo();
			info.setId(companyId);
			info.setName(companyName);
			ArrayList<CustomerSimpleInfo> list = new ArrayList<CustomerSimpleInfo>();
			list.add(info);
			config.setOriginalSelectedList(list);
		}
		SelectionProcessor.redirectTo(getContext(), CustomerSelectActivity.class, config);
	}

	/**
	 * Checked id -1 means no button is checked and maps to Undefined; the banner then redraws the
	 * portrait with the new gender.
	 */
	@OnRadioGroupCheckedChange(R.id.sex_selection)
	private void onSexSelectionCheckedChange(RadioGroup group, int checkedId) {
		IPerson.PersonGender gender = IPerson.PersonGender.Undefined;
		if (checkedId == -1) {
			gender = IPerson.PersonGender.Undefined;
		} else {
			gender = checkedId == R.id.male ? IPerson.PersonGender.Male : IPerson.PersonGender.Female;
		}
		this.mGender = gender.code;
		if (mCustomerBanner != null) {
			mCustomerBanner.showHeadPortrait(mGender, CustomerType.Person, mHeadPortraitData);
		}
	}

	/**
	 * Replaces any position list set by resetViewsByInfo with the stored position tags.
	 */
	public void loadNewPersonalInfoTags() {
		// 加载职位
		mNewBaseInfoTag.put(TagTypes.BASE_INFO_POSITION, TagProvider.loadTags(TagTypes.BASE_INFO_POSITION));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RequestCodes.CUSTOMER_CHOOSE) {
			// The picker returns the chosen company as a Serializable under "selectionReturn"; its
			// id and name become the linked company.
			Customer company = (Customer) data.getSerializableExtra("selectionReturn");
			setAssociatedCompany(company.getId(), company.getName());
		} else if (requestCode == PhotoCropActivity.REQUEST_CODE) {
			// The crop screen returns the image under "image_data"; the banner redraws it with the
			// current gender.
			mHeadPortraitData = data.getByteArrayExtra("image_data");
			if (mCustomerBanner != null) {
				mCustomerBanner.showHeadPortrait(mGender, CustomerType.Person, mHeadPortraitData);
			}
		} else if (requestCode == 4000) {
			// Results for this request code are handed to the address list.
			mAddressLayout.onActivityResult(data);
		}
	}

	/**
	 * Id and name are set together so that selectCompany finds the text and mCompanyName equal and
	 * keeps the id.
	 */
	public void setAssociatedCompany(int cid, String company) {
		mCompanyId = cid;
		mCompanyName = company;
		mCompanyEdit.setText(mCompanyName);
	}

	public boolean isNameEmpty() {
		return TextUtils.isEmpty(getCustomerName());
	}

	public String getCustomerName() {
		return mCustomertName.getText().toString().trim();
	}

	/**
	 * Mutates and returns the same mBasicInfo each time; it also writes company customers and Team
	 * rows, so calling it changes stored data.
	 */
	public BasicInfo getBasicInfo() {
		if (mBasicInfo == null) {
			mBasicInfo = new BasicInfo();
			mBasicInfo.setCreatingWay(Customer.CreatingWay.Creating);
		}

		// 姓名与昵称
		Name name = mBasicInfo.getName();
		String customerName = getCustomerName();
		String nickName = mNickName.getText().toString().trim();
		// A loaded name gets modified flag 1 when the name or nickname differs from what was
		// loaded; the flag is never set back to 0 here.
		if (name == null) {
			name = new Name();
		} else {
			if (!name.getName().equals(customerName)) {
				name.setModifiedFlag(1);
			}
			if (!TextUtil.twoStringEquals(name.getNickName(), nickName)) {
				name.setModifiedFlag(1);
			}
		}
		name.setName(customerName);
		name.setNickName(nickName);
		mBasicInfo.setName(name);

		// 性别与头像
		mBasicInfo.setGender(mGender);
		mBasicInfo.setHeadPortrait(mHeadPortraitData);

		// 电话类
		List<LabelValue> phones = mPhoneLayout.getBuiltList();
		mBasicInfo.setPhoneList(phones);

		// 邮箱类
		List<LabelValue> emails = mEmailLayout.getBuiltList();
		mBasicInfo.setEmailList(emails);

		// IM类
		List<LabelValue> imList = mIMLayout.getBuiltList();
		mBasicInfo.setIMList(imList);

		// IM类
		mBasicInfo.setIMList(mIMLayout.getBuiltList());
		// 地址
		mBasicInfo.setAddressList(mAddressLayout.getBuiltList());

		// 公司
		String company = mCompanyEdit.getText().toString().trim();
		// With no company before and non-empty text a new Company is made; with an existing
		// company, empty text sets the delete flag 1 and keeps the object, and different text sets
		// the modified flag 1. For example, loaded "Acme" with the field cleared gives deleteFlag
		// 1 and an empty name.
		Company companyObj = mBasicInfo.getCompany();
		if (companyObj == null) {
			if (!TextUtils.isEmpty(company)) {
				companyObj = new Company();
			}
		} else {
			if (TextUtils.isEmpty(company)) {
				companyObj.setDeleteFlag(1);
			} else if (!company.equals(companyObj.getCompanyName())) {
				companyObj.setModifiedFlag(1);
			}
		}
		if (companyObj != null) {
			companyObj.setCompanyName(company);
		}
		mBasicInfo.setCompany(companyObj);

		// 关联单位
		if (!TextUtils.isEmpty(company)) {
			// Without a group, a missing id inserts a company customer and records a
			// CompanyCustomerCreate operation; a known id renames that customer instead.
			if (mTeamGroupId == 0) {
				if (mCompanyId == 0) {
					mCompanyId = ProviderFactory.getProvider(CustomerProvider.class).insertCompanyCustomer(company);
					OperationHelper.buildCustomerOperation(ProviderFactory.getProvider(CustomerProvider.class).getById(mCompanyId),
							OperationType.CompanyCustomerCreate);
				} else {
					ProviderFactory.getProvider(CustomerProvider.class).updateCompanyName(company, mCompanyId);
				}
			} else {
				// 创建或修改
				if (CustomerCompanyTeamingQuery.queryGroupCompany(getContext(), mTeamGroupId, company) == null) {
					mCompanyId = ProviderFactory.getProvider(CustomerProvider.class).insertCompanyCustomer(company);

					Team team = new Team();
					team.setAssocType(Type.CUSTOMER);
					team.setAssocId(mCompanyId);
					team.setGroupId(mTeamGroupId);
					team.setLeaderId(BaseApplication.getInstance().getCurrentUserId());
					ProviderFactory.getProvider(TeamColumns.INSTANCE).insertOrUpdate(team);
				} else {
					ProviderFactory.getProvider(CustomerProvider.class).updateCompanyName(company, mCompanyId);
				}
			}
		} else {
			// Empty company text removes the link.
			mCompanyId = 0;
		}
		mBasicInfo.setCompanyId(mCompanyId);

		// 备注
		mBasicInfo.setRemark(mRemarkLayout.getText());

		// Runs last so that the typed position is added to the position tags before the info is
		// returned.
		basicInfoSumSaveAddTag(mBasicInfo.getTempPosition());

		return mBasicInfo;
	}

	/**
	 * 基本信息总保存单独增加一步个人标签操作
	 * 
	 * @param position
	 */
	public void basicInfoSumSaveAddTag(String position) {
		// Does nothing until a position list has been loaded or returned by the picker.
		if (mNewBaseInfoTag != null && mNewBaseInfoTag.get(TagTypes.BASE_INFO_POSITION) != null) {
			List<Tag> tagsList = mNewBaseInfoTag.get(TagTypes.BASE_INFO_POSITION);
			if (!TextUtils.isEmpty(position)) {
				// 如果填入职位超出16个字符或包含“、”,"”,",”符号 则选择不保存到本地标签
				if (position.trim().length() > 16 || position.contains("、") || position.contains("\"") || position.contains(",")) {
					return;
				}
				Tag mCustomTag = new Tag(position);
				mCustomTag.setCustom(true);
				// Membership uses Tag.equals; a new custom tag is checked, appended to the same
				// list held in the map, and the whole list is saved as custom tags.
				if (!tagsList.contains(mCustomTag)) {
					mCustomTag.setChecked(true);
					mNewBaseInfoTag.get(TagTypes.BASE_INFO_POSITION).add(mCustomTag);
					TagProvider.saveCustomTags(TagTypes.BASE_INFO_POSITION, tagsList);
					// 设置个人信息的职位
					mBasicInfo.setPositionList(tagsList);
				} else {
					// An existing tag with the same value is checked; tags already checked stay
					// checked.
					for (Tag tag : tagsList) {
						if (position.equals(tag.getValue())) {
							tag.setChecked(true);
						}
					}
				}
			}
			// 设置个人信息的职位
			mBasicInfo.setPositionList(tagsList);
		}
	}

	public void resetViewsByInfo(BasicInfo basicInfo) {
		// Null is ignored; otherwise the object is kept so that getBasicInfo edits it in place.
		if (basicInfo == null) {
			return;
		}
		mBasicInfo = basicInfo;
		// 客户ID
		mCustomerId = mBasicInfo.getCustomerId();

		// 姓名与昵称
		Name name = mBasicInfo.getName();
		if (name != null) {
			mCustomertName.setText(name.getName());
			TextUtil.setEditSelection(mCustomertName);
			mNickName.setText(name.getNickName());
		}

		// 性别与照片
		mGender = mBasicInfo.getGender();
		setGender(mGender);
		mHeadPortraitData = mBasicInfo.getHeadPortrait();
		if (mCustomerBanner != null) {
			// A stored avatar path is preferred over the portrait bytes.
			if (!TextUtils.isEmpty(basicInfo.avatarPath)) {
				mCustomerBanner.setAvatarPath(basicInfo.avatarPath);
			} else {
				mCustomerBanner.showHeadPortrait(mGender, CustomerType.Person, mHeadPortraitData);
			}
		}

		// 公司
		mCompanyId = mBasicInfo.getCompanyId();
		// 电话类
		mPhoneLayout.addView(mBasicInfo.getPhoneList());
		// 地址类
		mAddressLayout.addView(mBasicInfo.getAddressList());
		// IM类
		mIMLayout.addView(mBasicInfo.getIMList());
		// 邮箱类
		mEmailLayout.addView(mBasicInfo.getEmailList());

		// 公司信息
		Company companyObj = mBasicInfo.getCompany();
		// The company-select icon shows the focus image when a company exists and the unfocus
		// image otherwise.
		if (companyObj != null) {
			mCompanySelect.setImageResource(R.drawable.customer_basic_info_company_focus);
			mCompanyName = companyObj.getCompanyName();
			mCompanyEdit.setText(mCompanyName);
			mPositionLayout.setText(companyObj.getPosition());
		} else {
			mCompanySelect.setImageResource(R.drawable.cusotomer_basic_info_company_unfocus);
		}
		// 备注
		mRemarkLayout.setText(mBasicInfo.getRemark());

		// 职位
		List<Tag> positionList = mBasicInfo.getPositionList();
		// A pending typed position is shown instead of the joined tag string.
		mNewBaseInfoTag.put(TagTypes.BASE_INFO_POSITION, positionList);
		// 个人信息基本信息序列化后如果用户已经更改个人信息中的职位，则需要在此处将自定义的标签更换为用户手动填写的
		if (!TextUtils.isEmpty(mBasicInfo.getTempPosition())) {
			mPositionLayout.setText(mBasicInfo.getTempPosition());
		} else {
			mPositionLayout.setText(TagProvider.buildSelectedTagString(positionList));
		}
	}

	public void notifyGroupChange(int groupId, boolean resetCompanyName) {
		mTeamGroupId = groupId;
		// Clearing goes through setAssociatedCompany, so the id, the name and the field are reset
		// together.
		if (resetCompanyName) {
			setAssociatedCompany(0, "");
		}
	}

	public void showHeader(boolean show) {
		if (mCustomerBanner != null) {
			mCustomerBanner.setVisibility(show ? VISIBLE : GONE);
		}
	}

	public void hideNumberOperation(boolean hide) {
		if (mCustomerBanner != null) {
			mCustomerBanner.hideNumberOperation(hide);
		}
	}

	public void setCustomerBanner(CustomerBanner customerBanner) {
		mCustomerBanner = customerBanner;
	}

	public void setCustomerName(String text) {
		mCustomertName.setText(text);
	}

	/**
	 * Wraps one phone string in a one-element list with type 2 and mime type "phone", the shape
	 * the phone list's addView accepts.
	 */
	public static List<LabelValue> convertRecentContactPhone(String phoneStr) {
		List<LabelValue> builtPhones = new ArrayList<LabelValue>();
		LabelValue phone = new LabelValue();
		phone.setValue(phoneStr);
		phone.setType(2);
		phone.setMimeType("phone");
		builtPhones.add(phone);
		return builtPhones;
	}

	/**
	 * Adds the given number to the phone list.
	 */
	public void addPhone(String phoneStr) {
		mPhoneLayout.addView(convertRecentContactPhone(phoneStr));
	}

}
