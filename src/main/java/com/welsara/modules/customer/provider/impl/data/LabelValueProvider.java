/*
 * Reads and writes label-value rows such as phone, IM and email entries, with the table part
 * chosen by the columns object passed in. Writes go through the shared CustomerDataProvider rules.
 * Reads filter on customer_id, mimetype and delete_flag and sort newest first;
 * getCustomerListByPhone then loads the matching customers through CustomerProvider.
 */
package com.welsara.modules.customer.provider.impl.data;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.provider.impl.CustomerDataProvider;
import com.welsara.modules.customer.provider.impl.CustomerProvider;

import java.util.List;
import java.util.Locale;

public class LabelValueProvider extends CustomerDataProvider<LabelValue> {
    public LabelValueProvider(Context context, BaseCustomerDataColumns<LabelValue> columns) {
        super(context, columns);
    }

    public void insertOrUpdateLabelValueList(List<LabelValue> labelValueList, int customerId) {
        insertOrUpdateDataList(labelValueList, customerId);
    }

    /**
     * 获取客户电话号码
     * @param customerId 客户ID
     * @return 号码字符串
     */
    public String getCustomerNumbers(int customerId) {
        List<LabelValue> listTmp = getNumberList(customerId);
        StringBuffer numberSb = new StringBuffer();
        // Skips empty values and joins the rest with commas: 123, empty and 456 give ,123,456, and
        // the leading comma is cut to 123,456; no numbers give an empty string.
        for (LabelValue labelValue : listTmp) {
            if(!TextUtils.isEmpty(labelValue.getValue())){
                numberSb.append(",");
                numberSb.append(labelValue.getValue());
            }
        }
        return numberSb.length() > 0 ? numberSb.substring(",".length()) : numberSb.toString() ;
    }

    /**
     * 获取客户电话号码
     * @param customerId 客户ID
     * @return 电话号码列表
     */
    public List<LabelValue> getNumberList(int customerId){
        return getList("customer_id = " + customerId + " and mimetype = 'phone' and delete_flag = 0" , "create_at desc");
    }

    /**
     * 获取客户微博列表
     * @param customerId 客户ID
     * @return 微博列表
     */
    public List<LabelValue> getCustomerWeiboList(int customerId, int count){
        // Selects this customer's non-deleted IM rows whose data2 is 3, newest first; a count of
        // -1 passes no limit, otherwise a clause such as limit 5.
        return getList(String.format(Locale.getDefault(), "%s = %d and %s = '%s' and %s = '%d' and %s = 0", "customer_id" ,
                customerId, "mimetype", "im",
                "data2", 3,
                "delete_flag"),null , "create_at desc",
                count == -1 ? null : String.format(" limit %d ", count));
    }

    /**
     * 根据电话获取客户列表
     * @param number 电话号码
     * @return 相关客户列表
     */
    public List<Customer> getCustomerListByPhone(String number){
        // The bound pattern is % followed by the number, so it matches values ending in it; e.g.
        // 5678 matches 12345678.
        List<LabelValue> list = getList(new StringBuffer(String.format(Locale.getDefault(),"%s like ? and %s = 0",
                "data1",
                "delete_flag")).toString(),
                new String[]{"%" + number}, "create_at desc");

        StringBuffer customerIds = new StringBuffer();
        for (LabelValue labelValue : list) {
            customerIds.append(",");
            customerIds.append(labelValue.getCustomerId());
        }
        // Customer ids are joined with commas, e.g. 3,8, for the id in list of the
        // CustomerProvider query.
        String customerIs = customerIds.length() > 0 ? customerIds.substring(",".length()) : customerIds.toString();

        return ProviderFactory.getProvider(CustomerProvider.class).getList(
                String.format(Locale.getDefault(),"delete_flag = 0 and id in(%s)", customerIs), "create_at asc");
    }
}
