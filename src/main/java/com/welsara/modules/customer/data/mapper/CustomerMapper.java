/*
 * Converts a Customer to and from JSON. build writes type, name, company, head portrait, creating
 * way, sort key, phone lookup, tag, global search and remark. parse reads the same keys back
 * through EntityMapperHelper. The creating way is stored as its integer code and turned back into
 * a Customer.CreatingWay on parse, so those two steps must use the same code set.
 */
package com.welsara.modules.customer.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.customer.data.entity.Customer;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerMapper implements EntityMapper<Customer> {

    @Override
    public Customer createEntityInstance() {
        return new Customer();
    }

    @Override
    public void build(Customer customer, JSONObject object) throws Exception {
        object.put("customer_type", customer.getCustomerType());
        object.put("name", customer.getName());
        object.put("type", customer.getType());
        object.put("company_id", customer.getCompanyId());
        // The head portrait goes through its string form in both directions, so build and parse
        // stay symmetric.
        object.put("head_portrait",customer.getHeadPortraitString());            //  头像
        // Dereferences the creating way, so build needs it to be non-null; a null value throws
        // here and stops the build.
        object.put("creating_way",customer.getCreatingWay().code);                  // 创建方式
        object.put("sort_key",customer.getSortKey());
        object.put("phone_lookup",customer.getPhoneLookup());
        object.put("tag",customer.getTag());
        object.put("global_search",customer.getGlobalSearch());
        object.put("remark", customer.getRemark());
    }

    @Override
    public void parse(Customer customer, JSONObject object) throws JSONException {
        customer.setCustomerType(EntityMapperHelper.fetchInt(object, "customer_type"));
        customer.setName(EntityMapperHelper.fetchString(object, "name"));
        customer.setType(EntityMapperHelper.fetchInt(object, "type"));
        customer.setCompanyId(EntityMapperHelper.fetchInt(object, "company_id"));
        customer.setHeadPortraitString(EntityMapperHelper.fetchString(object,"head_portrait"));
        // Reverses the code written in build: the stored integer goes through
        // CreatingWay.fromCode.
        customer.setCreatingWay(Customer.CreatingWay.fromCode(EntityMapperHelper.fetchInt(object, "creating_way")));
        customer.setSortKey(EntityMapperHelper.fetchString(object, "sort_key"));
        customer.setPhoneLookup(EntityMapperHelper.fetchString(object, "phone_lookup"));
        customer.setTag(EntityMapperHelper.fetchString(object, "tag"));
        customer.setGlobalSearch(EntityMapperHelper.fetchString(object, "global_search"));
        customer.setRemark(EntityMapperHelper.fetchString(object, "remark"));
    }
}
