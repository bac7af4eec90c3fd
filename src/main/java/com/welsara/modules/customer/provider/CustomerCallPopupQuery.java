package com.welsara.modules.customer.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

public class CustomerCallPopupQuery extends CustomerOnlyQuery {

    private static final String PATH = "customer-call-popup";

    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendFrom(StringBuffer buffer) {
        super.extendFrom(buffer);
        buffer.append("left join customer_data phone ")
                .append("on customer.id = phone.customer_id and phone.mimetype = 'phone' and phone.delete_flag = 0 ");

    }

    @Override
    public String getViewGroupSql() {
        return "group by customer.id ";
    }

    @Override
    public String getPath() {
        return CustomerCallPopupQuery.PATH;
    }


    public static CustomerSimpleInfo queryCallPopupCustomer(Context context, String phone) {
        String where = "\u0000phone.data1 like ? " + "and length(phone.data1) >= 3";
        String[] whereArgs = new String[]{"%" + phone};
        return queryOne(context, URI, where, whereArgs, "customer.create_at desc", new CustomerCallPopupQuery());
    }

}
