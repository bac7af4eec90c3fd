/*
 * Static helpers that translate between Customer rows and the BasicInfo section model. They query
 * company-linked customers, build a Customer from a BasicInfo, and rebuild a company's BasicInfo
 * from its data rows, groups and industry tags. They also find the Master-created customer for a
 * user id.
 */
package com.welsara.modules.customer.service;

import android.content.Context;

import com.welsara.base.util.Logger;
import com.welsara.base.util.PinyinHelper;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.CustomerDataColumnsRegistry;
import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.CustomerDataColumns;
import com.welsara.modules.customer.data.columns.data.AddressColumns;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.ImColumns;
import com.welsara.modules.customer.data.columns.data.NameColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.columns.data.WebsiteColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.CustomerGroupLinkQuery;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.customer.provider.CustomerSelfQuery;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.provider.impl.data.LabelValueProvider;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.service.TagProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomerProviderHelper {

    public static List<LabelValue> getCustomerWeiboList(int customerId) {
        LabelValueProvider provider = ProviderFactory.getProvider(LabelValueProvider.class, ImColumns.INSTANCE);
        return provider.getCustomerWeiboList(customerId, -1);

    }

    /**
     * 查询与当前公司关联的客户
     *
     * @param context
     * @param id 公司id
     */
    public static List<CustomerSimpleInfo> queryCompanyAssocCustomer(Context context, int id) {
        // The company id is formatted with %d in the default locale and passed as an extra
        // condition on person-type customers.
        String whereString = String.format(Locale.getDefault(), "customer.company_id = %d", id);
        return CustomerSelfQuery.querySelfCustomers(context,
                (CustomerQueryCriteria) new CustomerQueryCriteria().setCustomerType(
                        CustomerType.Person).setExtendCondition(whereString));
    }

    /**
     * 构造一个客户
     */
    public static Customer buildPersonCustomer(BasicInfo customer) {
        Customer info = new Customer();
        // A customerId of 0 means a new Customer; any other id loads the stored customer, whose
        // fields are then overwritten.
        if (customer.getCustomerId() != 0) {
            info = ProviderFactory.getProvider(CustomerProvider.class).getById(customer.getCustomerId());
        }
        Name name = customer.getName();
        // With no Name, the existing name and sort key are kept; the fields below are always
        // overwritten, even with null values.
        if (name != null) {
            info.setName(name.getName());
        }

        info.setCustomerType(CustomerType.Person);
        info.setHeadPortrait(customer.getHeadPortrait());
        info.setRemark(customer.getRemark());
        info.setCompanyId(customer.getCompanyId());
        info.setType(customer.getGender());
        info.setCreatingWay(customer.getCreatingWay());
        //以逗号拼接所有联系电话
        String phoneLookUp = "";
        // With no phones, phoneLookup is left unchanged, so a loaded customer keeps its old value.
        if (customer.getPhoneList() != null && !customer.getPhoneList().isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (LabelValue phone : customer.getPhoneList()) {
                buffer.append(",");
                buffer.append(phone.getValue());
            }
            phoneLookUp = buffer.toString();
            // Each value gets a leading comma, and only the first one is stripped: phones "a" and
            // "b" give ",a,b", then "a,b".
            phoneLookUp = phoneLookUp.length() > 0 ? phoneLookUp.substring(",".length()) : phoneLookUp;
            info.setPhoneLookup(phoneLookUp);
        }
        if (name != null) {
            // The sort key is the full pinyin, a space, then the original name.
            info.setSortKey(PinyinHelper.convertChineseToFullPinyin(name.getName()) + " " + name.getName());
        }
        return info;
    }

    /**
     * 构建公司的基本信息
     *
     * @param context
     * @param customerId
     */
    public static BasicInfo buildCompanyBasicInfo(Context context, int customerId) {
        BasicInfo info = new BasicInfo();
        info.setCustomerId(customerId);
        String where = "customer_id=" + customerId + " and delete_flag = 0";
        // Rows come ordered by mimetype and then create_at, so each list below is in creation
        // order.
        List<CustomerData> datas = ProviderFactory.getProvider(CustomerDataColumns.INSTANCE).getList(where, "mimetype,create_at");

        for (CustomerData data : datas) {

            BaseCustomerDataColumns columns = CustomerDataColumnsRegistry.getColumnsType(data.getMimeType());
            // Rows with an unregistered mimetype are logged and skipped, not treated as errors.
            if (columns == null) {
                Logger.e(CustomerProviderHelper.class.getSimpleName(), " mimeType " + data.getMimeType() + " not configured");
                continue;
            }
            if (columns instanceof NameColumns) {
                // With several name rows, the last one replaces the earlier ones.
                info.setName((Name) columns.create(data));
            } else if (columns instanceof PhoneColumns) {
                // Lists are created only when a row of that kind exists, so callers get null, not
                // an empty list, when there are none.
                if (info.getPhoneList() == null) {
                    info.setPhoneList(new ArrayList<LabelValue>());
                }
                info.getPhoneList().add((LabelValue) columns.create(data));
            } else if (columns instanceof EmailColumns) {
                if (info.getEmailList() == null) {
                    info.setEmailList(new ArrayList<LabelValue>());
                }
                info.getEmailList().add((LabelValue) columns.create(data));
            } else if (columns instanceof AddressColumns) {

                if (info.getAddressList() == null) {
                    info.setAddressList(new ArrayList<Address>());
                }
                info.getAddressList().add((Address) columns.create(data));
            } else if (columns instanceof WebsiteColumns) {
                if (info.getWebsiteList() == null) {
                    info.setWebsiteList(new ArrayList<LabelValue>());
                }
                info.getWebsiteList().add((LabelValue) columns.create(data));
            } else if (columns instanceof ImColumns) {
                if (info.getIMList() == null) {
                    info.setIMList(new ArrayList<LabelValue>());
                }
                info.getIMList().add((LabelValue) columns.create(data));
            }

        }

        info.setGroupList(CustomerGroupLinkQuery.querySelectedGroup(context, customerId));

        info.setIndustryTagList(TagProvider.loadTags(TagTypes.INDUSTRY, customerId));

        return info;
    }

    /**
     * 根据userId在自己的客户中查该用户的客户信息
     *
     * @param userId
     * @return 在自己客户中的该用户客户 null 代表没有查到
     */
    public static Customer queryUserCustomer(int userId) {
        // This matches the same creating_way and user_id condition that
        // CustomerMatchingProviderHelper uses for card customers, but also excludes deleted rows.
        // It binds values through selection arguments instead of concatenating them.
        String where = String.format(Locale.getDefault(), "%s = ? and %s = ? and %s = 0",
                "creating_way",
                "user_id",
                "delete_flag");
        String[] selectArg = new String[]{
                String.valueOf(Customer.CreatingWay.Master.code),
                String.valueOf(userId)
        };
        return ProviderFactory.getProvider(CustomerColumns.INSTANCE).get(where, selectArg);
    }
}
