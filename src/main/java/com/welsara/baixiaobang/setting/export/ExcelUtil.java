/*
 * Static helpers that gather one customer's stored records into a CustomerContentData and turn
 * parts of it into display strings. getCustomerDetail builds the object from the customer row,
 * simple info with avatar, groups, tags, typed detail records loaded by loadDatas, team info and
 * pictures; the other methods only read from such an object. Tag values are stored comma separated
 * and are shown joined with 、. Child tags use a fixed tag type for each child slot from 0 to 9.
 * Fixed strings mark gaps: 未填写 for blank fields, 未选择 for empty tags, 暂无数据 for no data, and 数据异常
 * for a slot or kind outside the known set.
 */
package com.welsara.baixiaobang.setting.export;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.welsara.common.Type;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.ui.team.TeamInfoLoader;
import com.welsara.modules.customer.CustomerDataColumnsRegistry;
import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.columns.CustomerDataColumns;
import com.welsara.modules.customer.data.columns.data.CompanyColumns;
import com.welsara.modules.customer.data.columns.data.RelationColumns;
import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.data.entity.data.Relation;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerGroupLinkQuery;
import com.welsara.modules.customer.provider.CustomerSimpleInfoQuery;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.ui.content.board.CustomerItem;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.service.RefTagsProvider;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获取各数据段
 */
public class ExcelUtil {

	/**
	 * Builds multi-line text for one child. An empty name or age becomes "未填写". Gender "2" gives
	 * "女", and any other value, null included, gives "男". Education and hobbies are read at
	 * index tag.
	 */
	public static String getChildInfo(CustomerContentData customerContentData, int tag, NewFamilyAssetAddOther otherDatum) {
		String name = otherDatum.getChildName();
		if (TextUtils.isEmpty(name)) {
			name = "未填写";
		}

		String ages = otherDatum.getChildAge();
		if (TextUtils.isEmpty(ages)) {
			ages = "未填写";
		}
		String sex = otherDatum.getChildGender();
		sex = "2".equals(sex) ? "女" : "男";
		// The slot index tag selects which education and hobby tag types are read, so it must be 0
		// to 9; any other value makes both parts read 数据异常.
		return "姓名: " + name + "\n年龄: " + ages + "\n性别: " + sex + "\n教育情况: " + getTagValueChild(customerContentData, tag, "education") + "\n兴趣爱好: "
				+ getTagValueChild(customerContentData, tag, "hobbies");

	}

	/**
	 * @param str 兴趣"hobbies"/教育"education"
	 */
	public static String getTagValueChild(CustomerContentData customerContentData, int index, String str) {

		// A null content object returns before str is looked at; once content is present, str must
		// be non-null because equals is called on it.
		if (customerContentData == null) {
			return "暂无数据";
		}

		// Each index maps to its own CHILD_EDUCATION tag type, wrapped in a CustomerItem to get
		// the type key that getTags takes; for example, index 3 reads CHILD_EDUCATION3.
		if (str.equals("education")) {
			switch (index) {
			case 0:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_EDUCATION0).getType()));
			case 1:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_EDUCATION1).getType()));
			case 2:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_EDUCATION2).getType()));
			case 3:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_EDUCATION3).getType()));
			case 4:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_EDUCATION4).getType()));
			case 5:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_EDUCATION5).getType()));
			case 6:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_EDUCATION6).getType()));
			case 7:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_EDUCATION7).getType()));
			case 8:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_EDUCATION8).getType()));
			case 9:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_EDUCATION9).getType()));
			default:
				// An index outside 0 to 9 falls out of the switch; the hobbies check below cannot
				// match the same str, so control ends at the final return.
				break;
			}
		}

		if (str.equals("hobbies")) {
			switch (index) {
			case 0:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_HOBBIES0).getType()));
			case 1:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_HOBBIES1).getType()));
			case 2:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_HOBBIES2).getType()));
			case 3:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_HOBBIES3).getType()));
			case 4:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_HOBBIES4).getType()));
			case 5:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_HOBBIES5).getType()));
			case 6:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_HOBBIES6).getType()));
			case 7:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_HOBBIES7).getType()));
			case 8:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_HOBBIES8).getType()));
			case 9:
				return checkTagEmpty(customerContentData.getTags(new CustomerItem(TagTypes.CHILD_HOBBIES9).getType()));
			default:
				break;
			}
		}
		// Reached when str is neither education nor hobbies, or when the index is outside 0 to 9.
		return "数据异常";
	}


	/**
	 * Converts a tag's comma-separated value to a 、-separated one, so a,b becomes a、b; a null tag,
	 * a null value or an empty value gives 未选择.
	 */
	private static String checkTagEmpty(Tags tags) {
		if (tags != null && tags.getValue() != null && tags.getValue().length() > 0) {
			return tags.getValue().replace(",", "、") + "";
		} else {
			return "未选择";
		}
	}

	public static String getTagValue(CustomerContentData customerContentData, int index) {
		// Unlike checkTagEmpty, a missing tag yields an empty string, and a tag that is present is
		// expected to carry a non-null value.
		Tags tags = customerContentData.getTags(CustomerContentData.buildTagsType(index));
		return tags == null ? "" : tags.getValue().replace(",", "、");
	}


	public static String[] getTagValueArray(CustomerContentData customerContentData, int index) {
		// Splits after the comma conversion, so a,b gives [a, b]; a missing tag gives a
		// one-element array holding an empty string, because splitting an empty string returns it
		// whole.
		return getTagValue(customerContentData, index).split("、");
	}

	public static String getCompanyName(int companyId) {
		// Looks up the company as a customer row whose id equals companyId and returns that row's
		// name, or null when no row matches.
		Customer customer = ProviderFactory.getProvider(CustomerProvider.class).get("id = " + companyId);
		return customer != null ? customer.getName() : null;
	}

	//联系人从这里获取
	public static void loadDatas(CustomerContentData customerContentData, Customer customer) {
		// Set when any loaded record is a company record, so the step at the end knows whether to
		// rename an existing company entry or add a new one.
		boolean hasCompany = false;
		// The customer must already be set on customerContentData, because its id filters the
		// rows; non-deleted rows come back ordered by mimetype then create_at, so records of one
		// type are added oldest first.
		List<CustomerData> customerDatas = ProviderFactory.getProvider(CustomerDataColumns.INSTANCE).getList(
				"customer_id=" + customerContentData.getCustomer().getId() + " and delete_flag = 0", "mimetype,create_at");
		for (CustomerData customerData : customerDatas) {
			BaseCustomerDataColumns columnsType = CustomerDataColumnsRegistry.getColumnsType(customerData.getMimeType());
			// Rows whose mimetype has no registered columns type are skipped and never reach the
			// content object.
			if (columnsType == null) {
				continue;
			}

			if (columnsType instanceof CompanyColumns) {
				Company company = CompanyColumns.INSTANCE.create(customerData);
				// Each company record overwrites the banner's company name in turn, so with
				// several companies the last one loaded wins.
				if (customerContentData.getBannerInfo() != null && company != null) {
					customerContentData.getBannerInfo().setCompanyName(company.getCompanyName());
				}
				hasCompany = true;
			}
			customerContentData.addData(columnsType.create(customerData));
		}


		List<Relation> relations = (List<Relation>) customerContentData.getDatas("relation");
		if (relations != null) {
			// Relations sort by numeric type; a tie where the left-hand relation is of type Other
			// is broken by comparing labels.
			Collections.sort(relations, new Comparator<Relation>() {
				@Override
				@TargetApi(Build.VERSION_CODES.KITKAT)
				public int compare(Relation lhs, Relation rhs) {
					int result = Integer.compare(lhs.getType(), rhs.getType());
					if (result == 0 && lhs.getRelationType() == RelationColumns.RelationType.Other) {
						result = TextUtil.compare(lhs.getLabel(), rhs.getLabel());
					}
					return result;
				}
			});
		}

		// A non-zero company id replaces the company name from local records with the linked
		// company row's name; a missing or empty name returns and leaves the loaded data as it is.
		if (customer.getCompanyId() != 0) {
			String companyName = getCompanyName(customer.getCompanyId());
			if (TextUtils.isEmpty(companyName)) {
				return;
			}
			if (hasCompany) {
				//本地有数据，并且公司id和name不为空，直接修改第一个
				Company company = (Company) customerContentData.getDatas("organization").get(0);
				if (company != null) {
					company.setCompanyName(companyName);
				}
			} else {
				CustomerData temp = new CustomerData();
				temp.setMimeType("organization");
				temp.setData1(companyName);
				customerContentData.addData(CustomerDataColumnsRegistry.getColumnsType("organization").create(temp));
			}
		}
	}

	public static CustomerContentData getCustomerDetail(Context context, int customerId) {
		CustomerContentData customerContentData = new CustomerContentData();
		// The argument is looked up as a local id; every later query in this method uses
		// customer.getId() instead.
		Customer customer = ProviderFactory.getProvider(CustomerProvider.class).getByLocalId(customerId);
		// An unknown local id returns null before any further query runs.
		if (customer == null) {
			return null;
		}
		CustomerSimpleInfo info = CustomerSimpleInfoQuery.queryCustomerSimpleInfo(context, customerId);
		List<Document> documents = DocumentProviderHelper.getDocuments(Document.DocumentAssoc.Avatar, customer.getId());
		// Only the first avatar document is kept, and only when the lookup returns at least one.
		if (documents != null && documents.size() > 0) {
			info.avatarDoc = documents.get(0);
		}
		customerContentData.setBannerInfo(info);
		customerContentData.setCustomer(customer);
		customerContentData.setCustomerGroupList(CustomerGroupLinkQuery.querySelectedGroup(context, customer.getId()));
		customerContentData.setTagsList(new RefTagsProvider().getTagsList(customer.getId()));
		// Must run after setCustomer, since loadDatas reads the customer's id from
		// customerContentData to select its rows.
		loadDatas(customerContentData, customer);

		TeamInfoLoader.loadTeamInfo(Type.CUSTOMER, customer.getId(), customerContentData);
		customerContentData.customerPicture = DocumentProviderHelper.getDocuments(Document.DocumentAssoc.CustomerPic, customer.getId());

		return customerContentData;
	}

	/**
	 * 获得同一类型数据集合
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BaseCustomerData> List<T> getData(CustomerContentData customerContentData, String mime) {
		// Unchecked cast: the caller's T must match the record class stored under mime, or a
		// ClassCastException appears where the elements are used.
		List<T> data = (List<T>) customerContentData.getDatas(mime);
		return data;
	}

	/**
	 * 获得同一类型数据的其中一个数据
	 */
	public static BaseCustomerData getFirstData(CustomerContentData customerContentData, String mime) {
		// Gives null both when no list exists for mime and when the list is empty.
		List<? extends BaseCustomerData> data = customerContentData.getDatas(mime);
		if (data != null && data.size() > 0) {
			return data.get(0);
		}
		return null;
	}


	public static String getRelationLabelType(Relation item) {

		if (item == null) {
			return "";
		}
		// A relation of type Other shows its own label when it has one; an Other relation without
		// a label, and every other type, shows the relation type's label.
		if (item.getRelationType() == RelationColumns.RelationType.Other && !TextUtils.isEmpty(item.getLabel())) {
			return item.getLabel();
		} else {
			return item.getRelationType().label;
		}
	}

	public static String whether(String str) {
		// Maps a flag string: 1 gives 是, any other non-empty value gives 否, and null or empty
		// gives an empty string.
		if (TextUtils.isEmpty(str)) {
			return "";
		} else {
			if ("1".equals(str)) {
				return "是";
			} else {
				return "否";
			}
		}
	}

	public static String getTagValueRelation(CustomerContentData customerContentData, int index) {
		return "数据异常";
	}

}
