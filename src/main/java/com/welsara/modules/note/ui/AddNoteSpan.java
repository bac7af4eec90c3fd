/*
 * Clickable text span that opens note creation. Inside the customer detail screen it binds the new
 * note to the shown customer, except for one company customer with a fixed name, which gets a
 * toast instead. From any other context, creation opens with no customer attached.
 */
package com.welsara.modules.note.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.welsara.common.BaseClickableSpan;
import com.welsara.common.Type;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.cyrofen.baoyi.R;

public class AddNoteSpan extends BaseClickableSpan {

    private Context mContext;

    public AddNoteSpan(Context context) {
        this.mContext = context;
    }

    @Override
    public void onClick(View widget) {
        /**
         * 功能：跳转时根据联系人类型跳转到类型界面
         * 由于客户详情界面和联系人详情界面添加备注的方式相同如果是联系人则传递的是联系人的ID
         */
        if(mContext instanceof CustomerDetailActivity){
            // getT() is cast to Customer, so that screen must hold a Customer entity; getName()
            // must be non-null for the name check.
            Customer customer = (Customer)((CustomerDetailActivity)mContext).getT();
            if (customer.getCustomerType() == CustomerType.Company && customer.getName().equals("保易客服中心")) {
               Toast.makeText(mContext, R.string.customer_service_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            NoteActivity.redirectToCreate(mContext, Type.CUSTOMER, customer.getId());
        }else{
            // No type or id is passed here, so the created note is not bound to a customer.
            NoteActivity.redirectToCreate(mContext);
        }
    }

}
