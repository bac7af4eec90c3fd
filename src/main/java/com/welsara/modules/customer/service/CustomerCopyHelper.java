/*
 * Loads one customer with its data rows and tags, either from the database or from a JSON object.
 * It can then insert a copy into the local database, or serialize the customer into JSON with the
 * keys customer, datas and tags, which is the layout the JSON loader reads back. Callers set a
 * source and options through chained setters before calling a copy method. An optional CustomerFix
 * can adjust the customer before it is inserted or serialized.
 */
package com.welsara.modules.customer.service;

import com.welsara.base.data.mapper.EntityBuilderHelper;
import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.CustomerDataColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.mapper.CustomerDataMapper;
import com.welsara.modules.customer.data.mapper.CustomerMapper;
import com.welsara.modules.tags.data.columns.RefTagsColumns;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.data.mapper.TagsMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将设备上的客户转换为JSON数据，或者复制为自己的客户
 *
 */
public class CustomerCopyHelper {

    /**
     * Local table id; it takes precedence over mId and mCustomer when it is positive.
     */
    private int mTableId;
    private int mId;
    private Customer mCustomer;
    /**
     * When set, only the basic-info mimetypes are loaded and tags are skipped entirely.
     */
    private boolean mBasicInfoOnly;
    /**
     * Chooses between calling the mapper's build directly and going through EntityBuilderHelper
     * when writing JSON.
     */
    private boolean mCustomDataOnly;
    private JSONObject mJsonData;

    private CustomerFix mCustomerFix;

    public CustomerCopyHelper setTableId(int tableId) {
        mTableId = tableId;
        return this;
    }

    public CustomerCopyHelper setId(int id) {
        mId = id;
        return this;
    }

    public CustomerCopyHelper setCustomer(Customer customer) {
        mCustomer = customer;
        return this;
    }

    public CustomerCopyHelper setBasicInfoOnly(boolean basicInfoOnly) {
        mBasicInfoOnly = basicInfoOnly;
        return this;
    }

    public CustomerCopyHelper setCustomDataOnly(boolean customDataOnly) {
        mCustomDataOnly = customDataOnly;
        return this;
    }

    public CustomerCopyHelper setJsonData(JSONObject jsonData) {
        mJsonData = jsonData;
        return this;
    }

    /**
     * A malformed string surfaces as an unchecked RuntimeException that wraps the JSONException.
     */
    public CustomerCopyHelper setJsonData(String data) {
        try {
            return setJsonData(new JSONObject(data));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Load the customer with its data and tags
     */
    public CustomerFullData loadData() {
        // JSON data wins over every id setting, so a helper given both loads from the JSON.
        if (mJsonData != null) {
            return loadDataFromJson();
        } else {
            Customer customer;
            // The checks run in order, and mId only needs to be non-zero, not positive: with
            // tableId 0 and id -5, getAvailableById(-5) is used.
            if (mTableId > 0) {
                customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getAvailableByLocalId(mTableId);
            } else if (mId != 0) {
                customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getAvailableById(mId);
            } else if (mCustomer != null) {
                customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getAvailableByLocalId(mCustomer.getTableId());
            } else {
                // Having no source at all is a programming error, not a null result.
                throw new RuntimeException("Customer load parameter not set");
            }
            // A missing customer makes both copy methods return null.
            if (customer == null) {
                return null;
            }

            String where = "customer_id = " + customer.getId() + " and delete_flag = 0";
            // Basic mode keeps seven listed mimetypes; full mode keeps every mimetype except
            // relation. Rows with delete_flag set are excluded in both modes.
            if (mBasicInfoOnly) {
                where += String.format(" and %s in ('%s', '%s', '%s', '%s','%s','%s','%s')", "mimetype", "name", "phone", "email", "address", "organization", "im", "website");
            } else {
                where += String.format(" and %s not in ('%s')", "mimetype", "relation");
            }

            List<CustomerData> dataList = ProviderFactory.getProvider(CustomerDataColumns.INSTANCE).getList(where, null);

            List<Tags> tagList;
            if (mBasicInfoOnly) {
                tagList = new ArrayList<Tags>();
            } else {
                where = String.format("%s between %s and %s and %s = %s", "type", 268435456, 536870912, "refid", customer.getId());
                tagList = ProviderFactory.getProvider(RefTagsColumns.INSTANCE).getList(where, null);
            }
            CustomerFullData data = new CustomerFullData();
            data.customer = customer;
            data.dataList = dataList;
            data.tagsList = tagList;
            return data;
        }
    }

    /**
     * All three keys (customer, datas, tags) are required; a missing one throws JSONException,
     * which is rethrown as a RuntimeException.
     */
    private CustomerFullData loadDataFromJson() {
        try {
            CustomerFullData data = new CustomerFullData();
            data.customer = EntityParserHelper.parse(mJsonData.getJSONObject("customer"),
                    new CustomerMapper());

            data.dataList = new ArrayList<CustomerData>();
            JSONArray dataArray = mJsonData.getJSONArray("datas");
            for (int i = 0; i < dataArray.length(); i++) {
                data.dataList.add(EntityParserHelper.parse(dataArray.getJSONObject(i),
                        new CustomerDataMapper()));
            }

            data.tagsList = new ArrayList<Tags>();
            JSONArray tagsArray = mJsonData.getJSONArray("tags");
            for (int i = 0; i < tagsArray.length(); i++) {
                data.tagsList.add(EntityParserHelper.parse(tagsArray.getJSONObject(i),
                        new TagsMapper()));
            }

            return data;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copy data to local database
     */
    public Customer copyToDatabase() {
        CustomerFullData data = loadData();
        if (data == null) {
            return null;
        }

        // Flags are cleared before the fix hook runs, so the hook sees the cleared state.
        ProviderFactory.getProvider(CustomerColumns.INSTANCE).clearFlags(data.customer);
        if (mCustomerFix != null) {
            mCustomerFix.fixCustomer(data.customer);
        }
        // The customer is inserted first, so its id can be read afterwards and given to every data
        // row and tag below.
        ProviderFactory.getProvider(CustomerColumns.INSTANCE).insert(data.customer);

        for (CustomerData customerData : data.dataList) {
            ProviderFactory.getProvider(CustomerDataColumns.INSTANCE).clearFlags(customerData);
            customerData.setCustomerId(data.customer.getId());
            ProviderFactory.getProvider(CustomerDataColumns.INSTANCE).insert(customerData);
        }

        for (Tags tags : data.tagsList) {
            ProviderFactory.getProvider(RefTagsColumns.INSTANCE).clearFlags(tags);
            tags.setRefId(data.customer.getId());
            ProviderFactory.getProvider(RefTagsColumns.INSTANCE).insert(tags);
        }

        // The same Customer instance that was inserted is returned.
        return data.customer;
    }

    /**
     * Copy data to json object
     */
    public JSONObject copyToJson() throws Exception {
        CustomerFullData data = loadData();
        if (data == null) {
            return null;
        }

        // Unlike copyToDatabase, this path does not clear flags; only the fix hook changes the
        // customer.
        if (mCustomerFix != null) {
            mCustomerFix.fixCustomer(data.customer);
        }

        JSONObject root = new JSONObject();

        JSONObject customerJson = new JSONObject();
        if (mCustomDataOnly) {
            new CustomerMapper().build(data.customer, customerJson);
        } else {
            EntityBuilderHelper.build(data.customer, customerJson, new CustomerMapper());
        }
        root.put("customer", customerJson);

        JSONArray dataJson = new JSONArray();
        // The arrays are attached empty and filled in the loops below; root holds these same
        // instances.
        root.put("datas", dataJson);

        JSONArray tagsJson = new JSONArray();
        root.put("tags", tagsJson);

        for (CustomerData customerData : data.dataList) {
            JSONObject obj = new JSONObject();
            if (mCustomDataOnly) {
                new CustomerDataMapper().build(customerData, obj);
            } else {
                EntityBuilderHelper.build(customerData, obj, new CustomerDataMapper());
            }
            dataJson.put(obj);
        }

        for (Tags tags : data.tagsList) {
            JSONObject obj = new JSONObject();
            if (mCustomDataOnly) {
                new TagsMapper().build(tags, obj);
            } else {
                EntityBuilderHelper.build(tags, obj, new TagsMapper());
            }
            tagsJson.put(obj);
        }

        return root;
    }

    public String copyToJsonString() throws Exception {
        JSONObject obj = copyToJson();
        // A customer that is not found yields null rather than the string "null".
        return obj == null ? null : obj.toString();
    }

    /**
     * A plain holder for one customer, its data rows and its tags, shared by the loaders and the
     * copy methods.
     */
    public static class CustomerFullData {

        public Customer customer;
        public List<CustomerData> dataList;
        public List<Tags> tagsList;

    }

    public CustomerCopyHelper setCustomerFix(CustomerFix customerFix) {
        mCustomerFix = customerFix;
        return this;
    }

    /**
     * A callback that changes a loaded customer in place just before it is inserted or serialized.
     */
    public static interface CustomerFix {
        void fixCustomer(Customer customer);
    }
}
