/*
 * Converts a CustomerData to and from a JSONObject. build writes the mime type, the customer id
 * and the ten generic slots data1 to data10. parse reads the same keys back through
 * EntityMapperHelper, and createEntityInstance supplies the empty object for parse to fill. Each
 * key written in build must match the key parse reads, or that slot is lost on a round trip.
 */
package com.welsara.modules.customer.data.mapper;

import com.welsara.base.data.mapper.EntityMapper;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.modules.customer.data.entity.CustomerData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多信息的单条数据映射
 */
public class CustomerDataMapper implements EntityMapper<CustomerData> {

    @Override
    public CustomerData createEntityInstance() {
        return new CustomerData();
    }

    @Override
    public void build(CustomerData data, JSONObject object) throws Exception {
        // With org.json, putting a null value removes the key, so a slot that is null is simply
        // absent from the output.
        object.put("mimetype", data.getMimeType());
        object.put("customer_id", data.getCustomerId());
        object.put("data1", data.getData1());
        object.put("data2", data.getData2());
        object.put("data3", data.getData3());
        object.put("data4", data.getData4());
        object.put("data5", data.getData5());
        object.put("data6", data.getData6());
        object.put("data7", data.getData7());
        object.put("data8", data.getData8());
        object.put("data9", data.getData9());
        object.put("data10", data.getData10());
    }

    @Override
    public void parse(CustomerData data, JSONObject object) throws JSONException {
        data.setMimeType(EntityMapperHelper.fetchString(object, "mimetype"));
        // Only the customer id is read as an integer; every other field, including the mime type,
        // comes back as a string.
        data.setCustomerId(EntityMapperHelper.fetchInt(object, "customer_id"));
        data.setData1(EntityMapperHelper.fetchString(object, "data1"));
        data.setData2(EntityMapperHelper.fetchString(object, "data2"));
        data.setData3(EntityMapperHelper.fetchString(object, "data3"));
        data.setData4(EntityMapperHelper.fetchString(object, "data4"));
        data.setData5(EntityMapperHelper.fetchString(object, "data5"));
        data.setData6(EntityMapperHelper.fetchString(object, "data6"));
        data.setData7(EntityMapperHelper.fetchString(object, "data7"));
        data.setData8(EntityMapperHelper.fetchString(object, "data8"));
        data.setData9(EntityMapperHelper.fetchString(object, "data9"));
        data.setData10(EntityMapperHelper.fetchString(object, "data10"));
    }
}
